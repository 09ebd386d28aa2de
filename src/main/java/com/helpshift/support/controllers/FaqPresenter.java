/*
 * Decides which FAQ screen fills the list container of a FaqFlowFragment and swaps fragments
 * there. refresh picks the first screen from the launch arguments. startSearch and
 * showSearchResults move to the search and its ranked results, and the list callbacks open a
 * section's pager or FAQ list. A chosen FAQ is loaded through FaqManager and handed to the parent
 * fragment. The current query is kept across these calls and through saveState and restoreState,
 * and setFragmentManager can swap the manager all of them use.
 */
package com.helpshift.support.controllers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import app.resources.ViewIds;
import app.bridge.StringDecoder;

import com.helpshift.support.Faq;
import com.helpshift.support.FaqManager;
import com.helpshift.support.SearchScoring;
import com.helpshift.support.callbacks.HostCallbacks;
import com.helpshift.support.callbacks.ListCallbacks;
import com.helpshift.support.callbacks.ResultCallbacks;
import com.helpshift.support.helpers.FragmentUtils;
import com.helpshift.support.helpers.SnackbarUtils;
import com.helpshift.support.sections.SectionPagerFragment;
import com.helpshift.support.sections.SectionsFragment;
import com.helpshift.support.ui.FaqFlowFragment;
import com.helpshift.support.ui.FaqListFragment;
import com.helpshift.support.ui.SearchFragment;
import com.helpshift.support.ui.SearchResultFragment;

import java.util.ArrayList;

/**
 * Navigation of the FAQ flow inside FaqFlowFragment's child manager: the sections, a section's
 * pager or FAQ list, the search and its top results. An opened FAQ goes to the host when it takes
 * HostCallbacks; an unknown FAQ shows the invalid-FAQ error.
 */
public class FaqPresenter implements ListCallbacks, ResultCallbacks {
    /**
     * Launch argument naming a FAQ to open over the sections; FlowPresenter also writes it.
     */
    static final String KEY_FAQ_ID = "faq_id";
    /**
     * Launch flag that makes refresh open the search.
     */
    static final String KEY_SEARCH = "search";
    /**
     * Key of the query in saved instance state.
     */
    private static final String KEY_QUERY = "search_query";

    private final FaqFlowFragment flowFragment;
    private final FaqManager faqManager;
    private final Bundle args;
    /**
     * Not final: setFragmentManager swaps it, and each later navigation call uses the new one.
     */
    private FragmentManager fragmentManager;
    /**
     * Last query from startSearch, showSearchResults or restoreState, and null after clearQuery.
     * openFaqFromSearch is passed this, not the matched terms.
     */
    private String query;

