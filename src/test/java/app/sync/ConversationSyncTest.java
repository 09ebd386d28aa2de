/*
 * Drives ConversationSync.sync with polled SupportAction lists and records every call it makes on
 * an IssueRepository and an IssueController through dynamic proxies. Tests then match the recorded
 * calls to check which repository and screen updates happen, with which arguments, and in how many
 * saveIssues batches. A stub RequestSpec supplies the user id, the shown issue, the controller and
 * a 30000 ms timeout, and the rejected list decides what the repository's isRejected answers.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.issue.IssueController;
import app.issue.IssueRepository;
import app.issue.message.AgentMessage;
import app.issue.message.Message;
import app.issue.message.SimpleMessage;
import app.issue.message.TextMessage;
import app.issue.model.SupportAction;
import app.issue.status.IssueStatus;
import app.network.status.RequestSpec;

/**
 * ConversationSync with its strategies and both listeners, as the sync of a polled issue list runs
 * them: what reaches the repository and the open screen's controller, how issues are filtered,
 * ordered and batched.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationSyncTest {
    /** Each call made on a recorded interface: method name, then its arguments. */
    private final List<List<Object>> repositoryCalls = new ArrayList<>();
    /**
     * Kept apart from repositoryCalls, so callsOf searches only repository calls.
     */
    private final List<List<Object>> controllerCalls = new ArrayList<>();
    /**
     * Issues the proxy reports as rejected, matched with List.contains.
     */
    private final List<SupportAction> rejected = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, final List<List<Object>> calls) {
        // Each invocation is recorded before its return value is chosen, so calls that return
        // defaults are recorded too.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            // args is null for methods without parameters.
            if (args != null) {
                call.addAll(Arrays.asList(args));
            }
            calls.add(call);
            switch (method.getName()) {
                case "isRejected":
                    return rejected.contains(args[0]);
                case "canUpdate":
                    // Always true, so every update the sync asks about is allowed.
                    return true;
                case "mergeMessages":
                    // The result is args[1] followed by args[0] as a new list; for [a] and [b] it
                    // is [b, a].
                    List<Message> merged = new ArrayList<>((List<Message>) args[1]);
                    merged.addAll((List<Message>) args[0]);
                    return merged;
                default:
                    // For other methods: false for boolean returns and null otherwise, so any
                    // other primitive return type would throw on unboxing.
                    return method.getReturnType() == boolean.class ? false : null;
            }
        });
    }

    private List<Object> names(List<List<Object>> calls) {
        List<Object> names = new ArrayList<>();
        for (List<Object> call : calls) {
            names.add(call.get(0));
        }
        return names;
    }

    /**
     * Returns the repository calls of the given method, in call order; index 1 onward holds the
     * arguments.
     */
    private List<List<Object>> callsOf(String name) {
        List<List<Object>> found = new ArrayList<>();
        for (List<Object> call : repositoryCalls) {
            if (call.get(0).equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    private static RequestSpec spec(final SupportAction current, final IssueController controller) {
        return new RequestSpec() {
            @Override
            public String getUserId() {
                return "user-1";
            }

            @Override
            public Map<String, String> buildParams(SupportAction issue) {
                return new HashMap<>();
            }

            @Override
            public SupportAction getCurrentIssue() {
                return current;
            }

            @Override
            public IssueController getController() {
                return controller;
            }

            @Override
            public int getTimeoutMs() {
                return 30000;
            }
        };
    }

    /**
     * createdAt sets the batch order, and ownerId matches the spec's user id.
     */
    private static SupportAction issue(String clientId, String text, long createdAt, IssueStatus status, Message... messages) {
        SupportAction issue = new SupportAction();
        issue.clientId = clientId;
        issue.text = text;
        issue.ownerId = "user-1";
        issue.createdAt = createdAt;
        issue.status = status;
        issue.messages.addAll(Arrays.asList(messages));
        return issue;
    }

    private ConversationSync sync(RequestSpec spec) {
        // Only the spec and the recording repository are supplied; the first three constructor
        // arguments are null.
        return new ConversationSync(null, null, null, spec, recorder(IssueRepository.class, repositoryCalls));
    }

    @Test
    public void polledIssuesReachTheRepositoryAndTheOpenScreen() throws Exception {
        IssueController controller = recorder(IssueController.class, controllerCalls);
        // The shown issue holds only m1, which the screen has already seen.
        SupportAction shown = issue("c1", "printer", 1, IssueStatus.COMPLETED_ISSUE_CREATED,
                new SimpleMessage("m1", "it jams", false, 1));
        ConversationSync sync = sync(spec(shown, controller));

        // mine repeats m1, so only m2 is new relative to the shown issue.
        SimpleMessage mine = new SimpleMessage("m1", "it jams", false, 1);
        AgentMessage reply = new AgentMessage("m2", "try again", 2, false);
        SupportAction polled = issue("c1", "printer", 1, IssueStatus.RESOLUTION_REQUESTED, mine, reply);
        // false runs the sync with validation, as the last test contrasts with true.
        sync.sync(new ArrayList<>(Collections.singletonList(polled)), false);

        // The agent's reply is announced with the screen's timeout and the shown issue's text.
        List<Object> announced = callsOf("notifyAgentReply").get(0);
        // Arguments: issue, message, the spec's timeout, the shown issue's text, then false.
        assertEquals(Arrays.asList("notifyAgentReply", polled, reply, 30000, "printer", false), announced);
        // The issue became open for resolution, so that is recorded; then the batch is saved.
        assertEquals(Arrays.asList("updateResolution", polled, false, true), callsOf("updateResolution").get(0));
        assertEquals(Collections.singletonList(polled), callsOf("saveIssues").get(0).get(1));
        // The screen gets the new status, and only the reply it did not show yet is added to it.
        assertTrue(controllerCalls.contains(Arrays.asList("updateStatus", IssueStatus.RESOLUTION_REQUESTED)));
        List<Object> added = callsOf("onMessageAdded").get(0);
        // Index 2 is the second argument, the added message.
        assertEquals("m2", ((Message) added.get(2)).serverId);
        assertEquals(1, callsOf("onMessageAdded").size());
    }

    @Test
    public void aSentMessageWithoutAStateOfItsOwnIsNotMarkedUnsentForTheOpenScreen() throws Exception {
        ConversationSync sync = sync(spec(null, recorder(IssueController.class, controllerCalls)));
        SupportAction polled = issue("c1", "printer", 1, IssueStatus.COMPLETED_ISSUE_CREATED,
                new TextMessage("m1", "it jams", false, 1), new AgentMessage("m2", "try again", 2, false));
        sync.sync(new ArrayList<>(Collections.singletonList(polled)), false);

        // The screen's copy of the issue holds the user's text message, which the server has.
        SupportAction forScreen = (SupportAction) callsOf("updateMessagesState").get(0).get(1);
        assertEquals("m1", forScreen.messages.get(0).serverId);
        assertFalse(forScreen.messages.get(0).unsent);
    }

    @Test
    public void withoutAScreenOnlyTheRepositoryHearsAndMessagesKeepTheirState() throws Exception {
        // No shown issue and no controller.
        ConversationSync sync = sync(spec(null, null));
        SimpleMessage mine = new SimpleMessage("m1", "hello", false, 1);
        SupportAction first = issue("c1", "hello", 1, IssueStatus.COMPLETED_ISSUE_CREATED, mine);
        sync.sync(new ArrayList<>(Collections.singletonList(first)), false);
        // A new issue's own messages are saved as sent.
        assertEquals(Arrays.asList("saveMessages", first, Collections.singletonList(mine)), callsOf("saveMessages").get(0));
        // Saving left the message's state at null.
        assertEquals(null, mine.state);

        // The next poll of the same issue compares with the first: accepted after a request is
        // marked and refreshed.
        SupportAction requested = issue("c1", "hello", 1, IssueStatus.RESOLUTION_REQUESTED);
        // This RESOLUTION_REQUESTED poll is the state the accepted poll is compared against.
        sync.sync(new ArrayList<>(Collections.singletonList(requested)), false);
        SupportAction accepted = issue("c1", "hello", 1, IssueStatus.RESOLUTION_ACCEPTED);
        sync.sync(new ArrayList<>(Collections.singletonList(accepted)), false);
        assertEquals(Arrays.asList("markAccepted", accepted), callsOf("markAccepted").get(0));
        assertEquals(Arrays.asList("refreshIssue", accepted), callsOf("refreshIssue").get(0));
        // Index 1: the requested poll made the first updateResolution call.
        assertEquals(Arrays.asList("updateResolution", accepted, true, true), callsOf("updateResolution").get(1));
    }

    @Test
    public void issuesAreFilteredOrderedAndBatchedOneByOneOnlyWhenAnIdOrTextRepeats() throws Exception {
        ConversationSync sync = sync(spec(null, null));
        // Built out of order: late has createdAt 20, early 10.
        SupportAction late = issue("c2", "second", 20, IssueStatus.COMPLETED_ISSUE_CREATED);
        SupportAction early = issue("c1", "first", 10, IssueStatus.COMPLETED_ISSUE_CREATED);
        SupportAction refused = issue("c3", "third", 5, IssueStatus.REJECTED);
        rejected.add(refused);

        sync.sync(new ArrayList<>(Arrays.asList(late, early, refused)), false);
        // Rejected issues are dropped, the rest go oldest first in one batch.
        assertEquals(1, callsOf("saveIssues").size());
        // Oldest first by createdAt: early (10), then late (20).
        assertEquals(Arrays.asList(early, late), callsOf("saveIssues").get(0).get(1));

        repositoryCalls.clear();
        // Same text as early under a different client id.
        SupportAction sameText = issue("c4", "first", 30, IssueStatus.COMPLETED_ISSUE_CREATED);
        sync.sync(new ArrayList<>(Arrays.asList(early, sameText)), false);
        // A repeated text puts every issue in its own batch.
        assertEquals(2, callsOf("saveIssues").size());
        // The first batch holds early alone.
        assertEquals(Collections.singletonList(early), callsOf("saveIssues").get(0).get(1));

        repositoryCalls.clear();
        // true skips the repeated-text check, so both issues share one batch.
        sync.sync(new ArrayList<>(Arrays.asList(early, sameText)), true);
        // Without validation the repeat is not looked for.
        assertEquals(1, callsOf("saveIssues").size());

        repositoryCalls.clear();
        sync.sync(new ArrayList<>(Collections.singletonList(refused)), false);
        // The only issue is rejected, so no saveIssues call is made.
        assertTrue(callsOf("saveIssues").isEmpty());
    }
}
