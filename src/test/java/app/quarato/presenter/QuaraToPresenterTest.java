/*
 * Drives QuaraToPresenter through the calls its view would make and checks what the presenter
 * shows back. setUp builds SdkComponents with its history store replaced by MemoryHistory, then a
 * ServiceContainer, a SearchRequestManager and a ConfigStorage for the user with local id 1.
 * presenter() wires a fresh presenter to a Proxy view that records each method name and its
 * arguments in viewCalls. storeTree seeds the shared sections map and the history record so onOpen
 * finds a tree, and lastShown reads the first argument of the latest show call. The tests cover
 * searching, choosing and restoring a section, the query length rule, and opening with nothing
 * stored.
 */
package app.quarato.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.auth.storage.ConfigStorage;
import app.concurrent.ServiceContainer;
import app.issue.history.SearchHistoryStore;
import app.quarato.model.SessionData;
import app.search.history.ListResult;
import app.search.history.QueryResult;
import app.search.history.RootEntry;
import app.search.history.SearchEntry;
import app.search.history.SearchRequestManager;
import app.search.history.SearchState;
import app.search.history.SectionResult;
import app.search.history.TimedResult;
import app.search.history.record.Record;
import app.search.history.record.Section2;
import app.search.history.tree.TreeNode;
import app.support.core.SdkComponents;

/**
 * The smart-intent screen's presenter over SearchRequestManager and its resolver: opening, typing,
 * searching, choosing, going back and restoring, as the view sees them. The stored sections and
 * records come from an in-memory history store, since the real one stops at hidden SQL.
 */
@RunWith(RobolectricTestRunner.class)
public class QuaraToPresenterTest {
    /**
     * Each entry is one view call: the method name followed by its arguments.
     */
    private final List<List<Object>> viewCalls = new ArrayList<>();
    /**
     * Keyed by the user's local id and shared by MemoryHistory and storeTree.
     */
    private final Map<Long, Section2> sections = new HashMap<>();
    private SdkComponents platform;
    private ServiceContainer container;
    private SearchRequestManager manager;
    private ConfigStorage user;

    /** An in-memory history store: one section per user, its record, and per-word weights. */
    private class MemoryHistory implements SearchHistoryStore {
        /**
         * Holds at most one record: saving replaces it, and deleting clears it whatever id is
         * given.
         */
        Record record;
        final Map<String, List<Double>> doubles = new HashMap<>();

        @Override
        public Section2 getSection(ConfigStorage storage) {
            return sections.get(storage.getLocalId());
        }

        @Override
        public boolean updateSection(ConfigStorage storage, Section2 section) {
            sections.put(storage.getLocalId(), section);
            return true;
        }

        @Override
        public boolean removeSection(ConfigStorage storage) {
            return sections.remove(storage.getLocalId()) != null;
        }

        @Override
        public boolean saveRecord(long id, Record record) {
            this.record = record;
            return true;
        }

        @Override
        public boolean updateSectionFetchTime(ConfigStorage storage, long id) {
            // Fetch-time updates report failure and change nothing.
            return false;
        }

        @Override
        public boolean updateRecordFetchTime(long id1, long id2) {
            return false;
        }

        @Override
        public List<Double> getDoubles(long id, String action) {
            // Weights are looked up by word alone; the record id is ignored.
            return doubles.get(action);
        }

        @Override
        public Record getRecord(long id) {
            // The record is returned only when its id matches, so a section pointing at another
            // record id finds none.
            return record != null && record.id == id ? record : null;
        }

        @Override
        public boolean deleteRecord(long id) {
            record = null;
            return true;
        }
    }

    private final MemoryHistory history = new MemoryHistory();

    private static TreeNode node(long id, String label, String key, TreeNode... children) {
        TreeNode node = new TreeNode(label, key, null, new ArrayList<>(Arrays.asList(children)));
        node.id = id;
        return node;
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        platform = new SdkComponents(context, "key", "domain", "app") {
            @Override
            public synchronized SearchHistoryStore getSearchHistoryStore() {
                return history;
            }
        };
        container = new ServiceContainer(platform);
        manager = new SearchRequestManager(platform, container);
        // Local id 1 is the key storeTree uses in sections.
        user = new ConfigStorage(1L, "user-key", null, null, null, null, null, null, null, null, null, true, false);
    }

    private void storeTree() {
        Section2 tree = new Section2("tree", 3, "title", "subheading", "query", "heading", "label", true,
                new ArrayList<String>(), Arrays.asList(
                node(1, "Billing", "billing", node(11, "Refund", "refund"), node(12, "Invoice", "invoice")),
                node(2, "Account", "account", node(21, "Password", "password"))));
        // recordId 7 links the section to the record stored below with the same id.
        tree.recordId = 7;
        tree.fetchedAt = System.currentTimeMillis();
        sections.put(1L, tree);
        Record record = new Record(1, 1.0, 1.0, new ArrayList<>(Arrays.asList("refund", "password")),
                Arrays.asList(0.0, 0.0), null);
        record.id = 7;
        record.fetchedAt = System.currentTimeMillis();
        history.record = record;
        // Each word's two weights line up with the two branches: refund gives Billing 2.0 and
        // Account 0.0, and password gives the reverse.
        history.doubles.put("refund", Arrays.asList(2.0, 0.0));
        history.doubles.put("password", Arrays.asList(0.0, 2.0));
    }

