/*
 * Runnable that, once the main-looper Handler runs it, calls run on the delegate's wrapped task.
 */
package app.support.core;

public class MainThreadRunnable implements Runnable {
    public final MainThreadDelegate delegate;

    public MainThreadRunnable(MainThreadDelegate delegate) {
        this.delegate = delegate;
    }


    @Override
    public void run() {
        this.delegate.task.run();
    }
}
