/*
 * Wraps each task in a MainThreadDelegate, so running the wrapper posts the original task to the
 * main looper.
 */
package app.support.core;

import app.concurrent.Task;
import app.concurrent.TaskWrapper;

public class CallbackWrapperFactory implements TaskWrapper {

    public CallbackWrapperFactory(SdkComponents sdkComponents) {

    }

    @Override
    public Task wrap(Task task) {
        return new MainThreadDelegate(this, task);
    }
}
