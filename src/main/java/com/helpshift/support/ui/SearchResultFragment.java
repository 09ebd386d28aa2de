/*
 * Shows a short list of FAQ results and sends taps to a delegate. onViewCreated sets up the list
 * and both click listeners, and each onResume then builds a fresh adapter from the arguments with
 * those listeners. The delegate is only read when a click happens, so a later setResultCallbacks
 * call takes effect on the next tap.
 */
package com.helpshift.support.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.LayoutIds;
import app.resources.SupportStringIds;
import app.resources.ViewIds;

import com.helpshift.support.Faq;

import java.util.ArrayList;
import java.util.List;

import app.bridge.StringDecoder;

/**
 * Shows at most three FAQ results taken from the arguments. Clicks are forwarded to the delegate
 * in resultCallbacks.
 */
public class SearchResultFragment extends BaseFlowFragment {
    public RecyclerView recyclerView;
    /**
     * Set by newInstance or setResultCallbacks. It is not kept in the arguments, so a fragment
     * rebuilt from its arguments alone has no delegate until setResultCallbacks is called.
     */
    public com.helpshift.support.callbacks.ResultCallbacks resultCallbacks;
    private View.OnClickListener onFaqClickListener;
    private View.OnClickListener onFooterClickListener;

    /**
     * The delegate is held in a field, not in the argument bundle.
     */
    public static SearchResultFragment newInstance(Bundle args, com.helpshift.support.callbacks.ResultCallbacks delegate) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        fragment.resultCallbacks = delegate;
        return fragment;
    }

    private void populateList() {
        // The list is read back under the same key the caller used to put it in the arguments. If
        // that key is absent, null is passed on to the adapter.
        List<Faq> faqs = getArguments().getParcelableArrayList(StringDecoder.decode(7578));
        if (faqs != null) {
            // The list is capped at three entries, so 5 FAQs show the first 3. subList is a view
            // over the argument list.
            if (faqs.size() > 3) {
                faqs = faqs.subList(0, 3);
            }
        }

        // Uses the listeners created in onViewCreated, so this must run after the view exists, as
        // it does from onResume.
        com.helpshift.support.adapters.SearchResultAdapter adapter = new com.helpshift.support.adapters.SearchResultAdapter(faqs, onFaqClickListener, onFooterClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean isRootScreen() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.hs__search_result_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHeader(getString(SupportStringIds.hs__search_result_title));
        // The adapter is rebuilt from the arguments on every resume.
        populateList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(ViewIds.search_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        onFaqClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter tags each item view with its FAQ's publish id. getFaq looks that id
                // up among the listed FAQs, and the matched terms are null when nothing is found.
                String publishId = (String) v.getTag();
                com.helpshift.support.adapters.SearchResultAdapter adapter = (com.helpshift.support.adapters.SearchResultAdapter) recyclerView.getAdapter();
                Faq matchedFaq = adapter.getFaq(publishId);
                ArrayList<String> matchedTerms = matchedFaq != null ? matchedFaq.matchedTerms : null;
                resultCallbacks.showResults(publishId, matchedTerms);
            }
        };

        onFooterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer tells the delegate that none of the shown results helped.
                resultCallbacks.onNoResults();
            }
        };

    }

    /**
     * Swaps the delegate used by both listeners without rebuilding the list.
     */
    public void setResultCallbacks(com.helpshift.support.callbacks.ResultCallbacks delegate) {
        resultCallbacks = delegate;
    }
}