    public FaqPresenter(FaqFlowFragment flowFragment, Context context, FragmentManager fragmentManager, Bundle args) {
        this.flowFragment = flowFragment;
        this.faqManager = new FaqManager(context);
        this.fragmentManager = fragmentManager;
        // Null arguments become an empty Bundle, so the getString and getBoolean reads later
        // return null or false instead of failing.
        this.args = args != null ? args : new Bundle();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Shows the first screen when nothing is shown yet: the section, FAQ or search the flow was
     * opened on, else the sections.
     */
    public void refresh() {
        // Skips when a fragment is already on top, as when the manager has restored its own stack,
        // so the first screen is never added twice.
        if (FragmentUtils.getTopFragment(fragmentManager) != null) {
            return;
        }
        // Precedence: a section id wins, then the search flag, then the sections list. Example:
        // arguments holding both a section id and a FAQ id open only that section's FAQ list, and
        // the FAQ id is ignored.
        String sectionId = args.getString(StringDecoder.decode(1308));
        if (sectionId != null) {
            FragmentUtils.replaceFragmentWithoutTitle(fragmentManager, ViewIds.list_fragment_container, FaqListFragment.newInstance(sectionBundle(sectionId)), null, false);
        } else if (args.getBoolean(KEY_SEARCH)) {
            // A null query opens the search screen with no search text.
            startSearch(null);
        } else {
            FragmentUtils.replaceFragmentWithoutTitle(fragmentManager, ViewIds.list_fragment_container, SectionsFragment.newInstance(args), null, false);
            String faqId = args.getString(KEY_FAQ_ID);
            // The sections are placed first, then the FAQ is loaded and given to the host as a
            // browsed FAQ, since the matched terms are null.
            if (faqId != null) {
                showResults(faqId, null);
            }
        }
    }

    /**
     * Builds a section list's arguments: the section id plus the launch filter read from args.
     */
    private Bundle sectionBundle(String sectionPublishId) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(1308), sectionPublishId);
        bundle.putSerializable(StringDecoder.decode(1307), args.getSerializable(StringDecoder.decode(1821)));
        return bundle;
    }

    public void saveState(Bundle outState) {
        // A null query is stored as null, and restoreState reads it back as null.
        outState.putString(KEY_QUERY, query);
    }

    public void clearQuery() {
        query = null;
    }

    /**
     * Runs the saved query again on a search screen that is back.
     */
    public void restoreState(Bundle savedState) {
        // savedState must not be null. The query is restored even when no search screen is
        // present, but a search is rerun only when both exist.
        query = savedState.getString(KEY_QUERY);
        SearchFragment search = FragmentUtils.findSearchFragment(fragmentManager);
        if (search != null && query != null) {
            search.startSearch(query, null);
        }
    }

    /**
     * Opens the search screen, or searches again on the one shown.
     */
    public void startSearch(String searchQuery) {
        query = searchQuery;
        // An existing search screen is reused, so repeated calls do not stack search fragments.
        // Only a new one is created with the launch filter.
        SearchFragment search = FragmentUtils.findSearchFragment(fragmentManager);
        if (search == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(StringDecoder.decode(7615), args.getSerializable(StringDecoder.decode(1821)));
            search = SearchFragment.newInstance(bundle);
            FragmentUtils.replaceFragmentWithTitle(fragmentManager, ViewIds.list_fragment_container, search, null, SearchFragment.class.getName(), true, false);
        }
        // Runs for the reused and the new screen alike, with the query stored above.
        search.startSearch(searchQuery, null);
    }

    /**
     * Shows the top FAQs found for the query; their clicks come back here.
     */
    public void showSearchResults(String searchQuery) {
        query = searchQuery;
        // Ranks with the full search strategy, limited by the launch filter; when args hold no
        // filter, the cast yields null.
        ArrayList<Faq> faqs = faqManager.searchFaqsFiltered(searchQuery, SearchScoring.Strategy.FULL_SEARCH,
                (com.helpshift.support.FaqFilter) args.getSerializable(StringDecoder.decode(1821)));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(StringDecoder.decode(7578), faqs);
        // Passes this presenter as the callbacks, so taps on results come back to showResults and
        // onNoResults.
        FragmentUtils.replaceFragmentWithClassTitle(fragmentManager, ViewIds.list_fragment_container, SearchResultFragment.newInstance(bundle, this), null, false);
    }

    /**
     * Opens a FAQ, with the search terms that found it (null when browsed).
     */
    @Override
    public void showResults(String faqId, final ArrayList<String> matchedTerms) {
        // Both handlers bind to the looper of the calling thread, so this must be called on a
        // thread that has one.
        Handler loaded = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The parent fragment is read when the result arrives, not when the load starts.
                // If the message is not a Faq or the parent lacks HostCallbacks, nothing happens.
                Object host = flowFragment.getParentFragment();
                if (msg.obj instanceof Faq && host instanceof HostCallbacks) {
                    Faq faq = (Faq) msg.obj;
                    // A null term list marks a browsed FAQ; any list, even an empty one, counts as
                    // coming from search.
                    if (matchedTerms == null) {
                        ((HostCallbacks) host).showFaq(faq);
                    } else {
                        ((HostCallbacks) host).openFaqFromSearch(faq, query);
                    }
                }
            }
        };
        Handler failed = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any failure message shows the same error snackbar on the flow fragment's view,
                // whatever the message holds.
                SnackbarUtils.showErrorSnackbar(102, flowFragment.getView());
            }
        };
        faqManager.loadFaq(loaded, failed, false, false, faqId, null);
    }

    @Override
    public void openSectionDetail(Bundle sectionBundle) {
        // The section bundle goes to the pager unchanged.
        FragmentUtils.replaceFragmentWithClassTitle(fragmentManager, ViewIds.list_fragment_container, SectionPagerFragment.newInstance(sectionBundle), null, false);
    }

    @Override
    public void showSection(String sectionPublishId) {
        // Same screen as the section branch of refresh, built by the same sectionBundle.
        FragmentUtils.replaceFragmentWithClassTitle(fragmentManager, ViewIds.list_fragment_container, FaqListFragment.newInstance(sectionBundle(sectionPublishId)), null, false);
    }

    /**
     * None of the results helped: back to where the search started.
     */
    @Override
    public void onNoResults() {
        // Pops the back stack by the results fragment's class name.
        FragmentUtils.popBackStack(fragmentManager, SearchResultFragment.class.getName());
    }
}
