package app.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.bridge.StringDecoder;
import app.core.BackoffManager;
import app.core.backoff.BackoffPolicy;
import app.core.backoff.TimeSpan;
import app.error.ErrorCallback;
import app.error.ErrorReporter.LifecycleEvent;
import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.support.SupportSdkImpl;
import app.support.core.SdkComponents;

import com.helpshift.util.SdkState;

/**
 * The repeating back-off task, the back-off manager's retry chain and the container's executors,
 * over the container the component builds.
 */
@RunWith(RobolectricTestRunner.class)
public class BackoffJobsTest {
    private SdkComponents platform;
    private ServiceContainer container;

    /** The container as the component's facade builds it over the platform. */
    @Before
    public void setUp() {
        SdkState.setAppContext(RuntimeEnvironment.getApplication());
        platform = new SdkComponents(SdkState.getAppContext(), "key", "domain", "app");
        container = new SupportSdkImpl(platform).getServiceContainer();
    }

    private static ApiException failure(ErrorCode code, int status) {
        code.statusCode = status;
        return ApiException.wrap(null, code);
    }

    @Test
    public void theRepeatingTaskRunsAgainAfterItsDelayUntilAStatusItMayNotRetry() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        final List<Long> times = new CopyOnWriteArrayList<>();
        final CountDownLatch exhausted = new CountDownLatch(1);
        BackoffController controller = new BackoffController(container, new Task() {
            @Override
            public void run() {
                times.add(System.nanoTime());
                throw runs.incrementAndGet() == 1 ? failure(ErrorCode.UNHANDLED_STATUS_CODE, 500)
                        : failure(ErrorCode.AUTH_TOKEN_NOT_PROVIDED, 441);
            }
        });
        controller.schedule(BackoffMode.AGGRESSIVE, 0, new BackoffTask.ExhaustedListener() {
            @Override
            public void onExhausted() {
                exhausted.countDown();
            }
        });
        assertTrue(exhausted.await(10, TimeUnit.SECONDS));
        assertEquals(2, runs.get());
        assertTrue(TimeUnit.NANOSECONDS.toMillis(times.get(1) - times.get(0)) >= 2900);

        // Cancelled before its first run, a task never runs.
        controller.schedule(BackoffMode.CONSERVATIVE, 200, null);
        controller.cancel();
        Thread.sleep(500);
        assertEquals(2, runs.get());
    }

    @Test
    public void theManagerRetriesAFailedJobUntilThePolicyGivesUpThenStartsOver() throws Exception {
        BackoffPolicy policy = new BackoffPolicy.Builder()
                .setMinDelay(TimeSpan.of(20, TimeUnit.MILLISECONDS))
                .setMaxDelay(TimeSpan.of(20, TimeUnit.MILLISECONDS))
                .setMaxAttempts(3)
                .setMultiplier(1)
                .build();
        BackoffManager manager = new BackoffManager(container, platform, policy);
        final AtomicInteger calls = new AtomicInteger();
        final CountDownLatch succeeded = new CountDownLatch(1);
        manager.register(LifecycleEvent.ANALYTICS, new ErrorCallback() {
            @Override
            public void onError(LifecycleEvent event) {
                if (calls.incrementAndGet() <= 3) {
                    throw failure(ErrorCode.UNHANDLED_STATUS_CODE, 500);
                }
                succeeded.countDown();
            }
        });

        manager.scheduleRetry(LifecycleEvent.ANALYTICS, 500);
        long end = System.currentTimeMillis() + 5000;
        while (calls.get() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        assertEquals(3, calls.get());

        manager.scheduleRetry(LifecycleEvent.ANALYTICS, 500);
        assertTrue(succeeded.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        assertEquals(4, calls.get());
    }

    @Test
    public void aFailingTaskIsLoggedAndTheContainersExecutorsGoOn() throws Exception {
        final List<String> threads = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(2);
        Task record = new Task() {
            @Override
            public void run() {
                threads.add(Thread.currentThread().getName());
                done.countDown();
            }
        };
        container.runOnMainExecutor(new Task() {
            @Override
            public void run() {
                throw new IllegalStateException("main");
            }
        });
        container.runOnMainExecutor(record);
        container.executeDelayedOnCached(new Task() {
            @Override
            public void run() {
                throw new IllegalStateException("delayed");
            }
        }, 50);
        container.executeDelayedOnCached(record, 50);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Thread.sleep(100);

        // The main executor's one thread goes on after the failure; the delayed task runs on the
        // cached pool, not on the scheduler's thread.
        String prefix = StringDecoder.decode(12715);
        assertTrue(threads.remove(prefix + StringDecoder.decode(12735) + StringDecoder.decode(12716) + 1));
        assertTrue(threads.get(0).startsWith(prefix + StringDecoder.decode(12737)));
        // Both failures are logged by the executor they ran on, the delayed one by the cached pool.
        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StringDecoder.decode(8225))) {
            logged += item.msg.contains("IllegalStateException: main")
                    || item.msg.contains("IllegalStateException: delayed") ? 1 : 0;
        }
        assertEquals(2, logged);
        assertTrue(ShadowLog.getLogsForTag(StringDecoder.decode(4017)).isEmpty());
    }
}
