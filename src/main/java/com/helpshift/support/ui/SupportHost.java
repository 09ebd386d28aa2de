package com.helpshift.support.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.helpshift.support.Faq;
import com.helpshift.support.SearchScoring;
import com.helpshift.support.callbacks.HostCallbacks;
import com.helpshift.support.contactus.ConversationFragment;
import com.helpshift.support.controllers.FaqPresenter;
import com.helpshift.support.controllers.FlowPresenter;
import com.helpshift.support.flows.FlowItem;
import com.helpshift.support.flows.FlowItemUtils;
import com.helpshift.support.helpers.FragmentUtils;
import com.helpshift.support.helpers.UiHelper;

import app.bridge.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import sdk.core.R;

/**
 * The host fragment of the support screens. It holds the container the FAQ flow and the
 * conversation are shown in, the loading indicator, and the title the screens set. Its arguments
 * are the extras the screens were started with. It receives the FAQ the flow opens and the actions
 * of the game's flow items. While the FAQ flow is shown, the action bar has its search field.
 */
public class SupportHost extends Fragment implements HostCallbacks, FlowActionListener {
    private View progress;
    private int hostState;
    private FaqPresenter faqPresenter;
    private SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * While the FAQ flow is shown, typed text searches the FAQs and a submitted query shows the top
     * results. Emptying the field (as closing it does) starts no search.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        searchView = new SearchView(getContext());
        searchView.setQueryHint(getString(R.string.hs__search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (faqPresenter != null && faqFlowShown()) {
                    faqPresenter.showSearchResults(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                if (faqPresenter != null && text.length() > 0 && faqFlowShown()) {
                    faqPresenter.startSearch(text);
                }
                return true;
            }
        });
        MenuItem item = menu.add(Menu.NONE, ViewIds.hs__search, Menu.NONE, R.string.hs__search_hint);
        item.setIcon(DrawableIds.hs__action_search).setActionView(searchView)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(ViewIds.hs__search).setVisible(faqFlowShown());
    }

    private boolean faqFlowShown() {
        return getChildFragmentManager().findFragmentById(getContainerId()) instanceof FaqFlowFragment;
    }

    private void updateMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.hs__support_fragment, container, false);
        progress = view.findViewById(R.id.progress);
        return view;
    }

    /**
     * Without a screen shown yet, shows the conversation when the extras ask for it (support
     * mode 1), else the FAQs: the dynamic form when the game gave flow items, else the FAQ flow.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (getChildFragmentManager().findFragmentById(getContainerId()) == null) {
            Fragment screen;
            if (args.getInt(StringDecoder.decode(1849), 0) == 1) {
                screen = ConversationFragment.newInstance(args);
            } else {
                List<FlowItem> flows = FlowItemUtils.getFlows();
                screen = flows.isEmpty() ? FaqFlowFragment.newInstance(args, flows)
                        : DynamicFormFragment.newInstance(args, flows, new FlowPresenter(getChildFragmentManager(), getContainerId(), args, this));
            }
            getChildFragmentManager().beginTransaction().add(getContainerId(), screen).commit();
        }
    }

    /**
     * The id of the view the screens are put in.
     */
    public int getContainerId() {
        return R.id.flow_fragment_container;
    }

    public void onContentReady() {
        setLoading(false);
    }

    public void setHostState(int state) {
        this.hostState = state;
    }

    public int getHostState() {
        return hostState;
    }

    /**
     * Screens report themselves as root screens and back; nothing here reads which ones are.
     */
    public void registerRootScreen(String tag) {
    }

    public void unregisterRootScreen(String tag) {
    }

    public void setToolbarTitle(String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public void setLoading(boolean loading) {
        if (progress != null) {
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public void setFaqPresenter(FaqPresenter faqPresenter) {
        this.faqPresenter = faqPresenter;
        updateMenu();
    }

    /**
     * The FAQ flow is gone; the host keeps nothing of it.
     */
    public void onFaqFlowDestroyed() {
    }

    /**
     * Shows the FAQ screen in place of the flow.
     */
    @Override
    public void showFaq(Faq faq) {
        openFaqFromSearch(faq, null);
    }

    @Override
    public void clearQuery() {
        if (faqPresenter != null) {
            faqPresenter.clearQuery();
        }
        if (searchView != null) {
            searchView.setQuery("", false);
        }
    }

    /**
     * The FAQ screen shows the copy with the search term's words (as the search splits them)
     * marked, when there is one.
     */
    @Override
    public void openFaqFromSearch(Faq faq, String searchTerm) {
        Faq marked = UiHelper.highlightSearchMatches(getContext(), faq, new ArrayList<>(SearchScoring.tokenize(searchTerm)));
        FragmentUtils.replaceFragmentWithClassTitle(getChildFragmentManager(), getContainerId(), SingleQuestionFragment.newInstance(marked != null ? marked : faq), null, false);
        setToolbarTitle(faq.title);
        updateMenu();
    }

    @Override
    public void restoreState(Bundle state) {
        if (faqPresenter != null) {
            faqPresenter.restoreState(state);
        }
    }

    /**
     * Closes the support screens.
     */
    @Override
    public void dismiss() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * A flow item asking for a new conversation opens the conversation screen.
     */
    @Override
    public void onFlowAction(FlowAction action) {
        if (action == FlowAction.START_NEW_CONVERSATION) {
            FragmentUtils.replaceFragmentWithClassTitle(getChildFragmentManager(), getContainerId(), ConversationFragment.newInstance(getArguments()), null, false);
        }
    }

    @Override
    public void onFlowFinished() {
        dismiss();
    }
}
