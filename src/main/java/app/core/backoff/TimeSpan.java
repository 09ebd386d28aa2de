/*
 * Pairs an amount with a TimeUnit; BackoffPolicy's builder turns each one into milliseconds once.
 */
package app.core.backoff;

import java.util.concurrent.TimeUnit;

/**
 * A length of time in some unit.
 */
public class TimeSpan {
    public final long duration;
    public final TimeUnit unit;

    private TimeSpan(long duration, TimeUnit unit) {
        this.duration = duration;
        this.unit = unit;
    }

    public static TimeSpan of(long duration, TimeUnit unit) {
        return new TimeSpan(duration, unit);
    }

    public long toMillis() {
        // Example: of(3, SECONDS) gives 3000; TimeUnit.toMillis saturates at Long.MAX_VALUE rather
        // than overflowing.
        return unit.toMillis(duration);
    }
}
