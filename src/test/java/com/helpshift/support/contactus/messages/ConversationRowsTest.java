/*
 * Exercises each conversation row adapter without a running screen: every test creates one holder
 * with create against a RecyclerView, binds messages in several states into that same holder, and
 * reads texts, visibility, alpha and enablement from its views. Rebinding one holder checks that
 * bind undoes what the previous state set. Taps go through performClick, whose result tells
 * whether a click listener is attached, and a Recorder gathers what the adapters forward to
 * MessageListener so the order of reported events can be compared at the end.
 */
package com.helpshift.support.contactus.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.view.ContextThemeWrapper;

import app.core.conversation.domain.messages.ActionCardMessage;
import app.core.conversation.domain.messages.AttachmentMessage;
import app.core.conversation.domain.messages.DownloadState;
import app.core.conversation.domain.messages.ImageMessage;
import app.core.conversation.domain.messages.MessageAuthor;
import app.core.conversation.domain.messages.SendStatus;
import app.core.conversation.domain.messages.SmartIntentMessage;

import sdk.core.R;
import sdk.core.conversation.model.message.DisplayOptions;
import sdk.core.conversation.model.message.DividerMessage;
import sdk.core.conversation.model.message.PublishIdMessage;
import sdk.core.conversation.model.message.RedactedMessage;
import sdk.core.conversation.model.message.ScreenshotMessage;
import sdk.core.conversation.model.message.SystemMessage;

