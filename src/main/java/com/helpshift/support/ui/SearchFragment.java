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

/**
 * Searches FAQs on a background thread and shows the results, optionally limited to one section.
 */
public class SearchFragment extends BaseFlowFragment implements com.helpshift.support.FaqUpdateListener {
    public RecyclerView h0;

    public String i0;
    public com.helpshift.support.FaqManager f0;
    private View.OnClickListener j0;
    private View.OnClickListener k0;
    public com.helpshift.support.FaqFilter g0;
    private String m0;

    /**
     * Results are applied only if their query still equals i0. Threads from earlier searches can
     * finish later, and their results are dropped.
     */
    private final Handler l0 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null || msg.getData() == null || msg.obj == null) {
                return;
            }

            Bundle data = msg.getData();
            String searchQuery = data.getString(StringDecoder.decode(12837));

            if (i0 != null && i0.equals(searchQuery)) {
                List<Faq> filteredFaqs = (List<Faq>) msg.obj;
                if (filteredFaqs == null) {
                    filteredFaqs = new ArrayList<>();
                }
                w1(filteredFaqs);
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
        return true;
    }

    public com.helpshift.support.callbacks.ListCallbacks getCallbacks() {
        return ((com.helpshift.support.callbacks.CallbacksProvider) getParentFragment()).getCallbacks();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        f0 = new com.helpshift.support.FaqManager(context);
        f0.loadFromDisk();
    }

    /**
     * A rebuilt search index runs the shown search again, on the main thread.
     */
    @Override
    public void onAfterChange() {
        l0.post(new Runnable() {
            @Override
            public void run() {
                v1(i0, m0);
            }
        });
    }

    @Override
    public void onBeforeChange() {
    }

    @Override
    public void onStart() {
        super.onStart();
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
            g0 = (com.helpshift.support.FaqFilter) bundle.getSerializable(StringDecoder.decode(7615));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.hs__search_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        h0.setAdapter(null);
        h0 = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        h0 = (RecyclerView) view.findViewById(ViewIds.search_list);
        h0.setLayoutManager(new LinearLayoutManager(view.getContext()));

        j0 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String publishId = (String) v.getTag();
                com.helpshift.support.adapters.SearchAdapter adapter = (com.helpshift.support.adapters.SearchAdapter) h0.getAdapter();
                Faq matchedFaq = adapter.getFaq(publishId);
                ArrayList<String> matchedTerms = matchedFaq != null ? matchedFaq.matchedTerms : null;
                getCallbacks().showResults(publishId, matchedTerms);
            }
        };

        k0 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallbacks().showSection(i0);
            }
        };


        if (getArguments() != null) {
            m0 = getArguments().getString(StringDecoder.decode(7616));
        }
        // Runs the search now that the list exists, using the current query and the section id
        // from the arguments.
        v1(i0, m0);
    }

    public String s1() {
        return i0;
    }

    /**
     * Returns -1 when there is no view or adapter. Otherwise it returns item count minus
     * adapter.getFooterCount(); for example, 5 items with a count of 1 gives 4.
     */
    public int t1() {
        int count = -1;
        if (h0 != null) {
            com.helpshift.support.adapters.SearchAdapter adapter = (com.helpshift.support.adapters.SearchAdapter) h0.getAdapter();
            if (adapter != null) {
                count = adapter.getItemCount() - adapter.getFooterCount();
            }
        }

        return count;
    }

    /**
     * When the view does not exist yet, only the section id is kept and the query is not stored.
     */
    public void v1(String searchQuery, String sectionPublishId) {
        m0 = sectionPublishId;
        if (h0 == null) {
            return;
        }
        boolean shortQueryAllowed = false;
        String languageCode = SdkState.getSdk().getConfig().getDomainFor(StringDecoder.decode(7617));
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = Locale.getDefault().getLanguage();
        }
        // For the listed language codes, queries shorter than three characters are still searched.
        if (languageCode.startsWith(StringDecoder.decode(7618)) || languageCode.equals(StringDecoder.decode(7619)) || languageCode.equals(StringDecoder.decode(7620))) {
            shortQueryAllowed = true;
        }

        // The query is trimmed, and null is replaced by a fixed default. The stored i0 is what
        // stale results are matched against.
        i0 = searchQuery == null ? StringDecoder.decode(7621) : searchQuery.trim();

        d runnable = new d(i0, shortQueryAllowed, sectionPublishId, l0);
        // Every call starts a new thread. Ordering between threads is handled by the query check
        // in l0.
        new Thread(runnable, StringDecoder.decode(7622)).start();
        String message = StringDecoder.decode(7623) + i0;
        Logger.debug(StringDecoder.decode(7624), message);
    }

    public void w1(@NonNull List<Faq> filterFaqs) {
        if (h0 == null) {
            return;
        }

        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new com.helpshift.support.adapters.SearchAdapter(i0, filterFaqs, j0, k0);
        adapter.setHasStableIds(true);
        if (h0.getAdapter() == null) {
            h0.setAdapter(adapter);
        } else {
            // Passing true removes and recycles the existing item views.
            h0.swapAdapter(new com.helpshift.support.adapters.SearchAdapter(i0, filterFaqs, j0, k0), true);
        }
    }

    /**
     * Private implementation of the Runnable task that is run on the background thread for searching FAQs.
     */
    private class d implements Runnable {
        private String b;
        private boolean c;
        private String d;
        private Handler e;

        public d(String query, boolean shortQueryAllowed, String sectionId, Handler resultHandler) {
            this.b = query;
            this.c = shortQueryAllowed;
            this.d = sectionId;
            this.e = resultHandler;
        }

        @Override
        public void run() {
            // Search FAQs with given search query, or list all FAQs for an empty or too short query
            List<Faq> foundFaqs;
            // An empty query, or one under 3 characters without short-query permission, lists all
            // FAQs through the g0 filter. For example, "ab" lists all FAQs unless c is set.
            if (TextUtils.isEmpty(b) || (b.length() < 3 && !c)) {
                foundFaqs = f0.getFaqs(g0);
            } else {
                foundFaqs = f0.searchFaqsFiltered(b, com.helpshift.support.SearchScoring.Strategy.FULL_SEARCH, g0);
            }

            // If specified, filter the result FAQs by the given sectionId
            if (!TextUtils.isEmpty(d)) {
                List<Faq> sectionFilteredFaqs = new ArrayList<Faq>();
                // Keeps only FAQs whose sectionTitle equals the requested section id.
                for (Faq faq : foundFaqs) {
                    if (faq.sectionTitle.equals(d)) {
                        sectionFilteredFaqs.add(faq);
                    }
                }
                foundFaqs = sectionFilteredFaqs;
            }

            // Send the result back to the main handler
            Message message = new Message();
            message.obj = foundFaqs;
            Bundle data = new Bundle();
            // The query is echoed back so the handler can drop results for a query that has been
            // superseded.
            data.putString(StringDecoder.decode(12837), b);
            message.setData(data);

            e.sendMessage(message);

        }
    }
}
