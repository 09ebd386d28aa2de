/*
 * Binds a query field, a heading, an empty-result label and a container of entry rows to a
 * QuaraToPresenter. Each edit of the query goes to the presenter, which answers through the
 * QuaraToView calls. showCard and showTreeCard rebuild the rows from a card's label and entries,
 * showEmpty and clearView drop them, and showTree and hideTree show or hide the whole panel. A tap
 * on a row goes back to the presenter by the entry's type, and a finished selection hands its
 * labels to the SelectionListener; while either is null, those events are dropped.
 */
package com.helpshift.support.contactus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.quarato.presenter.QuaraToPresenter;
import app.quarato.presenter.QuaraToView;
import app.search.history.HistoryEntry;
import app.search.history.LeafEntry;
import app.search.history.ListResult;
import app.search.history.QueryResult;
import app.search.history.ResultBase;
import app.search.history.RootEntry;
import app.search.history.SearchEntry;
import app.search.history.SectionResult;
import app.search.history.TimedResult;

import sdk.core.R;

import java.util.List;

/**
 * The smart-intent view of the conversation screen: a query field, a heading and the entries of
 * the card the presenter shows. Typing and taps on entries go back to the presenter.
 */
public class SmartIntentView implements QuaraToView {
    /**
     * Root view; its visibility alone shows or hides the whole panel.
     */
    private final View container;
    private final TextView headerView;
    private final EditText queryView;
    private final TextView emptyView;
    private final ViewGroup entriesView;
    /**
     * Null until setPresenter; query edits and row taps before then are dropped.
     */
    private QuaraToPresenter presenter;
    /**
     * Null until set; showSelectionList then only clears the rows.
     */
    private SelectionListener selectionListener;

    public SmartIntentView(View container) {
        this.container = container;
        // Each view is looked up once here. A missing id gives null, and the listener call on the
        // query field below would then throw.
        headerView = (TextView) container.findViewById(R.id.hs__si_header_expanded_text);
        queryView = (EditText) container.findViewById(R.id.hs__si_edit_text_view);
        emptyView = (TextView) container.findViewById(R.id.hs__si_empty_search_result_view);
        entriesView = (ViewGroup) container.findViewById(R.id.hs__si_intents_recycler_view);
        queryView.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Fires on every keystroke, paste or programmatic setText, and always passes the
                // whole current text, not only the change.
                if (presenter != null) {
                    presenter.onQueryChanged(charSequence);
                }
            }
        });
    }

    public void setPresenter(QuaraToPresenter presenter) {
        this.presenter = presenter;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Replaces all rows: old rows are removed first, so repeated cards never stack. For a card
     * with three entries, three plain TextViews are added in list order. An empty list leaves no
     * rows yet still hides the empty label, so only showEmpty shows that label.
     */
    private void showEntries(String heading, List<? extends HistoryEntry> entries) {
        headerView.setText(heading);
        entriesView.removeAllViews();
        // The entry is final so each click listener keeps its own entry rather than the loop's
        // last one.
        for (final HistoryEntry entry : entries) {
            TextView entryView = new TextView(container.getContext());
            entryView.setText(entry.text);
            entryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEntryClicked(entry);
                }
            });
            entriesView.addView(entryView);
        }
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Routes by runtime type: RootEntry, LeafEntry and SearchEntry each reach their own presenter
     * call, and any other HistoryEntry is ignored.
     */
    void onEntryClicked(HistoryEntry entry) {
        if (presenter == null) {
            return;
        }
        if (entry instanceof RootEntry) {
            presenter.onSelectionClicked((RootEntry) entry);
        } else if (entry instanceof LeafEntry) {
            presenter.onSuggestionClicked((LeafEntry) entry);
        } else if (entry instanceof SearchEntry) {
            presenter.onSearchItemClicked((SearchEntry) entry);
        }
    }

    @Override
    public void showQueryInfo(String intentId, String query) {
        // The intent id is not used; only the query becomes the heading.
        headerView.setText(query);
    }

    @Override
    public void showTree() {
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // Only hides the empty label; rows and heading stay as they are.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void hideTree() {
        container.setVisibility(View.GONE);
    }

    @Override
    public void showCard(ResultBase card) {
        // A card of a type not listed here leaves the view unchanged. ListResult and SectionResult
        // give their rows as items, and TimedResult and QueryResult give them as entries.
        if (card instanceof SectionResult) {
            showTreeCard((SectionResult) card);
        } else if (card instanceof ListResult) {
            showEntries(((ListResult) card).label, ((ListResult) card).items);
        } else if (card instanceof TimedResult) {
            showEntries(((TimedResult) card).label, ((TimedResult) card).entries);
        } else if (card instanceof QueryResult) {
            showEntries(((QueryResult) card).label, ((QueryResult) card).entries);
        }
    }

    @Override
    public void showTreeCard(SectionResult card) {
        showEntries(card.label, card.items);
    }

    @Override
    public void showEmpty() {
        // The heading keeps its last text.
        entriesView.removeAllViews();
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The user picked an intent: its path's labels become the user's message.
     */
    @Override
    public void showSelectionList(String intentId, List<String> intents, List<String> labels, String query) {
        // Rows are cleared before the listener hears the labels; intentId, intents and query are
        // not used.
        clearView();
        if (selectionListener != null) {
            selectionListener.onIntentSelected(labels);
        }
    }

    @Override
    public void showSearchTooShort() {
        // A query that is too short looks the same as an empty result.
        showEmpty();
    }

    @Override
    public void clearView() {
        // Unlike showEmpty, this also hides the empty label, leaving just the heading.
        entriesView.removeAllViews();
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Hears the intent the user picked, as the labels of its path, root first.
     */
    public interface SelectionListener {
        void onIntentSelected(List<String> labels);
    }
}
