/*
 * Shows flow items in a RecyclerView under a header title. When a row is clicked, it runs that
 * item's action with the FlowPresenter as listener. Items and presenter arrive as plain fields
 * through newInstance or setPresenter, not through the arguments Bundle; only the header title is
 * read from the arguments. onStart and onStop log open and close analytics events. They skip them
 * during configuration changes and, through trackOpenEvent, around the stop and restart caused by
 * opening an item. It always counts as a root screen.
 */
package com.helpshift.support.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.LayoutIds;
import app.resources.SupportStringIds;
import app.resources.ViewIds;
import app.analytics.AnalyticsEventType;
import app.bridge.StringDecoder;

import com.helpshift.support.adapters.ItemAdapter;
import com.helpshift.support.controllers.FlowPresenter;
import com.helpshift.support.flows.ActionItem;
import com.helpshift.support.flows.ArticleItem;
import com.helpshift.support.flows.FlowItem;
import com.helpshift.support.flows.LinkItem;
import com.helpshift.support.flows.SearchItem;
import com.helpshift.support.flows.SectionItem;
import com.helpshift.util.SdkState;

import java.util.List;

public class DynamicFormFragment extends BaseFlowFragment implements View.OnClickListener {
    private List<FlowItem> items;

    private RecyclerView recyclerView;

    private String headerTitle;

    private FlowPresenter presenter;
    
    /**
     * Cleared by onClick and set again at the end of every onStart.
     */
    private boolean trackOpenEvent = true;



    public static DynamicFormFragment newInstance(Bundle args, List<FlowItem> items, FlowPresenter presenter) {
        DynamicFormFragment fragment = new DynamicFormFragment();
        fragment.setArguments(args);
        fragment.items = items;
        fragment.presenter = presenter;
        return fragment;
    }

    private void handleItem(FlowItem item) {
        // Only these five item types get the presenter as listener. Any other FlowItem still has
        // performAction called, with no listener set here.
        if (item instanceof ActionItem) {
            ((ActionItem)item).setFlowListener(presenter);
        } else if (item instanceof LinkItem) {
            ((LinkItem)item).setFlowListener(presenter);
        } else if (item instanceof SearchItem) {
            ((SearchItem)item).setFlowListener(presenter);
        } else if (item instanceof ArticleItem){
            ((ArticleItem)item).setFlowListener(presenter);
        } else if (item instanceof SectionItem) {
            ((SectionItem)item).setFlowListener(presenter);
        }
        item.performAction();
    }
    
    private void populateList() {

        if (items != null) {
            // A new adapter is built on every resume. With null items the adapter is not replaced.
            recyclerView.setAdapter(new ItemAdapter(items, this));
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold its Integer position in items; any other tag type fails
        // the cast.
        int pos = (int) v.getTag();
        FlowItem item = items.get(pos);

        // Opening an item stops this fragment; skip the close event and the next open event once.
        trackOpenEvent = false;

        handleItem(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();

        if(bundle != null) {
            // A missing or empty title falls back to the help header string. With no arguments at
            // all, headerTitle stays null.
            headerTitle = bundle.getString(StringDecoder.decode(7824));
            if (TextUtils.isEmpty(headerTitle)) {
                headerTitle = getString(SupportStringIds.hs__help_header);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.hs__dynamic_form_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cleared along with the view; onViewCreated looks it up again.
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHeader(headerTitle);
        // Runs after onViewCreated, so recyclerView is already set here.
        populateList();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if (!isChangingConfigurations() && trackOpenEvent) {
            SdkState.getSdk().getAnalytics().addEvent(AnalyticsEventType.DYNAMIC_FORM_OPEN);
        }
        // Example: tapping an item sets the flag to false, so onStop logs no close. On return,
        // onStart logs no open and resets the flag, so the next real exit logs DYNAMIC_FORM_CLOSE.
        trackOpenEvent = true;
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // isChangingConfigurations reads the value the base class stored in onPause.
        if (!isChangingConfigurations() && trackOpenEvent) {
            SdkState.getSdk().getAnalytics().addEvent(AnalyticsEventType.DYNAMIC_FORM_CLOSE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView)view.findViewById(ViewIds.flow_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
    }


    @Override
    public boolean isRootScreen() {
        return true;
    }
    
    public void setPresenter(FlowPresenter flowPresenter) {
        this.presenter = flowPresenter;
    }
}
