/*
 * Drives a browse-and-search screen over a two-level node tree that the search request manager
 * supplies for the current conversation config. It keeps a stack of cards: the root card at the
 * bottom, then summary, selected-node and query-result cards that user events push and pop, and it
 * tells the view which card to show. Manager callbacks arrive through onResult or onNoResult and
 * are re-run as tasks on the service container before they change presenter state. Typed queries
 * go to resolveDetail, and matches are expanded into entries through a key-to-entry map that is
 * cached until the tree is replaced. buildState and setState carry the screen's position across a
 * later onOpen, and analytics events are recorded for tree shown, selection, deselection and
 * search outcomes.
 */
package app.quarato.presenter;

import android.support.annotation.NonNull;

import app.analytics.AnalyticsEventType;
import app.auth.storage.ConfigStorage;
import app.bridge.StringDecoder;
import app.concurrent.ServiceContainer;
import app.concurrent.Task;
import app.search.history.LeafEntry;
import app.search.history.ListResult;
import app.search.history.QueryResult;
import app.search.history.ResultBase;
import app.search.history.RootEntry;
import app.search.history.SearchCallback;
import app.search.history.SearchEntry;
import app.search.history.SearchRequestManager;
import app.search.history.SearchState;
import app.search.history.SectionResult;
import app.search.history.TimedResult;
import app.search.history.record.Section2;
import app.search.history.tree.SearchResponse;
import app.search.history.tree.TreeNode;
import app.quarato.field.BooleanField;
import app.quarato.field.BooleanSource;
import app.quarato.field.TextField;
import app.quarato.field.TextSource;
import app.quarato.model.SessionData;
import app.support.core.SdkComponentProvider;

import com.helpshift.util.ListUtils;
import com.helpshift.util.StringUtils;
import com.helpshift.util.CardStack;
import com.helpshift.util.Pair;
import com.helpshift.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the Smart Intent screen.
 *
 * Forwards user events to the search request manager, keeps the stack of shown cards,
 * restores saved state and reports analytics events.
 */

public class QuaraToPresenter implements SearchCallback {

    private QuaraToView view;
    private SearchRequestManager controller;

    public BooleanField emptyState;
    public BooleanField selectionState;
    public TextField queryInput;

    /**
     * Set true once onOpen has restored, shown or requested a tree, so later onOpen calls return
     * early; only resetState clears it.
     */
    private boolean ready = false;
    /**
     * Mirrors whether view.showTree or view.hideTree was called last; while true, buildState saves
     * a state with no card details.
     */
    private boolean expanded = false;

    /**
     * tree is the section currently shown, and entriesByKey caches buildEntryMap for it, so both
     * must be replaced together (applyTree and onOpen null the cache); lastSearch is the last
     * response passed to applySearch and feeds the analytics parameters.
     */
    private Section2 tree = null;
    private Map<String, List<SearchEntry>> entriesByKey = null;
    private SearchResponse lastSearch = null;

    /**
     * After showTree the root SectionResult is the bottom card; handleBack never pops it.
     */
    private CardStack<ResultBase> cards = new CardStack<>();

    private SearchState state;
    private ConfigStorage conversation;
    private SessionData sessionData;
    private ServiceContainer core;
    private SdkComponentProvider serializer;

    /**
     * Set when a restored label was not pinned, so that the next onQueryChanged updates the fields
     * but returns before resolving a search.
     */
    private boolean skipNextSearch = false;

    public QuaraToPresenter(SdkComponentProvider serializer, ServiceContainer core, SearchRequestManager controller, ConfigStorage conversation, SessionData sessionData, QuaraToView view) {
        this.serializer = serializer;
        this.core = core;
        this.sessionData = sessionData;
        this.conversation = conversation;
        this.controller = controller;
        this.view = view;

        emptyState = new BooleanField();
        queryInput = new TextField();
        selectionState = new BooleanField();
        // Stays disabled until onQueryChanged sees an exact tree and a non-blank query.
        selectionState.setEnabled(false);

        // Registers for onResult and onNoResult; retry removes this registration.
        controller.setCallback(this);
    }

    /**
     * Leaves tree, entriesByKey and lastSearch in place, so search data and analytics context
     * survive a reset.
     */
    private void resetState() {
        state = null;
        expanded = false;
        ready = false;
        cards.clear();
    }

