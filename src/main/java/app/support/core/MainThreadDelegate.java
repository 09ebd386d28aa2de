/*
 * Task whose run posts the wrapped task, via MainThreadRunnable, to a Handler on the main looper,
 * so it runs later on the main thread.
 */
package app.support.core;

import android.os.Handler;
import android.os.Looper;

import app.concurrent.Task;

public class MainThreadDelegate extends Task {
    public final Task task;

    public MainThreadDelegate(CallbackWrapperFactory factory, Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new MainThreadRunnable(this));
    }
}
