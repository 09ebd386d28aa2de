/*
 * Both methods sort the given list in place by createdAt, ascending; Long.compare avoids the
 * overflow a subtraction of two longs could cause, and the stable sort keeps equal times in their
 * earlier order.
 */
package app.issue;

import app.issue.message.Message;
import app.issue.model.SupportAction;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders issues and messages oldest first, so batches and merges follow creation order.
 */
public class IssueUtils {
    public static void sort(List<SupportAction> issues) {
        Collections.sort(issues, new Comparator<SupportAction>() {
            @Override
            public int compare(SupportAction first, SupportAction second) {
                // For createdAt 200 and 100 this is positive, so the second issue moves ahead.
                return Long.compare(first.createdAt, second.createdAt);
            }
        });
    }

    /**
     * Only sorts the messages by createdAt; nothing else about them is changed.
     */
    public static void prepareMessages(List<Message> messages) {
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message first, Message second) {
                return Long.compare(first.createdAt, second.createdAt);
            }
        });
    }
}
