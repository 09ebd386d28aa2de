/*
 * Hosts the FAQ screens in its child fragment manager and owns the FaqPresenter that drives them.
 * It serves as HostProvider, giving child lists the presenter as their callbacks. The presenter is
 * created on the first successful attach and only given the current child manager on later
 * attaches. It is handed to the parent SupportHost on each resume, and its state is saved to and
 * restored from the instance-state Bundle. On tablets a select-question placeholder shows while
 * the details container is empty. The fragment is not a root screen and tells the host when it is
 * destroyed.
 */
package com.helpshift.support.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.bridge.StringDecoder;

import com.helpshift.support.callbacks.HostProvider;
import com.helpshift.support.callbacks.ListCallbacks;
import com.helpshift.support.controllers.FaqPresenter;
import com.helpshift.support.sections.SectionsFragment;
import com.helpshift.support.flows.FlowItem;
import com.helpshift.support.flows.FlowItemUtils;
import com.helpshift.support.helpers.FragmentUtils;

import java.util.List;

public class FaqFlowFragment extends BaseFlowFragment implements HostProvider {
    private View selectQuestionView;

    private List<FlowItem> items;

    private FaqPresenter presenter;
    private View dividerView;

    public static FaqFlowFragment newInstance(Bundle args, List<FlowItem> items) {
        FaqFlowFragment fragment = new FaqFlowFragment();
        fragment.setArguments(args);
        fragment.items = items;
        return fragment;
    }

    @Override
    public SupportHost getHostFragment() {
        // Requires the parent fragment to be a SupportHost; any other parent fails the cast.
        return (SupportHost) getParentFragment();
    }

    @Override
    public ListCallbacks getCallbacks() {
        return getPresenter();
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(7819), StringDecoder.decode(7820), e);
            return;
        }

        // getChildManager may return a different manager after reattaching, so an existing
        // presenter is pointed at it rather than rebuilt.
        if (presenter == null) {
            presenter = new FaqPresenter(this, context, getChildManager(), getArguments());
        } else {
            presenter.setFragmentManager(getChildManager());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.hs__faq_flow_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter = null;
        dividerView = null;
        selectQuestionView = null;
        getHostFragment().onFaqFlowDestroyed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Items are refreshed, the host receives the presenter, and the presenter refreshes. Only
        // then is placeholder visibility computed from the current details fragment.
        FlowItemUtils.refresh(items);
        getHostFragment().setFaqPresenter(presenter);
        presenter.refresh();
        updateDetailsVisibility();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter is null when the base onAttach failed, so saving is skipped.
        if (presenter != null) {
            presenter.saveState(outState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dividerView = view.findViewById(ViewIds.vertical_divider);
        selectQuestionView = view.findViewById(ViewIds.select_question_view);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores presenter state only when both a saved Bundle and a presenter exist.
        if (savedInstanceState != null && presenter != null) {
            presenter.restoreState(savedInstanceState);
        }
    }

    @Override
    public boolean isRootScreen() {
        return false;
    }

    public List<FlowItem> getItems() {
        return items;
    }

    public FaqPresenter getPresenter() {
        return presenter;
    }

    public void refreshDetails() {
        // Reloads sections only when a SectionsFragment is present in the child manager.
        SectionsFragment fragment = FragmentUtils.findSectionsFragment(getChildManager());
        if(fragment != null) {
            fragment.loadSections();
        }
    }

    public void setDividerVisible(boolean visible) {
        if (dividerView != null) {
            dividerView.setVisibility(visible == true ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * If on tablet and there's no details fragment, select_question_view will show up
     */
    public void updateDetailsVisibility() {
        if(isTablet() && selectQuestionView != null) {
            // Example: on a tablet with nothing in details_fragment_container, the lookup returns
            // null and the placeholder shows. Once a details fragment is added, the next call
            // hides it. On phones nothing changes.
            setSelectQuestionVisible(getChildManager().findFragmentById(ViewIds.details_fragment_container) == null);
        }
    }

    public void setSelectQuestionVisible(boolean visible) {
        // Both view setters are no-ops before onViewCreated runs and after onDestroy clears the
        // views.
        if (selectQuestionView != null) {
            selectQuestionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