    private QuaraToPresenter presenter() {
        QuaraToView view = (QuaraToView) Proxy.newProxyInstance(QuaraToView.class.getClassLoader(),
                new Class<?>[] {QuaraToView.class}, (proxy, method, args) -> {
                    List<Object> call = new ArrayList<>();
                    call.add(method.getName());
                    // A method with no parameters gets null args, so only its name is stored.
                    if (args != null) {
                        call.addAll(Arrays.asList(args));
                    }
                    viewCalls.add(call);
                    return null;
                });
        return new QuaraToPresenter(platform, container, manager, user, new SessionData("session"), view);
    }

    private Object lastShown() {
        for (int i = viewCalls.size() - 1; i >= 0; i--) {
            // Only show calls that carried an argument count, so calls such as showSearchTooShort
            // or showEmpty are skipped.
            if (viewCalls.get(i).get(0).toString().startsWith("show") && viewCalls.get(i).size() > 1) {
                return viewCalls.get(i).get(1);
            }
        }
        return null;
    }

    @Test
    public void openShowsTheStoredTreeAndTypingSearchesIt() {
        storeTree();
        QuaraToPresenter presenter = presenter();
        presenter.onOpen();
        assertTrue(presenter.isReady());
        SectionResult root = (SectionResult) lastShown();
        // The root card lists the two top-level branches in the order they were stored.
        assertEquals(2, root.items.size());
        assertEquals("Billing", root.items.get(0).text);

        presenter.onQueryChanged("Where is my refund");
        QueryResult result = (QueryResult) lastShown();
        // Billing scores above the threshold and comes first: its leaves are numbered from 1.
        List<String> texts = new ArrayList<>();
        for (SearchEntry entry : result.entries) {
            texts.add(entry.hits + " " + entry.text + " " + entry.score);
        }
        // Each entry reads position, text and score; a leaf takes its branch's score from refund's
        // weights, so the Billing leaves show 2.0 and Password shows 0.0.
        assertEquals(Arrays.asList("1 Refund 2.0", "2 Invoice 2.0", "3 Password 0.0"), texts);
        assertTrue(presenter.getSelectionState().isEnabled());
        assertTrue(presenter.getSearchState().isVisible());
        assertEquals("Where is my refund", presenter.getQueryInput().getText());

        // Back leaves the search card for the tree, and the tree itself is not left.
        assertTrue(presenter.handleBack());
        assertTrue(lastShown() instanceof SectionResult);
        assertFalse(presenter.handleBack());
    }

    @Test
    public void aChosenSectionIsKeptInTheSavedStateAndRestored() {
        storeTree();
        QuaraToPresenter presenter = presenter();
        presenter.onOpen();
        // RootEntry 2 picks the Account branch by its id.
        presenter.onSelectionClicked(new RootEntry(2, "Account"));
        TimedResult selected = (TimedResult) lastShown();
        assertEquals("Account", selected.query);
        assertEquals("Password", selected.entries.get(0).text);

        SearchState state = presenter.buildState();
        // updatedAt holds the chosen branch id, 2.
        assertEquals(Long.valueOf(2), state.updatedAt);
        // archived is false here, while the last test's state, taken with no stored tree, has it
        // true.
        assertFalse(state.archived);

        viewCalls.clear();
        QuaraToPresenter restored = presenter();
        // The state is set before onOpen, so the new presenter opens straight onto the chosen
        // section.
        restored.setState(state);
        restored.onOpen();
        assertEquals("Account", ((TimedResult) lastShown()).query);
        // Back from the chosen section reports the deselection and shows the summary beneath it.
        assertTrue(restored.handleBack());
        assertTrue(lastShown() instanceof ListResult);
    }

    @Test
    public void shortSearchesAreRefusedAndLongOnesStartOver() {
        storeTree();
        QuaraToPresenter presenter = presenter();
        presenter.onOpen();
        presenter.search("refund");
        // "refund" is refused as too short with a single argument-less view call, and the
        // presenter stays ready for input.
        assertEquals(Collections.singletonList("showSearchTooShort"), viewCalls.get(viewCalls.size() - 1));
        assertTrue(presenter.isReady());

        presenter.search("refund for my order");
        // The longer query is passed on with "tree", the first value storeTree gives the section;
        // after that the presenter is not ready and has no state to save.
        assertEquals(Arrays.asList("showQueryInfo", "tree", "refund for my order"), viewCalls.get(viewCalls.size() - 1));
        assertFalse(presenter.isReady());
        assertNull(presenter.buildState());
    }

    @Test
    public void withNoStoredTreeTheFetchStopsAtItsHiddenRouteAndTheScreenFallsBackToEmpty() throws Exception {
        QuaraToPresenter presenter = presenter();
        presenter.onOpen();
        // With nothing in sections, onOpen shows the tree view and starts a fetch, and meanwhile
        // the saved state is marked archived.
        assertTrue(presenter.isTreeVisible());
        assertTrue(presenter.buildState().archived);
        // The fetch finishes off the test thread; the loop polls up to 100 times, 50 ms apart
        // (about five seconds), idling the main looper so posted results reach the view.
        for (int i = 0; i < 100 && !viewCalls.contains(Collections.singletonList("showEmpty")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(viewCalls.contains(Collections.singletonList("showEmpty")));
        // Once empty is shown, the tree is hidden and the manager no longer marks this user's
        // section as being fetched.
        assertFalse(presenter.isTreeVisible());
        assertFalse(manager.isFetchingSection(user));
    }
}
