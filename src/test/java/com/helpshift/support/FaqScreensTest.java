/*
 * Drives the FAQ screens that SupportApi.startFaqWithOptions opens from a started game activity
 * under Robolectric, then inspects the fragments and views that appear. openFaq starts the screen
 * and builds a SupportHost from the intent the game launched. settle then lets background and
 * main-thread work finish before any assertion runs. flowOf and shownIn find the FAQ flow fragment
 * in the host's container and the child shown in its list container. The presenter is driven
 * directly, or through views and menu items, and recorded scans the pending analytics queue for
 * events the screens logged.
 */
package com.helpshift.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.analytics.AnalyticsEventType;
import app.analytics.model.AnalyticsEvent;
import app.bridge.StringDecoder;
import app.resources.SupportStringIds;
import app.resources.ViewIds;

import com.evrivel.ue4.GameActivity;
import com.helpshift.support.activities.ParentActivity;
import com.helpshift.support.contactus.ConversationFragment;
import com.helpshift.support.controllers.FaqPresenter;
import com.helpshift.support.flows.ActionItem;
import com.helpshift.support.flows.FlowItem;
import com.helpshift.support.flows.SearchItem;
import com.helpshift.support.flows.SectionItem;
import com.helpshift.support.sections.SectionPagerFragment;
import com.helpshift.support.sections.SectionsFragment;
import com.helpshift.support.ui.DynamicFormFragment;
import com.helpshift.support.ui.FaqFlowFragment;
import com.helpshift.support.ui.FaqListFragment;
import com.helpshift.support.ui.FlowAction;
import com.helpshift.support.ui.SearchFragment;
import com.helpshift.support.ui.SearchResultFragment;
import com.helpshift.support.ui.SupportHost;
import com.helpshift.util.SdkState;
import com.helpshift.util.threading.Dispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.core.R;

