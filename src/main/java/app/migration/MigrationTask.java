/*
 * Drives one user's migration request. start runs it on the calling thread, while
 * scheduleMigration runs it on the cached executor and asks the backoff manager for a retry when
 * an ApiException escapes. Both go through migrate, which runs only from NOT_STARTED or FAILED and
 * sends a form POST through a stack of handlers. On success or an ApiException, migrate ends in
 * COMPLETED or FAILED. Every change passes through transition, which writes the store before
 * notifying the listener.
 */
package app.migration;

import app.auth.storage.ConfigStorage;
import app.bridge.StringDecoder;
import app.concurrent.ServiceContainer;
import app.concurrent.Task;
import app.error.ErrorReporter.LifecycleEvent;
import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.migration.model.MigrationRecord;
import app.network.handler.AuthErrorHandler;
import app.network.handler.ConfigRepository;
import app.network.handler.NonRetriableHandler;
import app.network.handler.PostFormRequest;
import app.network.handler.RequestHandler;
import app.network.handler.RetryHandler;
import app.network.handler.UnhandledStatusHandler;
import app.support.core.SdkComponentProvider;
import app.sdk.core.platform.http.RequestBody;

import com.helpshift.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Runs one migration for the user's id. Its progress lives in MigrationStore under that id,
 * and a finished migration is removed instead of being stored as COMPLETED.
 */
public class MigrationTask {
    private final ConfigStorage user;
    private MigrationStore store;
    private ServiceContainer executor;
    private SdkComponentProvider platform;
    /**
     * Held weakly, so the task does not keep the listener alive; once the listener is collected,
     * notifications are dropped.
     */
    private WeakReference<StateListener> listenerRef;

    public interface StateListener {
        void onStateChanged(ConfigStorage user, MigrationState from, MigrationState to);
    }

    public MigrationTask(
            SdkComponentProvider platform,
            ServiceContainer executor,
            ConfigStorage user,
            StateListener listener
    ) {
        this.platform = platform;
        this.executor = executor;
        this.user = user;
        this.listenerRef = new WeakReference<>(listener);
        store = platform.getMigrationStore();
    }

    private void migrate() {
        // getState reports COMPLETED when StringUtils.isBlank holds for the user id or no record exists, so those
        // cases stop here.
        MigrationState state = getState();
        if (state == MigrationState.COMPLETED ||
            state == MigrationState.IN_PROGRESS) {
            return;
        }
        MigrationRecord record = store.find(user.getUserId());
        if (record == null) {
            return;
        }
        // From here, state keeps the stored starting state, and every transition below passes it
        // as the from value. A run starting at FAILED reports FAILED to IN_PROGRESS and then
        // FAILED to COMPLETED, never IN_PROGRESS to COMPLETED.
        state = record.state;
        if (state != MigrationState.NOT_STARTED &&
            state != MigrationState.FAILED) {
            return;
        }
        // Each handler wraps the one below it, and handle is called on the outermost
        // UnhandledStatusHandler.
        RequestHandler api = new UnhandledStatusHandler(
            new NonRetriableHandler(
                new RetryHandler (
                    new AuthErrorHandler(
                        new ConfigRepository(
                            new PostFormRequest(
                                StringDecoder.decode(5992), executor, platform), platform)))));

        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(5993), record.checksum);
        params.put(StringDecoder.decode(5994), user.getSessionId());
        // User id and email are sent only when StringUtils.isBlank returns false for them.
        if (!StringUtils.isBlank(user.getUserId())) {
            params.put(StringDecoder.decode(5995), user.getUserId());
        }
        if (!StringUtils.isBlank(user.getEmail())) {
            params.put(StringDecoder.decode(5996), user.getEmail());
        }
        // IN_PROGRESS is stored before the request, so migrate or scheduleMigration called
        // meanwhile returns without starting a second run.
        transition(state, MigrationState.IN_PROGRESS);
        try {
            api.handle(new RequestBody(params));
            transition(state, MigrationState.COMPLETED);
        } catch(ApiException e) {
            // These three codes end the migration as if it had succeeded: the record is removed,
            // and nothing is rethrown, so no retry is scheduled.
            if (e.details == ErrorCode.USER_PRE_CONDITION_FAILED ||
                e.details == ErrorCode.USER_NOT_FOUND ||
                e.details == ErrorCode.NON_RETRIABLE) {
                transition(state, MigrationState.COMPLETED);
            } else {
                // Any other ApiException stores FAILED, which lets a later call run again, and is
                // rethrown to the caller.
                transition(state, MigrationState.FAILED);
                throw e;
            }
        }

    }

    /**
     * Deleting the record on COMPLETED makes getState answer COMPLETED through its missing-record
     * case, while other states are written under the same user id.
     */
    private void transition(final MigrationState from, final MigrationState to) {
        if (to == MigrationState.COMPLETED) {
            store.remove(user.getUserId());
        } else {
            store.updateState(user.getUserId(), to);
        }
        // Posted to the main executor, so the listener runs after the store write and possibly
        // after this method returns.
        executor.runOnMainExecutor(new Task() {
            @Override
            public void run() {
                StateListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onStateChanged(user, from, to);
                }
            }
        });
    }

    public MigrationState getState() {
        if (StringUtils.isBlank(user.getUserId())) {
            return MigrationState.COMPLETED;
        }
        MigrationRecord record = store.find(user.getUserId());
        if (record == null) {
            return MigrationState.COMPLETED;
        }
        return record.state;
    }

    public void start() {
        migrate();
    }

    /**
     * Only IN_PROGRESS is moved back to NOT_STARTED, so a run left in progress, which migrate and
     * scheduleMigration skip, can be started again.
     */
    public void reset() {
        MigrationState status = getState();
        if (status == MigrationState.IN_PROGRESS) {
            transition(MigrationState.IN_PROGRESS, MigrationState.NOT_STARTED);
        }
    }

    public void scheduleMigration() {
        MigrationState status = getState();

        if (status == MigrationState.COMPLETED
            || status == MigrationState.IN_PROGRESS) {
            return;
        }
        executor.runOnCachedExecutor(new Task() {

            @Override
            public void run() {
                try {
                    migrate();
                } catch (ApiException e) {
                    // The retry is scheduled with the response status code before the exception is
                    // rethrown out of the task.
                    executor.getBackoffManager().scheduleRetry(LifecycleEvent.MIGRATION, e.getStatusCode());
                    throw e;
                }
            }

        });
    }
}
