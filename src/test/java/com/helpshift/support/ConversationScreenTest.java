/*
 * Drives the support conversation screen inside the game under Robolectric and checks its views
 * and flows. setUp starts a game already marked ready and stores a current user. startConversation
 * then calls SupportApi.startConversation, checks the started ParentActivity intent, and opens it
 * in a SupportHost to reach the ConversationFragment. Work the screen hands to background workers
 * is drained by settle, which alternates waiting on the Dispatcher with idling the main looper.
 * Signed requests fail here, so the tests check how each flow falls back: form errors, retry
 * buttons on rows, and download states set back.
 */
package com.helpshift.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.auth.bridge.AuthBridge;
import app.notification.NotificationChannels;
import app.bridge.StringDecoder;
import app.core.conversation.domain.messages.AttachmentMessage;
import app.core.conversation.domain.messages.DownloadState;
import app.core.conversation.domain.messages.ImageMessage;
import app.core.conversation.domain.messages.MessageAuthor;
import app.auth.storage.ConfigStorage;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.evrivel.ue4.GameActivity;
import com.helpshift.support.activities.ParentActivity;
import com.helpshift.support.contactus.ConversationFragment;
import com.helpshift.support.helpers.NotificationHelper;
import com.helpshift.support.ui.SupportHost;
import com.helpshift.util.threading.Dispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import sdk.core.R;