    private void applyState(@NonNull SearchState state) {
        Logger.debug(StringDecoder.decode(5682), StringDecoder.decode(5683));

        // If the saved state was flagged archived and the section is still being fetched, only the
        // expanded view is restored and the tree arrives later through onResult.
        boolean batchInProgress = state.archived && controller.isFetchingSection(conversation);
        if (batchInProgress) {
            setExpanded(true);
            ready = true;
            return;
        }

        // A null cached section means there is nothing to restore, so the screen falls back to
        // idle and ready stays false.
        tree = controller.getSection(conversation);
        if (tree == null) {
            resetToIdle();
            return;
        }

        // The root card is rebuilt first, and then either the saved node selection or, failing
        // that, the summary card is pushed on top of it.
        showTree(tree);
        if (this.state.updatedAt != null) {
            selectNode(this.state.updatedAt);
        } else if (this.state.enabled) {
            pushSummary();
        }
        // Writing the restored label back into the query input comes last, after the cards exist.
        if (StringUtils.isNotBlank(this.state.label)) {
            if (!this.state.pinned) {
                skipNextSearch = true;
            }
            queryInput.setText(this.state.label);
        }
        ready = true;
    }

    /**
     * Records the tree-shown event with the session id and the tree's id, revision and exact flag.
     */
    private void reportTreeShown(Section2 tree) {
        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(5684), sessionData.id);
        params.put(StringDecoder.decode(5685), tree.id);
        params.put(StringDecoder.decode(5686), tree.revision);
        params.put(StringDecoder.decode(5687), tree.exact);
        core.getAnalyticsManager().recordEvent(AnalyticsEventType.SMART_INTENT_TREE_SHOWN, params);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expanded) {
            view.showTree();
        } else {
            view.hideTree();
        }
    }

    /**
     * Clearing first leaves the root card as the only card; the empty-state field is enabled only
     * for a non-exact tree and stays hidden until onQueryChanged sees a non-blank query.
     */
    private void showTree(Section2 tree) {
        SectionResult root = toCard(tree);
        cards.clear();
        if (cards.push(root)) {
            view.showTreeCard(root);
        }
        emptyState.setEnabled(!tree.exact);
        emptyState.setVisible(false);
    }

    /**
     * Only onOpen calls this, and only with false.
     */
    private void toggleLoading(boolean loading) {
        if (loading) {
            view.showEmpty();
        } else {
            view.hideProgress();
        }
    }

    /**
     * An unmatched response removes a query-result card from the top and re-shows whatever card
     * lies beneath it. A matched response replaces any query-result card on top, so at most one
     * sits above the other cards. lastSearch is updated last, so the analytics built here still
     * describe the previous response.
     */
    private void applySearch(SearchResponse search, String query) {
        ResultBase card;
        if (!search.matched) {
            // A search-intent event is recorded only when a non-blank query stops matching after
            // the previous response had matched.
            if (!StringUtils.isBlank(query) && lastSearch != null && lastSearch.matched) {
                Map<String, Object> params = buildSearchParams();
                params.put(StringDecoder.decode(5688), true);
                core.getAnalyticsManager().recordEvent(AnalyticsEventType.SMART_INTENT_SEARCH_INTENT, params);
            }
            card = cards.popIfTopOfType(QueryResult.class);
            // card is non-null only when a query-result card was actually popped; otherwise the
            // view is left unchanged.
            if (card != null) {
                card = cards.peek();
                if (card != null) {
                    view.showCard(card);
                }
            }
        } else {
            QueryResult result;
            // A match with no listed keys yields a result card with the tree's heading and
            // subheading and no entries.
            if (ListUtils.isEmpty(search.matches)) {
                result = new QueryResult(tree.heading, tree.subheading, tree.exact, Collections.<SearchEntry>emptyList());
            } else {
                List<SearchEntry> entries = resolveEntries(search.matches);
                result = new QueryResult(tree.title, StringDecoder.decode(5689), tree.exact, entries);
            }
            cards.popIfTopOfType(QueryResult.class);
            if (cards.push(result)) {
                view.showCard(result);
            }
        }
        lastSearch = search;
    }

    /**
     * Static entry point that the task posted by onResult calls to apply the new tree.
     */
    public static void onTreeUpdated(QuaraToPresenter presenter, Section2 tree) {
        presenter.applyTree(tree);
    }

    /**
     * Static entry point that the task posted by onNoResult calls to fall back to the idle screen.
     */
    public static void onTreeFailed(QuaraToPresenter presenter) {
        presenter.resetToIdle();
    }

    /**
     * Builds one RootEntry for each top-level node, in tree order, under the tree's query, label
     * and exact flag.
     */
    private SectionResult toCard(Section2 tree) {
        List<RootEntry> items = new ArrayList<>();
        for (TreeNode node : tree.nodes) {
            items.add(new RootEntry(node.id.longValue(), node.label));
        }
        return new SectionResult(tree.query, tree.label, tree.exact, items);
    }

    /**
     * Wraps the root card's query, label, exact flag and items in a ListResult.
     */
    private ListResult toSummary(SectionResult card) {
        return new ListResult(card.query, card.label, card.exact, card.items);
    }

    /**
     * Takes the label and child suggestions from the first top-level node whose id equals nodeId;
     * when no node matches, the card keeps the fallback label and has no suggestions. nodeId is
     * stored in the card and read back as its timestamp by buildState and handleBack.
     */
    private TimedResult buildSelectedCard(Section2 tree, long nodeId) {
        // Fallback label when no node has the given id
        String label = StringDecoder.decode(5690);
        List<LeafEntry> suggestions = new ArrayList<>();
        for (TreeNode node : tree.nodes) {
            if (node.id == nodeId) {
                label = node.label;
                for (TreeNode leaf : node.children) {
                    suggestions.add(new LeafEntry(leaf.id, leaf.label));
                }
                break;
            }
        }
        return new TimedResult(label, tree.label, tree.exact, nodeId, suggestions);
    }

    /**
     * hits is a 1-based rank that runs across all matches in order, and it is set on the object
     * returned by copy() rather than on the entry held in the map. For matches
     * [("a",0.9),("b",0.5)], where "a" maps to two entries and "b" to one, the ranks are 1 and 2
     * with score 0.9, then 3 with 0.5. Keys that are absent from the map use up no rank, and with
     * no tree the result is an empty list.
     */
    private List<SearchEntry> resolveEntries(List<Pair<String, Double>> matches) {
        Map<String, List<SearchEntry>> catalog = buildEntryMap();
        List<SearchEntry> entries = new ArrayList<>();
        if (catalog == null) {
            return entries;
        }
        int hits = 1;
        for (Pair<String, Double> match : matches) {
            List<SearchEntry> matchEntries = catalog.get(match.first);
            if (ListUtils.isNotEmpty(matchEntries)) {
                for (SearchEntry entry : matchEntries) {
                    SearchEntry copy = entry.copy();
                    copy.hits = hits;
                    copy.score = match.second;
                    entries.add(copy);
                    hits++;
                }
            }
        }
        return entries;
    }

    /**
     * For a leaf id, the path is [section, leaf]; for any other id it is empty. Keys and labels
     * are passed to the view in that order, together with the tree id and the current query text,
     * so tree must be loaded. Rank and score go into the event only when they are given.
     */
    private void sendSelection(long nodeId, Integer hits, Double score) {
        List<TreeNode> path = findPathToNode(nodeId);
        List<String> intentKeys = new ArrayList<>();
        List<String> intentLabels = new ArrayList<>();
        for (TreeNode node : path) {
            intentKeys.add(node.nodeId);
            intentLabels.add(node.label);
        }
        view.showSelectionList(tree.id, intentKeys, intentLabels, queryInput.getText());

        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(5691), sessionData.id);
        params.put(StringDecoder.decode(5692), true);
        if (ListUtils.isNotEmpty(intentKeys)) {
            Object json = serializer.getSerializer().serializeList(intentKeys);
            params.put(StringDecoder.decode(5693), json);
        }
        if (score != null) {
            params.put(StringDecoder.decode(5694), score);
        }
        if (hits != null) {
            params.put(StringDecoder.decode(5695), hits);
        }
        core.getAnalyticsManager().recordEvent(AnalyticsEventType.SMART_INTENT_SELECTION, params);
    }

    /**
     * Maps each leaf key to a one-entry list and each top-level key to the entries of all its
     * children, so a match on a section expands to every leaf in it. If a leaf key equals a
     * section key, the later put wins. The map is built once per tree.
     */
    private Map<String, List<SearchEntry>> buildEntryMap() {
        if (entriesByKey != null) {
            return entriesByKey;
        }
        if (tree == null) {
            return null;
        }
        Map<String, List<SearchEntry>> map = new HashMap<>();
        for (TreeNode node : tree.nodes) {
            List<SearchEntry> entries = new ArrayList<>();
            for (TreeNode leaf : node.children) {
                SearchEntry entry = new SearchEntry(leaf.id, leaf.label, node.label);
                map.put(leaf.nodeId, Collections.singletonList(entry));
                entries.add(entry);
            }
            map.put(node.nodeId, entries);
        }
        entriesByKey = map;
        return map;
    }

    /**
     * Searches only the top-level nodes, not their children.
     */
    private TreeNode findNodeById(long id) {
        if (tree == null) return null;
        for (TreeNode node : tree.nodes) {
            if (node.id == id) {
                return node;
            }
        }
        return null;
    }

    /**
     * Searches only the second-level nodes and stops at the first leaf whose id matches.
     */
    private List<TreeNode> findPathToNode(long targetId) {
        List<TreeNode> path = new ArrayList<>();
        if (tree == null) return path;
        for (TreeNode section : tree.nodes) {
            for (TreeNode leaf : section.children) {
                if (leaf.id == targetId) {
                    path.add(section);
                    path.add(leaf);
                    return path;
                }
            }
        }
        return path;
    }

    /**
     * Details of lastSearch are added only when that response matched. Kind 1 and kind 2 each map
     * to a value under the same key, and any other kind adds nothing. The count sums the entries
     * that each match key expands to: for example, a section key with three children plus one leaf
     * key gives 4.
     */
    private Map<String, Object> buildSearchParams() {
        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(5696), sessionData.id);
        if (lastSearch != null && lastSearch.matched) {
            if (lastSearch.endIndex != null) {
                params.put(StringDecoder.decode(5697), lastSearch.endIndex);
            }
            if (lastSearch.startIndex != null) {
                params.put(StringDecoder.decode(5698), lastSearch.startIndex);
            }
            if (lastSearch.kind != null) {
                if (lastSearch.kind == 1) {
                    params.put(StringDecoder.decode(5699), StringDecoder.decode(5700));
                } else if (lastSearch.kind == 2) {
                    params.put(StringDecoder.decode(5699), StringDecoder.decode(5701));
                }
            }
            if (lastSearch.matches != null) {
                Map<String, List<SearchEntry>> entryMap = buildEntryMap();
                int count = 0;
                if (entryMap != null) {
                    for (Pair<String, Double> match : lastSearch.matches) {
                        List<SearchEntry> entries = entryMap.get(match.first);
                        if (ListUtils.isNotEmpty(entries)) {
                            count += entries.size();
                        }
                    }
                }
                params.put(StringDecoder.decode(5702), count);
            }
        }
        return params;
    }

    /**
     * Reads the section from the controller rather than from the tree field. When the root card is
     * on top, a summary card is pushed first without being shown, so going back from the selection
     * lands on the summary.
     */
    private void selectNode(long nodeId) {
        Section2 tree = controller.getSection(conversation);
        TimedResult next = buildSelectedCard(tree, nodeId);
        ResultBase previous = cards.peek();
        if (previous instanceof SectionResult) {
            ListResult summary = toSummary((SectionResult) previous);
            cards.push(summary);
        }
        if (cards.push(next)) {
            view.showCard(next);
        }
    }

    /**
     * Replaces the tree and drops the entry cache before anything reads it, then collapses the
     * view, shows the new root card and reports it.
     */
    private void applyTree(@NonNull Section2 tree) {
        this.tree = tree;
        this.entriesByKey = null;
        setExpanded(false);
        showTree(tree);
        reportTreeShown(tree);
    }

    /**
     * Clears ready, so the next onOpen loads again.
     */
    private void resetToIdle() {
        resetState();
        setExpanded(false);
        showEmpty();
    }

    private void showEmpty() {
        view.showEmpty();
    }

    /**
     * Only unregisters from the manager's callbacks.
     */
    public void retry() {
        controller.clearCallback();
    }

    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    /**
     * The stored state is applied and then discarded by the next onOpen that runs while ready is
     * false.
     */
    public void setState(SearchState state) {
        this.state = state;
    }

    /**
     * Pops a summary card if it is on top, and re-shows the card beneath only when that card is
     * the root card.
     */
    public void clearSelectionCard() {
        Logger.debug(StringDecoder.decode(5703), StringDecoder.decode(5704));
        cards.popIfTopOfType(ListResult.class);
        ResultBase card = cards.peek();
        if (card instanceof SectionResult) {
            view.showCard(card);
        }
    }

    /**
     * Acts only when the root card is on top, so a summary never stacks above another summary or a
     * selection.
     */
    public void pushSummary() {
        Logger.debug(StringDecoder.decode(5705), StringDecoder.decode(5706));
        ResultBase previous = cards.peek();
        if (previous instanceof SectionResult) {
            ListResult summary = toSummary((SectionResult) previous);
            if (cards.push(summary)) {
                view.showCard(summary);
            }
        }
    }

    /**
     * A query shorter than the settings' minimum leaves the cards and state as they are.
     * Otherwise the state is reset, so the next onOpen loads again.
     */
    public void search(String query) {
        // The character count is compared with a value read from the settings; for example, if
        // that value is 3, the query "ab" counts 2 and is rejected.
        int count = StringUtils.countCharacters(query);
        int length = core.getSettings().getSchemaVersion();
        boolean valid = count >= length;
        if (!valid) {
            view.showSearchTooShort();
            return;
        }
        view.clearView();
        resetState();

        // Requires tree to be loaded, since its id is passed to the view.
        view.showQueryInfo(tree.id, query);
        // The search-intent event is recorded only when the last response matched, using the flag
        // value false.
        if (lastSearch != null && lastSearch.matched) {
            Map<String, Object> params = buildSearchParams();
            params.put(StringDecoder.decode(5707), false);
            core.getAnalyticsManager().recordEvent(AnalyticsEventType.SMART_INTENT_SEARCH_INTENT, params);
        }
    }

    public void onQueryChanged(CharSequence charSequence) {
        Logger.debug(StringDecoder.decode(5708), StringDecoder.decode(5709));
        // A null sequence is replaced by a fixed decoded string.
        String query = charSequence == null ? StringDecoder.decode(5710) : charSequence.toString();
        queryInput.setText(query);
        boolean blank = StringUtils.isBlank(query);
        emptyState.setVisible(!blank);
        // Selection is enabled only for an exact tree with a non-blank query.
        selectionState.setEnabled(tree.exact && !StringUtils.isBlank(query));

        // The skip flag is consumed once, and the displayed fields are already updated at this
        // point.
        if (skipNextSearch) {
            skipNextSearch = false;
            return;
        }
        // A null response from the controller leaves the cards as they are.
        SearchResponse search = controller.resolveDetail(tree, query);
        if (search != null) {
            applySearch(search, query);
        }
    }

    public boolean isTreeVisible() {
        return expanded;
    }

    /**
     * Checks in order: already loaded, so return; a saved state exists, so restore it and drop it;
     * a fresh cached section exists, so show it and ask for the record if it is stale; otherwise
     * expand the view and fetch, with the outcome arriving through onResult or onNoResult.
     */
    public void onOpen() {
        Logger.debug(StringDecoder.decode(5711), StringDecoder.decode(5712));
        // This call is made on every open, before any of the early returns.
        toggleLoading(false);
        if (ready) {
            // Already loaded. Skip
            return;
        }

        if (state != null) {
            // Restore saved state
            applyState(state);
            state = null;
            return;
        }

        if (controller.isSectionFresh(conversation)) {
            tree = controller.getSection(conversation);
            entriesByKey = null;
            if (tree != null) {
                showTree(tree);
                reportTreeShown(tree);
                ready = true;
                controller.fetchRecordIfStale(conversation, tree);
                return;
            }
        }

        setExpanded(true);
        controller.fetchSection(conversation);
        ready = true;
    }

    @Override
    public void onNoResult(@NonNull ConfigStorage config) {
        // Callbacks for a config with a different key are ignored.
        if (!conversation.getKey().equals(config.getKey())) return;

        // Presenter state is changed only inside a task handed to the service container, never
        // directly in the callback.
        core.execute(new Task() {
            @Override
            public void run() {
                QuaraToPresenter.onTreeFailed(QuaraToPresenter.this);
            }
        });
    }

    @Override
    public void onResult(@NonNull ConfigStorage config, @NonNull final Section2 tree) {
        if (!conversation.getKey().equals(config.getKey())) return;

        core.execute(new Task() {
            @Override
            public void run() {
                QuaraToPresenter.onTreeUpdated(QuaraToPresenter.this, tree);
            }
        });
    }

    /**
     * While the view is expanded, the saved state holds only flags, with no node or query. It is
     * null when nothing is loaded or no card exists. Otherwise it records whether a non-root card
     * is on top, the node id of any selection card in the stack, the query text, and whether a
     * query-result card is on top.
     */
    public SearchState buildState() {
        if (expanded) {
            return new SearchState(false, null, null, false, true);
        }
        if (!ready || cards.isEmpty()) {
            return null;
        }
        String query = queryInput.getText();
        boolean empty = !cards.isTopOfType(SectionResult.class);
        ResultBase card = cards.find(TimedResult.class);
        Long updatedAt = (card instanceof TimedResult) ? ((TimedResult) card).timestamp : null;
        boolean pinned = cards.isTopOfType(QueryResult.class);
        return new SearchState(empty, updatedAt, query, pinned, false);
    }

    public BooleanSource getSelectionState() {
        return selectionState;
    }

    public BooleanSource getSearchState() {
        return emptyState;
    }

    public TextSource getQueryInput() {
        return queryInput;
    }

    /**
     * Returns false when there is no card or the root card is on top, leaving the back press to
     * the caller.
     */
    public boolean handleBack() {
        if (cards.isEmpty()) {
            return false;
        }
        Logger.debug(StringDecoder.decode(5713), StringDecoder.decode(5714));
        if (cards.isTopOfType(SectionResult.class)) {
            return false;
        }
        ResultBase card = cards.pop();
        // Popping a query-result card records a search-intent event with the flag value true;
        // popping a selection card records a deselection event, with the node key only when a
        // top-level node has that id.
        if (card instanceof QueryResult) {
            Map<String, Object> params = buildSearchParams();
            params.put(StringDecoder.decode(5715), true);
            core.getAnalyticsManager().recordEvent(AnalyticsEventType.SMART_INTENT_SEARCH_INTENT, params);
        } else if (card instanceof TimedResult) {
            final TimedResult selection = (TimedResult) card;
            final TreeNode node = findNodeById(selection.timestamp);
            final List<String> keys = node != null ? Collections.singletonList(node.nodeId) : null;
            Map<String, Object> params = new HashMap<>();
            params.put(StringDecoder.decode(5716), sessionData.id);
            if (ListUtils.isNotEmpty(keys)) {
                Object json = serializer.getSerializer().serializeList(keys);
                params.put(StringDecoder.decode(5717), json);
            }
            core.getAnalyticsManager().recordEvent(AnalyticsEventType.SMART_INTENT_DESELECTION, params);
        }

        ResultBase previous = cards.peek();
        if (previous != null) {
            view.showCard(previous);
            return true;
        }
        return false;
    }

    /**
     * The view and card state are reset before the leaf is sent, and no rank or score is passed
     * for a suggestion.
     */
    public void onSuggestionClicked(LeafEntry entry) {
        String message = StringDecoder.decode(5718) + entry.text;
        Logger.debug(StringDecoder.decode(5719), message);
        view.clearView();
        resetState();
        sendSelection(entry.rowId, null, null);
    }

    /**
     * Selecting a top-level node records a selection event with the flag value false, with the
     * node key included when the node is found.
     */
    public void onSelectionClicked(RootEntry entry) {
        String message = StringDecoder.decode(5720) + entry.text;
        Logger.debug(StringDecoder.decode(5721), message);
        selectNode(entry.rowId);

        Map<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(5722), sessionData.id);
        params.put(StringDecoder.decode(5723), false);
        TreeNode node = findNodeById(entry.rowId);
        if (node != null) {
            Object json = serializer.getSerializer().serializeList(Collections.singletonList(node.nodeId));
            params.put(StringDecoder.decode(5724), json);
        }
        core.getAnalyticsManager().recordEvent(AnalyticsEventType.SMART_INTENT_SELECTION, params);
    }

    /**
     * The search-intent event is built from lastSearch before sendSelection runs, and the entry's
     * rank and score from resolveEntries are passed on with it.
     */
    public void onSearchItemClicked(SearchEntry entry) {
        view.clearView();
        resetState();

        Map<String, Object> params = buildSearchParams();
        params.put(StringDecoder.decode(5725), false);
        core.getAnalyticsManager().recordEvent(AnalyticsEventType.SMART_INTENT_SEARCH_INTENT, params);
        sendSelection(entry.rowId, entry.hits, entry.score);
    }

    public boolean isReady() {
        return ready;
    }
}