/**
 * Each conversation row created in a list and bound from its message: the texts and views that
 * its states show, and what its taps tell the conversation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationRowsTest {
    /**
     * Wrapping the application in AppTheme lets theme attributes referenced by the row layouts
     * resolve when rows are inflated.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    /**
     * Passed to every create call as the parent, so inflated rows get layout params from this
     * list.
     */
    private final RecyclerView list = new RecyclerView(context);

    {
        // Runs in an instance initializer after the fields above exist; RecyclerView needs a
        // layout manager to generate layout params for children, and those params are the margin
        // params the gap check reads.
        list.setLayoutManager(new LinearLayoutManager(context));
    }

    /** Keeps what the rows report. */
    static class Recorder implements MessageAdapter.MessageListener {
        /**
         * Each callback appends one string carrying its argument, so a test compares the whole
         * ordered list and any unexpected callback shows up as an extra entry.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * The position comes from the holder; a holder never attached to the list reports -1,
         * which is why the expected retry entries read "retry -1".
         */
        public void onRetryClicked(int position) { calls.add("retry " + position); }
        public void onCreateMessageContextMenu(ContextMenu menu, String text) { calls.add("menu " + text); }
        public void onImageClicked(ImageMessage message) { calls.add("image"); }
        public void onAttachmentClicked(AttachmentMessage message) { calls.add("file " + message.fileName); }
        public void onActionCardClicked(ActionCardMessage message) { calls.add("card " + message.actionCard.title); }
        public void onScreenshotClick(ScreenshotMessage message) { calls.add("screenshot"); }
        public void onAttachmentClick(sdk.core.conversation.model.message.AttachmentMessage message) { calls.add("attachment " + message.fileName); }
    }

    /**
     * A missing id throws NullPointerException and a view that is not a TextView throws
     * ClassCastException, so a wrong id fails loudly.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void systemRowsShowTheirTextsAndTheFirstRowGetsTheWiderGap() {
        RedactedAdapter redacted = new RedactedAdapter(context);
        RedactedAdapter.RedactedViewHolder redactedRow = redacted.create(list);
        // A count of 3 selects the plural text formatted with the count, and rebinding with 1
        // selects the single text, so the count decides which string appears.
        redacted.bind(redactedRow, new RedactedMessage(3));
        assertEquals(context.getString(R.string.hs__conversation_redacted_status_multiple, 3), text(redactedRow.itemView, R.id.conversation_redacted_view));
        redacted.bind(redactedRow, new RedactedMessage(1));
        assertEquals(context.getString(R.string.hs__conversation_redacted_status), text(redactedRow.itemView, R.id.conversation_redacted_view));

        DividerAdapter divider = new DividerAdapter(context);
        DividerAdapter.DividerViewHolder dividerRow = divider.create(list);
        // The flag decides the closed view's visibility; rebinding with false checks that bind
        // hides it again.
        divider.bind(dividerRow, new DividerMessage(true));
        assertTrue(shown(dividerRow.itemView, R.id.conversation_closed_view));
        divider.bind(dividerRow, new DividerMessage(false));
        assertFalse(shown(dividerRow.itemView, R.id.conversation_closed_view));
        // Checked after both binds, so the divider's description holds whatever the flag was.
        assertEquals(context.getString(R.string.hs__conversations_divider_voice_over),
                dividerRow.itemView.findViewById(R.id.conversations_divider).getContentDescription());

        SystemMessageAdapter system = new SystemMessageAdapter(context);
        SystemMessageAdapter.SystemMessageViewHolder systemRow = system.create(list);
        system.bind(systemRow, new SystemMessage("closed by agent", true));
        // Top margin after binding with the flag true; rebinding the same holder with false must
        // leave a smaller margin, so bind sets the gap both ways.
        int firstGap = ((ViewGroup.MarginLayoutParams) systemRow.itemView.getLayoutParams()).topMargin;
        system.bind(systemRow, new SystemMessage("reopened", false));
        assertEquals("reopened", text(systemRow.itemView, R.id.system_message));
        assertTrue(firstGap > ((ViewGroup.MarginLayoutParams) systemRow.itemView.getLayoutParams()).topMargin);
    }

    @Test
    public void publishIdRowShowsTheIdAndOffersItsMenuOnlyForASplittableLabel() {
        PublishIdAdapter adapter = new PublishIdAdapter(context);
        Recorder recorder = new Recorder();
        adapter.setListener(recorder);
        PublishIdAdapter.PublishIdViewHolder row = adapter.create(list);
        adapter.bind(row, new PublishIdMessage("4711", true));
        TextView label = (TextView) row.itemView.findViewById(R.id.issue_publish_id_label);
        assertEquals(context.getString(R.string.hs__conversation_issue_id_header, "4711"), label.getText().toString());
        assertEquals(context.getString(R.string.hs__conversation_publish_id_voice_over, "4711"), label.getContentDescription());
        // The label is split on a hidden separator: its token is not in the label, so no entry.
        row.onCreateContextMenu(null, label, null);
        // No entry means onCreateMessageContextMenu was never reached, which is also why a null
        // menu is safe to pass here.
        assertEquals(0, recorder.calls.size());
    }

    @Test
    public void smartIntentRowFollowsItsSendStatus() {
        UserQuaraToAdapter adapter = new UserQuaraToAdapter(context);
        Recorder recorder = new Recorder();
        adapter.setListener(recorder);
        UserQuaraToAdapter.QuaraToViewHolder row = adapter.create(list);
        // The first label fills the root label view and the second the leaf label view.
        List<String> labels = Arrays.asList("Billing", "Refund");
        View retry = row.itemView.findViewById(R.id.user_message_retry_button);

        // SENDING shows the sending text in place of the time, hides retry, disables the root
        // label and halves the container's alpha.
        adapter.bind(row, new SmartIntentMessage(null, "10:00", "ten", labels, SendStatus.SENDING));
        assertEquals("Billing", text(row.itemView, R.id.smart_intent_root_label));
        assertEquals("Refund", text(row.itemView, R.id.smart_intent_leaf_label));
        assertEquals(context.getString(R.string.hs__sending_msg), text(row.itemView, R.id.user_date_text));
        assertFalse(shown(row.itemView, R.id.user_message_retry_button));
        assertFalse(row.rootLabelView.isEnabled());
        assertEquals(0.5f, row.messageContainer.getAlpha(), 0f);

        adapter.bind(row, new SmartIntentMessage(null, "10:00", "ten", labels, SendStatus.UNSENT_RETRYABLE));
        assertEquals(context.getString(R.string.hs__sending_fail_msg), text(row.itemView, R.id.user_date_text));
        assertTrue(shown(row.itemView, R.id.user_message_retry_button));
        // performClick returns true only when a click listener is set; the tap reports the
        // unattached position -1.
        assertTrue(retry.performClick());
        assertEquals(Arrays.asList("retry -1"), recorder.calls);

        adapter.bind(row, new SmartIntentMessage(null, "10:00", "ten", labels, SendStatus.UNSENT_NOT_RETRYABLE));
        assertFalse(shown(row.itemView, R.id.user_message_retry_button));
        // False means the listener is removed for a non-retryable failure, so no second retry
        // entry is recorded.
        assertFalse(retry.performClick());

        adapter.bind(row, new SmartIntentMessage(null, "10:00", "ten", labels, SendStatus.SENT));
        assertEquals("10:00", text(row.itemView, R.id.user_date_text));
        // The description is built from the last text argument, "ten", not from the shown time
        // "10:00".
        assertEquals(context.getString(R.string.hs__user_sent_message_voice_over, "ten"), row.messageLayout.getContentDescription());
        assertTrue(row.leafLabelView.isEnabled());
        assertEquals(1.0f, row.messageContainer.getAlpha(), 0f);
        // Still one entry, so rebinding to SENT reported nothing.
        assertEquals(1, recorder.calls.size());
    }

    @Test
    public void screenshotRowFollowsItsStatus() {
        ScreenshotMessageAdapter adapter = new ScreenshotMessageAdapter(context);
        Recorder recorder = new Recorder();
        adapter.setListener(recorder);
        ScreenshotMessageAdapter.ScreenshotViewHolder row = adapter.create(list);
        // The one message object is mutated and rebound through each status below.
        ScreenshotMessage message = new ScreenshotMessage("shot.png", 2048, ScreenshotMessage.Status.SENDING, "10:00", "ten", new DisplayOptions(true));
        message.imagePath = "/none/shot.png";

        adapter.bind(row, message);
        assertEquals(context.getString(R.string.hs__sending_msg), text(row.itemView, R.id.date));
        assertTrue(shown(row.itemView, R.id.upload_attachment_progressbar));
        assertFalse(shown(row.itemView, R.id.user_message_retry_button));
        // While sending, the image has no click listener.
        assertFalse(row.attachmentImage.performClick());

        message.status = ScreenshotMessage.Status.UNSENT_RETRYABLE;
        adapter.bind(row, message);
        assertEquals(context.getString(R.string.hs__sending_fail_msg), text(row.itemView, R.id.date));
        // This retry tap records the first entry, "retry -1".
        assertTrue(row.retryButton.performClick());

        message.status = ScreenshotMessage.Status.UNSENT_NOT_RETRYABLE;
        // A non-retryable failure with an unsupported file type shows the unsupported-type text
        // instead of the failure text.
        message.fileTypeUnsupported = true;
        adapter.bind(row, message);
        assertEquals(context.getString(R.string.hs__file_type_unsupported), text(row.itemView, R.id.date));
        assertFalse(shown(row.itemView, R.id.user_message_retry_button));

        message.status = ScreenshotMessage.Status.SENT;
        adapter.bind(row, message);
        assertEquals("10:00", text(row.itemView, R.id.date));
        assertFalse(shown(row.itemView, R.id.upload_attachment_progressbar));
        assertEquals(1.0f, row.attachmentImage.getAlpha(), 0f);
        // Once SENT the image reports a tap, so the calls are exactly the earlier retry followed
        // by "screenshot".
        assertTrue(row.attachmentImage.performClick());
        assertEquals(Arrays.asList("retry -1", "screenshot"), recorder.calls);
    }

    @Test
    public void userAttachmentRowFollowsItsStatus() {
        UserAttachmentAdapter adapter = new UserAttachmentAdapter(context);
        Recorder recorder = new Recorder();
        adapter.setListener(recorder);
        UserAttachmentAdapter.AttachmentViewHolder row = adapter.create(list);
        // Fully qualified because the agent rows below use the imported AttachmentMessage of
        // another package.
        sdk.core.conversation.model.message.AttachmentMessage message = new sdk.core.conversation.model.message.AttachmentMessage(
                "log.txt", 100, sdk.core.conversation.model.message.AttachmentMessage.Status.SENDING, "10:00", "ten", new DisplayOptions(true));

        adapter.bind(row, message);
        assertEquals(context.getString(R.string.hs__sending_msg), text(row.itemView, R.id.date));
        assertTrue(shown(row.itemView, R.id.progress));
        // While sending, the attachment layout has no click listener.
        assertFalse(row.attachmentLayout.performClick());

        message.status = sdk.core.conversation.model.message.AttachmentMessage.Status.UNSENT_RETRYABLE;
        adapter.bind(row, message);
        assertTrue(shown(row.itemView, R.id.user_message_retry_button));
        // The retry button's description is set for accessibility once retry is shown.
        assertEquals(context.getString(R.string.hs__retry_button_voice_over), row.retryButton.getContentDescription());
        assertTrue(row.retryButton.performClick());

        message.status = sdk.core.conversation.model.message.AttachmentMessage.Status.SENT;
        adapter.bind(row, message);
        assertEquals("10:00", text(row.itemView, R.id.date));
        assertTrue(shown(row.itemView, R.id.attachment_icon));
        assertFalse(shown(row.itemView, R.id.user_message_retry_button));
        // A sent attachment reports its tap with the file name, giving "attachment log.txt".
        assertTrue(row.attachmentLayout.performClick());

        message.status = sdk.core.conversation.model.message.AttachmentMessage.Status.DOWNLOAD_NOT_STARTED;
        // A user attachment not yet downloaded shows the download button.
        adapter.bind(row, message);
        assertTrue(shown(row.itemView, R.id.download_button));
        // subList(0, 2) pins only the first two entries and throws if fewer were recorded; later
        // entries are not checked.
        assertEquals(Arrays.asList("retry -1", "attachment log.txt"), recorder.calls.subList(0, 2));
    }

    @Test
    public void agentRowsShowTheirDownloadStateAndReportTaps() {
        Recorder recorder = new Recorder();
        ImageMessageAdapter images = new ImageMessageAdapter(context);
        images.setListener(recorder);
        ImageMessageAdapter.ImageViewHolder imageRow = images.create(list);
        // THUMBNAIL_DOWNLOADED shows the download button and dims the image to 0.25 alpha.
        ImageMessage image = new ImageMessage(new MessageAuthor("Ann", true), "10:00", "ten", true, "a.png", 2048, DownloadState.THUMBNAIL_DOWNLOADED);
        images.bind(imageRow, image);
        assertTrue(shown(imageRow.itemView, R.id.download_button));
        assertEquals(0.25f, imageRow.imageView.getAlpha(), 0f);
        // The download tap is reported through onImageClicked, giving the final list's first
        // entry, "image".
        assertTrue(imageRow.downloadButton.performClick());
        image.downloadState = DownloadState.IMAGE_DOWNLOADING;
        images.bind(imageRow, image);
        assertTrue(shown(imageRow.itemView, R.id.download_attachment_progressbar));
        // While the image downloads the image view has no listener, so nothing is recorded.
        assertFalse(imageRow.imageView.performClick());
        image.downloadState = DownloadState.IMAGE_DOWNLOADED;
        images.bind(imageRow, image);
        assertFalse(shown(imageRow.itemView, R.id.download_progressbar_container));
        assertEquals(1.0f, imageRow.imageView.getAlpha(), 0f);
        // The description joins the author name and the text argument with a space: "Ann" and
        // "ten" give "Ann ten".
        assertEquals("Ann ten", imageRow.layout.getContentDescription());

        AttachmentMessageAdapter files = new AttachmentMessageAdapter(context);
        files.setListener(recorder);
        AttachmentMessageAdapter.AttachmentViewHolder fileRow = files.create(list);
        // A null author and DOWNLOAD_NOT_STARTED leave the file icon hidden behind the download
        // button.
        AttachmentMessage file = new AttachmentMessage(null, "10:00", "ten", false, "log.txt", 100, DownloadState.DOWNLOAD_NOT_STARTED);
        files.bind(fileRow, file);
        assertTrue(shown(fileRow.itemView, R.id.download_button));
        assertFalse(shown(fileRow.itemView, R.id.attachment_icon));
        file.downloadState = DownloadState.DOWNLOADED;
        files.bind(fileRow, file);
        assertTrue(shown(fileRow.itemView, R.id.attachment_icon));
        assertEquals("log.txt", text(fileRow.itemView, R.id.attachment_file_name));
        // Tapping a downloaded file reports it by name, adding "file log.txt".
        assertTrue(fileRow.messageView.performClick());

        AdminActionCardAdapter cards = new AdminActionCardAdapter(context);
        cards.setListener(recorder);
        AdminActionCardAdapter.ActionCardViewHolder cardRow = cards.create(list);
        ActionCardMessage card = new ActionCardMessage(new MessageAuthor("Ann", true), "10:00", "ten", false,
                new ActionCardMessage.ActionCard(null, "Order", new ActionCardMessage.Action("Track")), DownloadState.IMAGE_DOWNLOADING);
        cards.bind(cardRow, card);
        assertTrue(shown(cardRow.itemView, R.id.download_progressbar));
        assertEquals("Order", text(cardRow.itemView, R.id.action_card_title));
        // The date line joins author name and time, "Ann 10:00", unlike the image row's
        // description, which uses the text argument.
        assertEquals("Ann 10:00", text(cardRow.itemView, R.id.admin_date_text));
        assertTrue(cardRow.actionButton.performClick());
        // The three adapters share one recorder, and each of the three listener-backed taps adds
        // exactly one entry in tap order.
        assertEquals(Arrays.asList("image", "file log.txt", "card Order"), recorder.calls);
    }
}
