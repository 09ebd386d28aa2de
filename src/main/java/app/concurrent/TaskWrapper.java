package app.concurrent;

/**
 * Encapsulates the execution details of a {@link Task}.
 *
 */
public interface TaskWrapper {
    /**
     * Wraps the original task with anything else required for execution.
     * For example, it may enqueue the task to run.
     *
     * @param task the Task object to wrap.
     * @return the wrapped Task object.
     */
    Task wrap(Task task);
}