/**
 * The FAQ screens as SupportApi.startFaq opens them from the game. The FAQ database's statements
 * and the server's charset are hidden, so no section or FAQ ever loads: the screens show their
 * failed or empty states, and navigation runs on sections made in the test.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqScreensTest {
    /**
     * A fresh started game for each test, so every test reads its own intent queue and activity
     * state.
     */
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        // The SDK is already ready when the game comes back from this helper, so startFaq opens a
        // screen instead of waiting.
        game = SupportStartTest.startReadyGame();
    }

    /**
     * Alternates draining the dispatcher's background tasks and idling the main looper. Background
     * work can post to the main thread and the reverse, so a single round could miss the second
     * hop; three rounds allow a few such hand-offs.
     */
    private static void settle() {
        for (int i = 0; i < 3; i++) {
            Dispatcher.getInstance().awaitPendingTasks();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Each call takes the game's next started activity intent, so it must follow the start
     * directly. settle runs only after the host exists, so its first loads and fetches have
     * finished when it is returned.
     */
    private SupportHost openFaq(Map<String, Object> options) {
        SupportApi.startFaqWithOptions(game, options);
        SupportHost host = SupportScreensTest.host(Shadows.shadowOf(game).getNextStartedActivity());
        settle();
        return host;
    }

    /**
     * The cast holds only while the host's container shows the FAQ flow; after a dynamic form or a
     * FAQ opens there, it fails.
     */
    private static FaqFlowFragment flowOf(SupportHost host) {
        return (FaqFlowFragment) host.getChildFragmentManager().findFragmentById(host.getContainerId());
    }

    private static Fragment shownIn(FaqFlowFragment flow) {
        // The presenter's screen changes are pending transactions, so without executing them first
        // the previous child fragment would still be found.
        flow.getChildManager().executePendingTransactions();
        return flow.getChildManager().findFragmentById(ViewIds.list_fragment_container);
    }

    /**
     * Any event still in the pending queue counts, including one logged by an earlier step of the
     * same test; events already flushed are not seen.
     */
    private static boolean recorded(AnalyticsEventType type) {
        for (AnalyticsEvent event : SdkState.getSdk().getAnalytics().getPendingEvents()) {
            if (event.type == type) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startFaqOpensTheSectionsWhichFailToLoadAndSayIt() {
        // An empty options map gives the default entry, which is the sections screen.
        SupportHost host = openFaq(new HashMap<String, Object>());

        FaqFlowFragment flow = flowOf(host);
        SectionsFragment sections = (SectionsFragment) shownIn(flow);
        assertNotNull(sections);
        assertTrue(recorded(AnalyticsEventType.SUPPORT_LAUNCH));
        // The stored sections fail to load and so does the fetch: no sections, error state 3, and
        // the network error under the sections.
        assertEquals(0, sections.sectionCount);
        assertEquals(3, host.getHostState());
        // With no sections loaded, no FAQ list fragment is nested inside the sections screen.
        assertNull(sections.getChildManager().findFragmentById(ViewIds.faq_fragment_container));
        // The snackbar is looked up from the window's root view, not from the sections fragment's
        // own view tree.
        TextView snackbarText = (TextView) sections.getView().getRootView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(game.getString(SupportStringIds.hs__network_error_msg), snackbarText.getText().toString());
    }

    @Test
    public void theSectionPagerOpensOnTheChosenSectionAndASectionOpensItsList() {
        FaqFlowFragment flow = flowOf(openFaq(new HashMap<String, Object>()));
        FaqPresenter presenter = flow.getPresenter();

        // As SectionListFragment hands a tapped section to the presenter.
        Bundle tapped = new Bundle();
        // Mimics a section tap: all sections under one key and the tapped one under another. The
        // second constructor value is what the tap names. With "b" at index 1 of three, the pager
        // shows 3 pages, starts on page 1 and titles it "B", the third value.
        tapped.putParcelableArrayList(StringDecoder.decode(1191), new ArrayList<>(Arrays.asList(
                new Section("10", "a", "A"), new Section("11", "b", "B"), new Section("12", "c", "C"))));
        tapped.putString(StringDecoder.decode(1192), "b");
        presenter.openSectionDetail(tapped);
        SectionPagerFragment pager = (SectionPagerFragment) shownIn(flow);
        ViewPager viewPager = (ViewPager) pager.getView().findViewById(ViewIds.section_pager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals("B", viewPager.getAdapter().getPageTitle(1));

        // A name matching no section does not fail; the rebuilt pager starts on page 0.
        tapped.putString(StringDecoder.decode(1192), "unknown");
        presenter.openSectionDetail(tapped);
        settle();
        pager = (SectionPagerFragment) shownIn(flow);
        assertEquals(0, ((ViewPager) pager.getView().findViewById(ViewIds.section_pager)).getCurrentItem());

        // One section's list: its section is not stored, so the list stays empty.
        presenter.showSection("b");
        // showSection replaces the pager with one section's FAQ list. When that section is not
        // found, the list gets no adapter at all rather than an empty one.
        settle();
        FaqListFragment list = (FaqListFragment) shownIn(flow);
        assertNull(((RecyclerView) list.getView().findViewById(ViewIds.question_list)).getAdapter());

        // A FAQ tapped in a list is neither stored nor fetched: the invalid-FAQ error.
        presenter.showResults("faq-1", null);
        settle();
        TextView snackbarText = (TextView) flow.getView().getRootView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(game.getString(SupportStringIds.hs__invalid_faq_publish_id_error), snackbarText.getText().toString());
    }

    @Test
    public void searchShowsItsResultsAndTheTopResultsGoBackWhenNoneHelps() {
        FaqFlowFragment flow = flowOf(openFaq(new HashMap<String, Object>()));
        FaqPresenter presenter = flow.getPresenter();

        // startSearch shows the search screen with the query kept, but nothing stored can match
        // it.
        presenter.startSearch("password");
        settle();
        SearchFragment search = (SearchFragment) shownIn(flow);
        assertEquals("password", search.getCurrentQuery());
        // No FAQ is stored, so only the footer row holding the query is listed.
        assertEquals(0, search.getResultCount());

        presenter.showSearchResults("password");
        settle();
        SearchResultFragment results = (SearchResultFragment) shownIn(flow);
        RecyclerView list = (RecyclerView) results.getView().findViewById(ViewIds.search_result);
        // The results list still holds one row with nothing stored, and tapping that row returns
        // the flow to the search screen.
        assertEquals(1, list.getAdapter().getItemCount());
        // The RecyclerView only creates its child views on layout, so it is measured and laid out
        // by hand; otherwise getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 100, 1000);
        list.getChildAt(0).performClick();
        settle();
        assertTrue(shownIn(flow) instanceof SearchFragment);
    }

    @Test
    public void theActionBarsSearchFieldSearchesAsTypedAndShowsTheResultsOnSubmit() {
        SupportHost host = openFaq(new HashMap<String, Object>());
        FaqFlowFragment flow = flowOf(host);
        // The menu comes from the activity's shadow, and the search item is visible while the FAQ
        // flow is shown.
        MenuItem item = Shadows.shadowOf(host.getActivity()).getOptionsMenu().findItem(ViewIds.hs__search);
        assertTrue(item.isVisible());
        SearchView field = (SearchView) item.getActionView();

        // Setting the query without submitting updates the live search screen; submitting the same
        // text then replaces it with the results screen.
        field.setQuery("password", false);
        settle();
        assertEquals("password", ((SearchFragment) shownIn(flow)).getCurrentQuery());
        field.setQuery("password", true);
        settle();
        assertTrue(shownIn(flow) instanceof SearchResultFragment);
    }

    @Test
    public void anOpenedFaqShowsItsTitleAndBodyInPlaceOfTheFlowAndTakesAHelpfulMark() {
        SupportHost host = openFaq(new HashMap<String, Object>());
        // A query typed and submitted in the action bar's field, which the rebuilt menu restores.
        ((SearchView) Shadows.shadowOf(host.getActivity()).getOptionsMenu().findItem(ViewIds.hs__search).getActionView()).setQuery("lost progress", true);
        settle();
        // The FAQ's title is "Reset password" and its body holds "Open settings.", which the
        // content view shows title first.
        host.showFaq(new Faq(1L, "faq-1", "<p>Open settings.</p>", "en", "Account", "Reset password", "Open settings.", 0, true, null, null));
        settle();

        // The FAQ screen replaces the flow in the host's own container, so it is read from there
        // and not from the flow's list container.
        View screen = host.getChildFragmentManager().findFragmentById(host.getContainerId()).getView();
        String content = ((TextView) screen.findViewById(ViewIds.faq_content_view)).getText().toString();
        assertTrue(content.startsWith("Reset password") && content.contains("Open settings."));
        // The search item is hidden while a FAQ is shown, even though the rebuilt menu restored
        // the earlier query.
        assertFalse(Shadows.shadowOf(host.getActivity()).getOptionsMenu().findItem(ViewIds.hs__search).isVisible());
        // A helpful mark swaps the footer text for the helpful message and hides the unhelpful
        // button, so no second mark can be given.
        screen.findViewById(ViewIds.helpful_button).performClick();
        assertEquals(game.getString(SupportStringIds.hs__question_helpful_message), ((TextView) screen.findViewById(ViewIds.question_footer_message)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(ViewIds.unhelpful_button).getVisibility());
    }

    @Test
    public void theGamesFlowItemsOpenADynamicFormWhoseItemsNavigate() {
        // Passing flow items under this option key makes openFaq show a dynamic form in the host's
        // container instead of the sections.
        List<FlowItem> items = new ArrayList<FlowItem>(Arrays.asList(new SectionItem("Billing", "b"), new SearchItem("Search")));
        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put(StringDecoder.decode(1822), items);
        SupportHost host = openFaq(options);

        DynamicFormFragment form = (DynamicFormFragment) host.getChildFragmentManager().findFragmentById(host.getContainerId());
        assertTrue(recorded(AnalyticsEventType.DYNAMIC_FORM_OPEN));
        RecyclerView list = (RecyclerView) form.getView().findViewById(ViewIds.flow_list);
        list.measure(0, 0);
        list.layout(0, 0, 100, 1000);
        // Each row is a plain TextView holding its item's label, so the first row reads "Billing".
        assertEquals("Billing", ((TextView) list.getChildAt(0)).getText().toString());

        // The section item opens the FAQ flow on that section's list.
        list.getChildAt(0).performClick();
        settle();
        FaqFlowFragment flow = flowOf(host);
        assertTrue(shownIn(flow) instanceof FaqListFragment);
        // The section item's second value, "b", reaches the flow fragment as an argument and
        // selects the list it shows.
        assertEquals("b", flow.getArguments().getString(StringDecoder.decode(1308)));
    }

    @Test
    public void aFlowItemStartingAConversationOpensTheConversationScreen() throws Exception {
        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put(StringDecoder.decode(1822), new ArrayList<FlowItem>(Arrays.asList(new ActionItem("Contact us", FlowAction.START_NEW_CONVERSATION))));
        SupportHost host = openFaq(options);

        RecyclerView list = (RecyclerView) host.getChildFragmentManager().findFragmentById(host.getContainerId()).getView().findViewById(ViewIds.flow_list);
        list.measure(0, 0);
        list.layout(0, 0, 100, 1000);
        list.getChildAt(0).performClick();
        settle();
        // The action replaces the host container's content with the conversation fragment rather
        // than nesting it in a flow.
        assertTrue(host.getChildFragmentManager().findFragmentById(host.getContainerId()) instanceof ConversationFragment);
    }

    @Test
    public void theReviewPromptRatesGivesFeedbackOrClosesAndEndsItsActivity() {
        // A new HSReview activity is built for each button, because every click finishes the
        // activity it was made in.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        for (int button : buttons) {
            HSReview review = Robolectric.buildActivity(HSReview.class).setup().get();
            // The prompt is the support library's AlertDialog, taken as the latest dialog
            // Robolectric saw.
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            // Idling lets the work posted by the click run before the finishing state and the
            // started intent are read.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertTrue(review.isFinishing());
            // The intent is read for every button, but only the neutral button's intent is
            // checked.
            Intent started = Shadows.shadowOf(review).getNextStartedActivity();
            if (button == DialogInterface.BUTTON_NEUTRAL) {
                // Feedback opens the conversation.
                assertEquals(ParentActivity.class.getName(), started.getComponent().getClassName());
                // The conversation intent carries 1 under this extra key; 0 is the fallback when
                // the extra is absent.
                assertEquals(1, started.getIntExtra(StringDecoder.decode(1849), 0));
            }
        }
        // Checked once after the loop, so it holds if any of the three clicks logged the event.
        assertTrue(recorded(AnalyticsEventType.REVIEWED_APP));
    }
}