/**
 * The conversation screen as SupportApi.startConversation opens it from the game: the form, the
 * rows, the smart-intent view, the screenshot and the support notification. The game's start
 * leaves the component not ready (its migration stops at hidden text), so each test marks it ready
 * and started, as a finished initSupport would.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationScreenTest {
    /**
     * Started fresh in setUp for each test. The API calls, the notification and the channel helper
     * all use it as their context.
     */
    private GameActivity game;

    /**
     * Nothing in the program adds a user, so the test stores the current one itself.
     */
    private static void installUser() {
        // Writes one config row, id 1 and key user-key, through the application's database, so the
        // screen finds a current user when it loads.
        AuthBridge.getDatabase(RuntimeEnvironment.getApplication()).addConfig(
                new ConfigStorage(1L, "user-key", null, null, null, null, null, null, null, null, null, true, false));
    }

    @Before
    public void setUp() throws Exception {
        game = SupportStartTest.startReadyGame();
        installUser();
    }

    private ConversationFragment open(Intent intent) {
        SupportHost host = SupportScreensTest.host(intent);
        // The host places the conversation screen in its container, so the fragment is looked up
        // by the container id.
        Fragment screen = host.getChildFragmentManager().findFragmentById(host.getContainerId());
        return (ConversationFragment) screen;
    }

    private ConversationFragment startConversation() {
        SupportApi.startConversation(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        // Checks that the API launched the support parent activity before its intent is reused to
        // build the host.
        assertEquals(ParentActivity.class.getName(), started.getComponent().getClassName());
        return open(started);
    }

    /** Lets the workers finish and the main looper run what they posted. */
    private static void settle(int millis) throws InterruptedException {
        // Runs millis / 10 rounds, each draining the workers, idling the main looper and sleeping
        // 10 ms. settle(500) gives 50 rounds, and a value under 10 runs none.
        for (int i = 0; i < millis / 10; i++) {
            // Workers are drained first so their posted results are already queued when the main
            // looper is idled.
            Dispatcher.getInstance().awaitPendingTasks();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String error(View root, int layoutId) {
        CharSequence error = ((TextInputLayout) root.findViewById(layoutId)).getError();
        // An unset error becomes null, so a field that passed validation can be checked with
        // assertNull.
        return error == null ? null : error.toString();
    }

    private static void type(View root, int id, String text) {
        ((TextInputEditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void startConversationOpensTheScreenWithItsFormListAndSmartIntentView() {
        ConversationFragment screen = startConversation();
        View root = screen.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.hs__conversationDetail).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.hs__email).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.screenshot_view_container).getVisibility());
        // Each pair is a view id and a string resource. The two input fields and the username are
        // compared by hint, the attach and send buttons by their text.
        int[][] words = {{R.id.hs__conversationDetail, R.string.hs__new_conversation_hint}, {R.id.hs__username, R.string.hs__username_hint},
                {R.id.hs__email, R.string.hs__email_hint}, {R.id.hs__attach_screenshot, R.string.hs__attach_screenshot_btn}, {R.id.hs__sendMessageBtn, R.string.hs__send_msg_btn}};
        for (int[] word : words) {
            TextView view = (TextView) root.findViewById(word[0]);
            // EditText extends TextView, so the instanceof check picks the hint for inputs and the
            // label for buttons.
            assertEquals(screen.getString(word[1]), (view instanceof EditText ? view.getHint() : view.getText()).toString());
        }
        assertEquals(View.GONE, root.findViewById(R.id.progress_bar).getVisibility());
        assertNotNull(((RecyclerView) root.findViewById(R.id.hs__messagesList)).getAdapter());
        // The presenter finds no stored intent tree (its store runs hidden SQL) and asks for it;
        // the request fails (hidden route and signing), so the view is closed with its empty state.
        assertEquals(View.GONE, root.findViewById(R.id.hs__smart_intent_container_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.hs__si_empty_search_result_view).getVisibility());
    }

    @Test
    public void theFormShowsEachFieldsValidationResultAndSendsOnlyAValidOne() throws Exception {
        ConversationFragment screen = startConversation();
        View root = screen.getView();
        View send = root.findViewById(R.id.hs__sendMessageBtn);

        // On an empty form, the detail and name fields get errors while the blank email gets none.
        send.performClick();
        assertEquals(screen.getString(R.string.hs__conversation_detail_error), error(root, R.id.hs__conversationDetailWrapper));
        assertEquals(screen.getString(R.string.hs__username_blank_error), error(root, R.id.hs__usernameWrapper));
        assertNull(error(root, R.id.hs__emailWrapper));

        // Punctuation alone fails the description check, a name passes, and an address ending in @
        // fails the email check.
        type(root, R.id.hs__conversationDetail, "?!?!?!?!?!?!");
        type(root, R.id.hs__username, "Ann");
        type(root, R.id.hs__email, "ann@");
        send.performClick();
        assertEquals(screen.getString(R.string.hs__invalid_description_error), error(root, R.id.hs__conversationDetailWrapper));
        assertNull(error(root, R.id.hs__usernameWrapper));
        assertEquals(screen.getString(R.string.hs__invalid_email_error), error(root, R.id.hs__emailWrapper));

        // Five letters are rejected as too short. The progress bar stays hidden because nothing
        // was sent.
        type(root, R.id.hs__conversationDetail, "short");
        type(root, R.id.hs__email, "ann@example.test");
        send.performClick();
        assertEquals(screen.getString(R.string.hs__description_invalid_length_error), error(root, R.id.hs__conversationDetailWrapper));
        assertEquals(View.GONE, root.findViewById(R.id.progress_bar).getVisibility());

        // A valid form is sent; the send stops at request signing (hidden MAC algorithm), so the
        // form shows the network error and stops its progress.
        type(root, R.id.hs__conversationDetail, "The game stops loading");
        send.performClick();
        assertNull(error(root, R.id.hs__conversationDetailWrapper));
        assertNull(error(root, R.id.hs__emailWrapper));
        // Gives the send time to fail on a worker and post back. Afterwards the bar is hidden
        // again and no toast was shown.
        settle(500);
        assertEquals(View.GONE, root.findViewById(R.id.progress_bar).getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aPickedScreenshotIsCopiedShownAndRemoved() throws Exception {
        ConversationFragment screen = startConversation();
        View root = screen.getView();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 20 by 10 PNG made with ImageIO, registered as the stream behind the URI so the
        // screen can read and copy it.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = Uri.parse("content://media/external/images/2");
        shadowOf(screen.getContext().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        root.findViewById(R.id.hs__attach_screenshot).performClick();
        Intent pick = shadowOf(screen.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick result goes straight to the fragment with request code 1 and the URI as its
        // data.
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));
        // Copying the picture runs on workers, so a longer settle is used before the preview is
        // checked.
        settle(1000);
        assertEquals(View.VISIBLE, root.findViewById(R.id.screenshot_view_container).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.hs__screenshot).getVisibility());

        // Removing the picture hides the whole preview container again.
        root.findViewById(R.id.hs__remove_screenshot).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.screenshot_view_container).getVisibility());
    }

    @Test
    public void aPickedIntentBecomesAUserRowThatFailsAtSigningCanBeRetriedAndCopied() throws Exception {
        ConversationFragment screen = startConversation();
        RecyclerView list = (RecyclerView) screen.getView().findViewById(R.id.hs__messagesList);
        // The path from the top intent to the leaf. Only the last label, Refund, appears on the
        // row.
        screen.onIntentSelected(Arrays.asList("Billing", "Refund"));
        settle(500);
        // Measure and layout at 480 by 800 make the RecyclerView create its rows. Without them
        // getChildAt(0) has no row to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("Refund", ((TextView) row.findViewById(R.id.smart_intent_leaf_label)).getText().toString());
        // Once signing has failed, the date line shows the sending-failed text.
        assertEquals(screen.getString(R.string.hs__sending_fail_msg), ((TextView) row.findViewById(R.id.user_date_text)).getText().toString());
        View retry = row.findViewById(R.id.user_message_retry_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Its context menu offers to copy the labels (joined by a hidden separator).
        ContextMenuBuilder menu = new ContextMenuBuilder(screen.getContext());
        row.findViewById(R.id.smart_intent_user_message_layout).createContextMenu(menu);
        // The menu holds one item, the copy action. Performing it puts the joined labels on the
        // clipboard.
        assertEquals(1, menu.size());
        assertTrue(menu.performItemAction(menu.getItem(0), 0));
        ClipboardManager clipboard = (ClipboardManager) screen.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Only the two ends are compared, so the separator between the labels is not checked.
        assertTrue(copied.startsWith("Billing") && copied.endsWith("Refund"));

        // The retry is sent again and fails the same way. After a new layout the row shows its
        // retry button once more.
        assertTrue(retry.performClick());
        settle(500);
        list.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.user_message_retry_button).getVisibility());
    }

    @Test
    public void tappingAnAgentsImageOrFileDownloadsItThroughTheSignedDispatcher() throws Exception {
        ConversationFragment screen = startConversation();
        // An image message whose thumbnail is already downloaded. Tapping it moves it to the
        // full-image downloading state.
        ImageMessage image = new ImageMessage(new MessageAuthor("Ann", true), "10:00", "ten", false, "a.png", 2048,
                DownloadState.THUMBNAIL_DOWNLOADED);
        image.url = "https://example.test/a.png";
        screen.onImageClicked(image);
        assertEquals(DownloadState.IMAGE_DOWNLOADING, image.downloadState);
        // A file message with a null author that has not started downloading. Tapping it moves it
        // to downloading.
        AttachmentMessage file = new AttachmentMessage(null, "10:00", "ten", false, "log.txt", 100,
                DownloadState.DOWNLOAD_NOT_STARTED);
        file.url = "https://example.test/log.txt";
        screen.onAttachmentClicked(file);
        assertEquals(DownloadState.DOWNLOADING, file.downloadState);
        // The request is signed with the hidden MAC algorithm, so both fail and go back.
        settle(1000);
        // Each failed download returns its message to the state it had before the tap, and no
        // image path is stored.
        assertEquals(DownloadState.THUMBNAIL_DOWNLOADED, image.downloadState);
        assertEquals(DownloadState.DOWNLOAD_NOT_STARTED, file.downloadState);
        assertNull(image.imagePath);
    }

    @Test
    public void theSupportNotificationOpensTheConversationAndReportsTheCount() {
        // The handler records the calls made to the registered URI handler. After the looper runs,
        // the count of 2 from buildNotification arrives as one call.
        SupportJobsTest.RecordingHandler handler = new SupportJobsTest.RecordingHandler();
        SupportSdk.registerUriHandler(handler);
        // Conversation id 5, publish id pub-1, a count of 2 and the reply text as the body.
        Notification notification = NotificationHelper.buildNotification(game, 5L, "pub-1", 2, "New reply").build();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("count 2"), handler.calls);
        assertEquals("New reply", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getQuantityString with 2 as both the quantity and the format argument gives the expected
        // plural title.
        assertEquals(game.getResources().getQuantityString(R.plurals.hs__notification_content_title, 2, 2),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The intent saved behind the notification carries the conversation id 5 under a decoded
        // key. Opening it in a host yields a conversation screen.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(5L, opened.getLongExtra(StringDecoder.decode(888), 0));
        assertNotNull(open(opened));
        // applyChannel returns the notification set on the support channel. Its id is compared
        // with decoded text.
        Notification channelled = new NotificationChannels(game)
                .applyChannel(notification, NotificationChannels.ChannelType.SUPPORT);
        assertEquals(StringDecoder.decode(7471), channelled.getChannelId());
    }
}
