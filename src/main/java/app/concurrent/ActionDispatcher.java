/*
 * Submits a conversation sync request through the component provider on the cached executor and
 * reports the outcome to a callback. It also deletes a sync item's local file when that file was
 * downloaded. dispatch returns at once, so the callback methods run on a pool thread, not on the
 * caller's thread.
 */
package app.concurrent;

import app.sdk.core.error.ApiException;
import app.support.core.SdkComponentProvider;
import app.core.conversation.sync.ConversationSync;

import java.io.File;

public class ActionDispatcher {

    public SdkComponentProvider storage;
    private ServiceContainer manager;

    public ActionDispatcher(ServiceContainer manager, SdkComponentProvider storage) {
        this.manager = manager;
        this.storage = storage;
    }

    public void dispatch(final ConversationSync request, final Callback callback) {
        manager.runOnCachedExecutor(new Task() {
            @Override
            public void run() {
                try {
                    storage.submitIssue(request);
                    callback.onSuccess(request);
                } catch (ApiException ex) {
                    callback.onFailure(ex);
                    // The exception is rethrown after the callback, so the executor wrapper that
                    // ran this task also catches it and logs it if it is loggable.
                    throw ex;
                }
            }
        });
    }

    public void deleteDownloadedFile(ConversationSync scm) {
        if (scm == null || scm.filePath == null) {
            return;
        }
        // Only files flagged as downloaded are deleted, and the boolean result of delete is
        // ignored.
        if (scm.downloaded) {
            File file = new File(scm.filePath);
            file.delete();
        }
    }

    public interface Callback {
        void onFailure(ApiException ex);

        void onSuccess(ConversationSync syncMessageDM);
    }
}
