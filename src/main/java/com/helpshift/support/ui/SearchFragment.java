/*
 * Searches FAQs for a query and shows the matches in a RecyclerView. startSearch stores the
 * trimmed query in currentQuery and decides from the configured or default language whether short
 * queries may be searched. It then runs a SearchTask on a new thread, which searches or lists FAQs
 * through faqManager and faqFilter, optionally keeps one section, and sends the list together with
 * its query to resultHandler. resultHandler passes on only results whose query still equals
 * currentQuery, through updateResults. While started, the fragment is registered in
 * FaqManager.listeners, and onAfterChange repeats the current search.
 */
package com.helpshift.support.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.helpshift.support.Faq;
import com.helpshift.util.SdkState;
import com.helpshift.util.Logger;

import app.bridge.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchFragment extends BaseFlowFragment implements com.helpshift.support.FaqUpdateListener {
    /**
     * Set in onViewCreated and cleared in onDestroyView; startSearch and updateResults do nothing
     * while it is null.
     */
    public RecyclerView recyclerView;

    /**
     * Null until the first startSearch. After that it holds the trimmed query, or the fixed
     * default for a null query, and is used both by the footer tap and to drop stale results.
     */
    public String currentQuery;
    /**
     * Created and loaded from disk in onAttach. SearchTask reads it from its background thread.
     */
    public com.helpshift.support.FaqManager faqManager;
    private View.OnClickListener onFaqClickListener;
    /**
     * A footer tap passes currentQuery on to showSection.
     */
    private View.OnClickListener onFooterClickListener;
    /**
     * Read from the arguments in onCreate. SearchTask reads this field when it runs, not when it
     * is created.
     */
    public com.helpshift.support.FaqFilter faqFilter;
    /**
     * The section the results are limited to; empty or null searches every section.
     */
    private String sectionPublishId;

    /**
     * Results are applied only if their query still equals currentQuery. Threads from earlier searches can
     * finish later, and their results are dropped.
     */
    private final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages without data or a result list are dropped.
            if (msg == null || msg.getData() == null || msg.obj == null) {
                return;
            }

            Bundle data = msg.getData();
            // This key must match the one SearchTask writes in run.
            String searchQuery = data.getString(StringDecoder.decode(12837));

            if (currentQuery != null && currentQuery.equals(searchQuery)) {
                List<Faq> filteredFaqs = (List<Faq>) msg.obj;
                if (filteredFaqs == null) {
                    filteredFaqs = new ArrayList<>();
                }
                updateResults(filteredFaqs);
            }
        }
    };

    public static SearchFragment newInstance(Bundle args) {
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isRootScreen() {
        // Always reports itself as the root screen, whatever its parent.
        return true;
    }

    public com.helpshift.support.callbacks.ListCallbacks getCallbacks() {
        // The parent fragment must implement CallbacksProvider, or this cast fails.
        return ((com.helpshift.support.callbacks.CallbacksProvider) getParentFragment()).getCallbacks();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        faqManager = new com.helpshift.support.FaqManager(context);
        // Loading starts at attach time, before onViewCreated runs the first search.
        faqManager.loadFromDisk();
    }

    /**
     * A rebuilt search index runs the shown search again, on the main thread.
     */
    @Override
    public void onAfterChange() {
        // post hands the search to resultHandler's thread, and run reads currentQuery and
        // sectionPublishId at that time, not now.
        resultHandler.post(new Runnable() {
            @Override
            public void run() {
                startSearch(currentQuery, sectionPublishId);
            }
        });
    }

    @Override
    public void onBeforeChange() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener collection is static and shared, so adding and removing both lock on it.
        // Registration lasts from onStart to onStop, so index changes reach this fragment only
        // while it is started.
        synchronized (com.helpshift.support.FaqManager.listeners) {
            com.helpshift.support.FaqManager.listeners.add(this);
        }
    }

    @Override
    public void onStop() {
        synchronized (com.helpshift.support.FaqManager.listeners) {
            com.helpshift.support.FaqManager.listeners.remove(this);
        }
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without this entry leaves faqFilter null.
            faqFilter = (com.helpshift.support.FaqFilter) bundle.getSerializable(StringDecoder.decode(7615));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.hs__search_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Clearing the field makes later results and searches stop at their null checks.
        recyclerView.setAdapter(null);
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(ViewIds.search_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        onFaqClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String publishId = (String) v.getTag();
                // The adapter is looked up at tap time, so it is the one holding the latest
                // results shown.
                com.helpshift.support.adapters.SearchAdapter adapter = (com.helpshift.support.adapters.SearchAdapter) recyclerView.getAdapter();
                Faq matchedFaq = adapter.getFaq(publishId);
                // matchedTerms is null when the adapter has no FAQ for that id.
                ArrayList<String> matchedTerms = matchedFaq != null ? matchedFaq.matchedTerms : null;
                getCallbacks().showResults(publishId, matchedTerms);
            }
        };

        onFooterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallbacks().showSection(currentQuery);
            }
        };


        // Without arguments, the section id from an earlier startSearch is kept. The first search
        // runs with currentQuery, which may still be null at this point.
        if (getArguments() != null) {
            sectionPublishId = getArguments().getString(StringDecoder.decode(7616));
        }
        startSearch(currentQuery, sectionPublishId);
    }

    public String getCurrentQuery() {
        return currentQuery;
    }

    /**
     * Returns -1 when there is no view or adapter. Otherwise it returns item count minus
     * adapter.getFooterCount(); for example, 5 items with a count of 1 gives 4.
     */
    public int getResultCount() {
        int count = -1;
        if (recyclerView != null) {
            com.helpshift.support.adapters.SearchAdapter adapter = (com.helpshift.support.adapters.SearchAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                count = adapter.getItemCount() - adapter.getFooterCount();
            }
        }

        return count;
    }

    public void startSearch(String searchQuery, String sectionPublishId) {
        // The section id is stored even when there is no view, so a later onAfterChange search
        // still uses it.
        this.sectionPublishId = sectionPublishId;
        if (recyclerView == null) {
            return;
        }
        boolean shortQueryAllowed = false;
        // The configured language code is used first, and the device locale's language is the
        // fallback when it is empty.
        String languageCode = SdkState.getSdk().getConfig().getDomainFor(StringDecoder.decode(7617));
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = Locale.getDefault().getLanguage();
        }
        // Short queries are allowed for language codes that start with one fixed code or equal one
        // of two others.
        if (languageCode.startsWith(StringDecoder.decode(7618)) || languageCode.equals(StringDecoder.decode(7619)) || languageCode.equals(StringDecoder.decode(7620))) {
            shortQueryAllowed = true;
        }

        // The query is trimmed, and null is replaced by a fixed default. The stored currentQuery is what
        // stale results are matched against.
        currentQuery = searchQuery == null ? StringDecoder.decode(7621) : searchQuery.trim();

        // The task keeps its own query, flag and section id, so later calls do not change a search
        // already running.
        SearchTask runnable = new SearchTask(currentQuery, shortQueryAllowed, sectionPublishId, resultHandler);
        // Every call starts a new thread. Ordering between threads is handled by the query check
        // in resultHandler.
        new Thread(runnable, StringDecoder.decode(7622)).start();
        // Logs the query after its search thread has started.
        String message = StringDecoder.decode(7623) + currentQuery;
        Logger.debug(StringDecoder.decode(7624), message);
    }

    public void updateResults(@NonNull List<Faq> filterFaqs) {
        if (recyclerView == null) {
            return;
        }

        // Builds a SearchAdapter over the current query and list. The first time, it is set
        // directly; later, swapAdapter with true replaces the old adapter and recycles its
        // existing views.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new com.helpshift.support.adapters.SearchAdapter(currentQuery, filterFaqs, onFaqClickListener, onFooterClickListener);
        adapter.setHasStableIds(true);
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.swapAdapter(new com.helpshift.support.adapters.SearchAdapter(currentQuery, filterFaqs, onFaqClickListener, onFooterClickListener), true);
        }
    }

    /**
     * Private implementation of the Runnable task that is run on the background thread for searching FAQs.
     */
    private class SearchTask implements Runnable {
        /**
         * As an inner class, the task reads the fragment's faqManager and faqFilter on its own
         * thread; only these four fields are fixed when it is created.
         */
        private String query;
        private boolean shortQueryAllowed;
        private String sectionId;
        private Handler handler;

        public SearchTask(String query, boolean shortQueryAllowed, String sectionId, Handler resultHandler) {
            this.query = query;
            this.shortQueryAllowed = shortQueryAllowed;
            this.sectionId = sectionId;
            this.handler = resultHandler;
        }

        @Override
        public void run() {
            // Search FAQs with given search query, or list all FAQs for an empty or too short query
            List<Faq> foundFaqs;
            // An empty query, or one under 3 characters without short-query permission, lists all
            // FAQs through faqFilter. For example, "ab" lists all FAQs unless shortQueryAllowed is set.
            if (TextUtils.isEmpty(query) || (query.length() < 3 && !shortQueryAllowed)) {
                // faqFilter applies in both branches, so the full list is filtered too.
                foundFaqs = faqManager.getFaqs(faqFilter);
            } else {
                // Longer queries, or short ones where allowed, use the FULL_SEARCH scoring
                // strategy.
                foundFaqs = faqManager.searchFaqsFiltered(query, com.helpshift.support.SearchScoring.Strategy.FULL_SEARCH, faqFilter);
            }

            // If specified, filter the result FAQs by the given sectionId
            if (!TextUtils.isEmpty(sectionId)) {
                List<Faq> sectionFilteredFaqs = new ArrayList<Faq>();
                // Keeps only FAQs whose sectionPublishId equals the requested section id.
                for (Faq faq : foundFaqs) {
                    if (faq.sectionPublishId.equals(sectionId)) {
                        sectionFilteredFaqs.add(faq);
                    }
                }
                foundFaqs = sectionFilteredFaqs;
            }

            // Send the result back to the main handler
            Message message = new Message();
            // The list goes in obj and the query in the data bundle, which resultHandler compares
            // with currentQuery before showing anything.
            message.obj = foundFaqs;
            Bundle data = new Bundle();
            data.putString(StringDecoder.decode(12837), query);
            message.setData(data);

            // The message is handled on resultHandler's thread, so the RecyclerView is touched
            // there and not on this background thread.
            handler.sendMessage(message);

        }
    }
}
