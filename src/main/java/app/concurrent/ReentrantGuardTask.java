/*
 * Skips a run while the wrapped task is still running on another thread, so overlapping calls are
 * dropped, not queued. The finally block clears the flag even when the task throws, so later runs
 * are not locked out.
 */
package app.concurrent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A simple Task wrapper that prevents a Task from re-entering.
 *
 */
public class ReentrantGuardTask extends Task {
    private final AtomicBoolean running;
    private final Task task;

    public ReentrantGuardTask(Task task) {
        this.running = new AtomicBoolean(false);
        this.task = task;
    }

    @Override
    public void run() {
        if (running.compareAndSet(false, true)) {
            try {
                task.run();
            } finally {
                running.set(false);
            }
        }
    }

    public Task getTask() {
        return task;
    }
}
