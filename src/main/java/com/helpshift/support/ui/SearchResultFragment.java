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
 * in f0.
 */
public class SearchResultFragment extends BaseFlowFragment {
    public RecyclerView g0;
    public com.helpshift.support.callbacks.ResultCallbacks f0;
    private View.OnClickListener h0;
    private View.OnClickListener i0;

    /**
     * The delegate is held in a field, not in the argument bundle.
     */
    public static SearchResultFragment newInstance(Bundle args, com.helpshift.support.callbacks.ResultCallbacks delegate) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        fragment.f0 = delegate;
        return fragment;
    }

    private void u1() {
        List<Faq> faqs = getArguments().getParcelableArrayList(StringDecoder.decode(7578));
        if (faqs != null) {
            // The list is capped at three entries, so 5 FAQs show the first 3. subList is a view
            // over the argument list.
            if (faqs.size() > 3) {
                faqs = faqs.subList(0, 3);
            }
        }

        com.helpshift.support.adapters.SearchResultAdapter adapter = new com.helpshift.support.adapters.SearchResultAdapter(faqs, h0, i0);
        g0.setAdapter(adapter);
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
        u1();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        g0 = (RecyclerView) view.findViewById(ViewIds.search_result);
        g0.setLayoutManager(new LinearLayoutManager(view.getContext()));

        h0 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String publishId = (String) v.getTag();
                com.helpshift.support.adapters.SearchResultAdapter adapter = (com.helpshift.support.adapters.SearchResultAdapter) g0.getAdapter();
                Faq matchedFaq = adapter.getFaq(publishId);
                ArrayList<String> matchedTerms = matchedFaq != null ? matchedFaq.matchedTerms : null;
                f0.showResults(publishId, matchedTerms);
            }
        };

        i0 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f0.onNoResults();
            }
        };

    }

    public void t1(com.helpshift.support.callbacks.ResultCallbacks delegate) {
        f0 = delegate;
    }
}
