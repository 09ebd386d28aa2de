/*
 * Exercises ExecutorTaskWrapper, ScheduledTaskWrapper and ReentrantGuardTask with small inline
 * Task bodies, then checks thread names, delays and the messages Robolectric's ShadowLog captured.
 * Pool tasks are checked only after shutdown and awaitTermination, so every queued task has
 * finished before anything is read. Log tags come from StringDecoder.decode, so each log assertion
 * depends on that tag matching the one the wrapper writes under.
 */
package app.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.bridge.StringDecoder;
import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;

/**
 * Tasks on the executors as ServiceContainer wraps them: where they run, which failures are
 * logged, and what happens once an executor is shut down.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskWrappersTest {

    /**
     * Adapts a plain Runnable to Task so each test can give its body inline.
     */
    private static Task task(final Runnable body) {
        return new Task() {
            @Override
            public void run() {
                body.run();
            }
        };
    }

    /**
     * Builds a Task that throws the same given exception on every run, to drive the wrappers'
     * failure paths.
     */
    private static Task failing(final RuntimeException failure) {
        return new Task() {
            @Override
            public void run() {
                throw failure;
            }
        };
    }

    /**
     * Collects only the message text of each entry logged under the tag, in logging order, so
     * tests can count entries and search their text.
     */
    private static List<String> logsOf(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void executorRunsTasksOnItsThreadAndLogsOnlyFailuresThatCarryACause() throws Exception {
        ExecutorService pool = Executors.newSingleThreadExecutor(new NamedThreadFactory("main"));
        ExecutorTaskWrapper wrapper = new ExecutorTaskWrapper(pool);
        // A one-element array lets the anonymous task store a value that the test thread reads
        // after awaitTermination.
        final String[] threadName = new String[1];
        wrapper.wrap(task(new Runnable() {
            @Override
            public void run() {
                threadName[0] = Thread.currentThread().getName();
            }
        })).run();
        // Three failures follow: an ApiException with an IOException cause, one wrapping null, and
        // a bare IllegalStateException; the assertions below expect only the first and third to be
        // logged.
        wrapper.wrap(failing(ApiException.wrap(new IOException("disk"), ErrorCode.GENERIC))).run();
        wrapper.wrap(failing(ApiException.wrap(null, ErrorCode.NON_RETRIABLE))).run();
        wrapper.wrap(failing(new IllegalStateException("state"))).run();
        // Shutdown followed by awaitTermination waits for all four submitted tasks, so the thread
        // name and log entries are complete before they are asserted.
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));

        // The expected name puts the factory name "main" between two decoded strings and ends with
        // 1, for the single-thread pool's only thread.
        assertEquals(StringDecoder.decode(12715) + "main" + StringDecoder.decode(12716) + 1, threadName[0]);
        List<String> failures = logsOf(StringDecoder.decode(8225));
        // Two entries, in submission order: the ApiException with a null cause produced none.
        assertEquals(2, failures.size());
        assertTrue(failures.get(0).contains("IOException: disk"));
        assertTrue(failures.get(1).contains("IllegalStateException: state"));

        // After shutdown the submission is rejected: logged, not thrown.
        wrapper.wrap(failing(new IllegalStateException("never runs"))).run();
        // This count is taken under a different tag from the failure entries, so the rejection has
        // an entry of its own.
        assertEquals(1, logsOf(StringDecoder.decode(1261)).size());
    }

    @Test
    public void scheduledTaskRunsAfterItsDelayAndItsFailureIsLogged() throws Exception {
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        ScheduledTaskWrapper wrapper = new ScheduledTaskWrapper(scheduler);
        final CountDownLatch ran = new CountDownLatch(1);
        // start is taken before scheduling, so waited measures from submission and must cover the
        // whole 200 ms delay.
        final long start = System.nanoTime();
        final long[] waited = new long[1];
        wrapper.wrapWithDelay(task(new Runnable() {
            @Override
            public void run() {
                waited[0] = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                ran.countDown();
            }
        }), 200).run();
        // With a zero delay the failing task runs promptly; its exception ends up in the log, not
        // in the test.
        wrapper.wrapWithDelay(failing(new IllegalArgumentException("late")), 0).run();
        // The latch only shows the delayed task ran, so shutdown and awaitTermination follow
        // before the logs are read.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        scheduler.shutdown();
        assertTrue(scheduler.awaitTermination(5, TimeUnit.SECONDS));

        // waited is in milliseconds from the monotonic nanoTime, so a value under 200 would mean
        // the task ran before its delay.
        assertTrue(waited[0] >= 200);
        List<String> failures = logsOf(StringDecoder.decode(4017));
        assertEquals(1, failures.size());
        assertTrue(failures.get(0).contains("IllegalArgumentException: late"));
    }

    @Test
    public void guardRunsATaskOnceAtATimeAndReopensAfterAFailure() {
        final AtomicInteger runs = new AtomicInteger();
        // The array lets the body refer to the guard before the guard is assigned.
        final ReentrantGuardTask[] guard = new ReentrantGuardTask[1];
        guard[0] = new ReentrantGuardTask(task(new Runnable() {
            @Override
            public void run() {
                // Only on the first run does the body re-enter the guard while still inside it and
                // then throw; the count staying at 1 shows that the nested call did not run the
                // body.
                if (runs.incrementAndGet() == 1) {
                    guard[0].run();
                    throw new IllegalStateException("first run fails");
                }
            }
        }));
        try {
            guard[0].run();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals(1, runs.get());
        }
        // The exception has already left the guard, so this second run must execute the body
        // again, bringing the count to 2.
        guard[0].run();
        assertEquals(2, runs.get());
    }
}
