/*
 * Shows a list of sections taken from the fragment arguments. When a section is tapped, its detail
 * opens through the parent's callbacks, and the fragment loads no data of its own.
 */
package com.helpshift.support.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.helpshift.support.Section;

import java.util.ArrayList;

import app.bridge.StringDecoder;

/**
 * Lists sections from the arguments. A tap hands the whole list, the tapped section's publish id
 * and the filter to the host through getCallbacks().openSectionDetail.
 */
public class SectionListFragment extends BaseFlowFragment {
    /**
     * Set in onViewCreated and cleared in onDestroyView.
     */
    private RecyclerView recyclerView;

    /**
     * onViewCreated reads the sections and the filter from these arguments, so they must be set
     * before the view is created.
     */
    public static SectionListFragment newInstance(@Nullable Bundle args) {
        SectionListFragment fragment = new SectionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public com.helpshift.support.callbacks.ListCallbacks getCallbacks() {
        // The parent fragment must implement CallbacksProvider, or this cast fails.
        return ((com.helpshift.support.callbacks.CallbacksProvider) getParentFragment()).getCallbacks();
    }

    @Override
    public void onAttach(Context context) {
        try {
            // A failure in the super call is logged instead of being thrown.
            super.onAttach(context);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(7572), StringDecoder.decode(7573), e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.hs__section_list_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Dropping the adapter releases the section list and click listener along with the view.
        recyclerView.setAdapter(null);
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both values are final so the click listener can capture them, and the same list object
        // goes into every detail bundle.
        final ArrayList<Section> sections = getArguments().getParcelableArrayList(StringDecoder.decode(1309));
        final com.helpshift.support.FaqFilter filter = (com.helpshift.support.FaqFilter) getArguments().getSerializable(StringDecoder.decode(1307));

        recyclerView = (RecyclerView) view.findViewById(ViewIds.section_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item view's tag holds the section's publish id, which the pager opens on.
                String title = (String) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(StringDecoder.decode(1191), sections);
                bundle.putString(StringDecoder.decode(1192), title);
                // The filter is passed on unchanged, including when it is null.
                bundle.putSerializable(StringDecoder.decode(1193), filter);
                getCallbacks().openSectionDetail(bundle);
            }
        };

        // Rows are built from the argument list in the order given.
        recyclerView.setAdapter(new com.helpshift.support.adapters.SectionListAdapter(sections, clickListener));
    }

    @Override
    public boolean isRootScreen() {
        // Never reports itself as the root screen.
        return false;
    }

}
