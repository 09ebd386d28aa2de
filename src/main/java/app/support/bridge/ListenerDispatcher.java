/*
 * Each notify method reads the listener field into a final local and, if it is non-null, posts a
 * Task to the executor that calls the matching SupportListener method with the captured arguments.
 * The listener set when the notify method is called is the one the task calls, even if setListener
 * changes it before the task runs. Events that arrive while no listener is set are dropped, not
 * queued, so setListener must come first. reportIssue also reads and writes the sentKeys map,
 * which lasts as long as the dispatcher.
 */
package app.support.bridge;

import app.concurrent.ServiceContainer;
import app.concurrent.Task;
import app.resources.UserProfile;
import app.auth.storage.ConfigStorage;

import app.support.messaging.data.event.SupportEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.bridge.StringDecoder;

/**
 * Forwards events to the registered SupportListener by posting a task to the executor; the task
 * calls the listener that was set when the event came. Every notify method does nothing while no
 * listener is set.
 */
public class ListenerDispatcher {

    /**
     * Read once by each notify method; null means events are discarded at that moment.
     */
    private SupportListener listener;
    /**
     * Every listener callback goes through execute, so callbacks run on whatever thread the
     * container chooses, not on the caller's thread.
     */
    private ServiceContainer executor;
    /**
     * Keys already reported by reportIssue; entries are only added, never removed, and the value
     * stored is always true.
     */
    private Map<String, Boolean> sentKeys;

    public ListenerDispatcher(
            ServiceContainer executor
    ) {
        this.executor = executor;
        this.sentKeys = new HashMap<>();
    }

    public void setListener(SupportListener listener) {
        this.listener = listener;
    }

    public SupportListener getListener() {
        return listener;
    }

    public boolean hasListener() {
        return listener != null;
    }

    public void notifyStart() {
        // Snapshot into a final local so the posted task keeps this listener even if
        // setListener(null) runs before it; every notify method uses the same pattern.
        final SupportListener listener = this.listener;
        if (listener != null) {
            executor.execute(
                    new Task() {
                        @Override
                        public void run() {
                            listener.onStart();
                        }
                    }
            );
        }
    }

    public void notifyStop() {
        final SupportListener listener = this.listener;
        if (listener != null) {
            executor.execute(
                    new Task() {
                        @Override
                        public void run() {
                            listener.onStop();
                        }
                    }
            );
        }
    }

    public void notifyRefresh() {
        final SupportListener listener = this.listener;
        if (listener != null) {
            executor.execute(
                    new Task() {
                        @Override
                        public void run() {
                            listener.onRefresh();
                        }
                    }
            );
        }
    }

    public void notifyCountChanged(int count) {
        final SupportListener listener = this.listener;
        if (listener != null) {
            executor.execute(
                    new Task() {
                        @Override
                        public void run() {
                            listener.onCountChanged(count);
                        }
                    }
            );
        }
    }

    public void notifyTokenReceived(String token) {
        final SupportListener listener = this.listener;
        if (listener != null) {
            executor.execute(
                    new Task() {
                        @Override
                        public void run() {
                            listener.onTokenReceived(token);
                        }
                    }
            );
        }
    }

    public void notifyUrlOpened(String url) {
        final SupportListener listener = this.listener;
        if (listener != null) {
            executor.execute(
                    new Task() {
                        @Override
                        public void run() {
                            listener.onUrlOpened(url);
                        }
                    }
            );
        }
    }

    public void notifyError(int code, String reason) {
        final SupportListener listener = this.listener;
        if (listener != null) {
            executor.execute(
                    new Task() {
                        @Override
                        public void run() {
                            listener.onError(code, reason);
                        }
                    }
            );
        }
    }

    public void notifyFileReceived(File file) {
        final SupportListener listener = this.listener;
        if (listener != null) {
            executor.execute(
                    new Task() {
                        @Override
                        public void run() {
                            listener.onFileReceived(file);
                        }
                    }
            );
        }
    }

    public void notifyMessageSent(
            final SupportEvent type,
            final String data
    ) {
        final SupportListener listener = this.listener;
        if (listener != null) {
            executor.execute(
                    new Task() {
                        @Override
                        public void run() {
                            listener.onMessageSent(type, data);
                        }
                    }
            );
        }
    }

    /**
     * Returns early when there is no listener or the user is not active; otherwise reports each
     * user/key pair at most once for this dispatcher's lifetime. errorType is not part of the key,
     * so a pair reported with AUTH_TOKEN_NOT_PROVIDED is not reported again with
     * INVALID_AUTH_TOKEN.
     */
    public void reportIssue(ConfigStorage user, AuthErrorType errorType) {
        final SupportListener listener = this.listener;
        if (listener == null || !user.isActive()) {
            return;
        }

        // Each user/token pair is reported only once
        String key = user.getLocalId() + StringDecoder.decode(1095) + user.getKey();
        // Values are only ever true, so this test passes exactly when the key is present.
        if (sentKeys.containsKey(key) && sentKeys.get(key)) {
            return;
        }
        // The key is marked before the task is posted, so a repeat call returns at the check above
        // even if the first callback has not run yet.
        sentKeys.put(key, true);

        // The profile uses getIdentifier and getEmail in the builder, getUserId as the name and
        // getKey as the auth token.
        UserProfile.Builder userProfile =
                new UserProfile.Builder(user.getIdentifier(), user.getEmail());
        userProfile.setName(user.getUserId());
        userProfile.setAuthToken(user.getKey());

        // The user fields are read here on the calling thread, not when the task runs.
        final UserProfile action = userProfile.build();

        executor.execute(
                new Task() {
                    @Override
                    public void run() {
                        listener.onRequestFailed(
                                action,
                                errorType
                        );
                    }
                }
        );
    }

}
