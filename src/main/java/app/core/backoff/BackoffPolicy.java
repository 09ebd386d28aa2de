package app.core.backoff;

import java.util.Random;

/**
 * Spaces repeated attempts: each delay is the previous one times the multiplier, from the minimum
 * delay up to the maximum, spread by plus or minus jitter. delayFor gives up (returns -100) on a
 * status the retry filter rejects or once maxAttempts delays have been given; reset starts over.
 */
public class BackoffPolicy {
    private final long minDelayMillis;
    private final long maxDelayMillis;
    private final float jitter;
    private final int multiplier;
    private final int maxAttempts;
    private final RetryFilter retryFilter;
    private final Random random = new Random();
    private int attempts;

    private BackoffPolicy(Builder builder) {
        this.minDelayMillis = builder.minDelay.toMillis();
        this.maxDelayMillis = builder.maxDelay.toMillis();
        this.jitter = builder.jitter;
        this.multiplier = builder.multiplier;
        this.maxAttempts = builder.maxAttempts;
        this.retryFilter = builder.retryFilter;
    }

    /**
     * The delay in milliseconds before the next attempt after one that ended with this status, or
     * -100 to give up.
     */
    public synchronized long delayFor(int status) {
        if (!retryFilter.isRetryable(status) || attempts >= maxAttempts) {
            return -100L;
        }
        double delay = minDelayMillis;
        for (int i = 0; i < attempts && delay < maxDelayMillis; i++) {
            delay *= multiplier;
        }
        delay = Math.min(delay, maxDelayMillis);
        attempts++;
        return Math.round(delay * (1 + jitter * (2 * random.nextDouble() - 1)));
    }

    public synchronized void reset() {
        attempts = 0;
    }

    public interface RetryFilter {
        /**
         * Retries after any status.
         */
        RetryFilter DEFAULT = new RetryFilter() {
            @Override
            public boolean isRetryable(int status) {
                return true;
            }
        };

        boolean isRetryable(int status);
    }

    public static class Builder {
        private TimeSpan minDelay;
        private TimeSpan maxDelay;
        private float jitter;
        private int multiplier;
        private int maxAttempts = Integer.MAX_VALUE;
        private RetryFilter retryFilter = RetryFilter.DEFAULT;

        public Builder setMinDelay(TimeSpan minDelay) {
            this.minDelay = minDelay;
            return this;
        }

        public Builder setMaxDelay(TimeSpan maxDelay) {
            this.maxDelay = maxDelay;
            return this;
        }

        public Builder setJitter(float jitter) {
            this.jitter = jitter;
            return this;
        }

        public Builder setMultiplier(int multiplier) {
            this.multiplier = multiplier;
            return this;
        }

        public Builder setMaxAttempts(int maxAttempts) {
            this.maxAttempts = maxAttempts;
            return this;
        }

        public Builder setRetryFilter(RetryFilter retryFilter) {
            this.retryFilter = retryFilter;
            return this;
        }

        public BackoffPolicy build() {
            return new BackoffPolicy(this);
        }
    }
}
