/*
 * Checks the delays a BackoffPolicy returns from successive delayFor calls. With the manager's
 * settings, each delay doubles from 5 s up to a 60 s cap, the call after ten attempts returns
 * -100, and reset brings back the first delay. A second test shows that a multiplier of 1 with no
 * jitter keeps the delay fixed, and that a status the retry filter refuses gives -100 at once.
 */
package app.core.backoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

/**
 * Delays, give-up and reset of the policies ServiceContainer and BackoffController build.
 */
public class BackoffPolicyTest {

    /** As ServiceContainer builds it for BackoffManager. */
    private static BackoffPolicy managerPolicy() {
        return new BackoffPolicy.Builder()
                .setMinDelay(TimeSpan.of(5, TimeUnit.SECONDS))
                .setMaxDelay(TimeSpan.of(60, TimeUnit.SECONDS))
                .setMaxAttempts(10)
                .setJitter(0.1f)
                .setMultiplier(2)
                .setRetryFilter(BackoffPolicy.RetryFilter.DEFAULT)
                .build();
    }

    /**
     * A jitter of 0.1 moves each delay up to 10% either way, so exact equality can't be asserted;
     * for 5000 any value from 4500 to 5500 passes.
     */
    private static void assertAbout(long expectedMillis, long delay) {
        assertTrue(delay + " not within 10% of " + expectedMillis,
                delay >= expectedMillis * 0.9 && delay <= expectedMillis * 1.1);
    }

    @Test
    public void delaysDoubleUpToTheCapAndGiveUpAfterTheLastAttempt() {
        BackoffPolicy policy = managerPolicy();
        // There are ten entries, one per allowed attempt: 5000 doubles to 10000, 20000 and 40000,
        // the next doubling would give 80000, which is above the 60000 maximum, so every later
        // entry is 60000.
        long[] expected = {5000, 10000, 20000, 40000, 60000, 60000, 60000, 60000, 60000, 60000};
        for (long millis : expected) {
            assertAbout(millis, policy.delayFor(500));
        }
        // This eleventh call goes past maxAttempts of 10, so the policy answers -100 instead of a
        // delay.
        assertEquals(-100L, policy.delayFor(500));

        policy.reset();
        assertAbout(5000, policy.delayFor(500));
    }

    @Test
    public void aFilteredStatusGivesUpAtOnceAndAFixedPolicyNeverGrows() {
        BackoffPolicy policy = new BackoffPolicy.Builder()
                .setMinDelay(TimeSpan.of(3, TimeUnit.SECONDS))
                .setMaxDelay(TimeSpan.of(3, TimeUnit.SECONDS))
                .setJitter(0.0f)
                .setMultiplier(1)
                .setRetryFilter(new BackoffPolicy.RetryFilter() {
                    @Override
                    public boolean isRetryable(int status) {
                        return status != 400;
                    }
                })
                .build();
        for (int i = 0; i < 5; i++) {
            assertEquals(3000L, policy.delayFor(200));
        }
        // 400 is the one status this filter refuses, so the policy gives up with -100 straight
        // away, although no attempt limit was set.
        assertEquals(-100L, policy.delayFor(400));
    }
}
