package app.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.bridge.StringDecoder;

/**
 * A {@link ThreadFactory} that gives the created {@link Thread} objects a proper name for easy debugging.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount;
    private final String namePrefix;

    public NamedThreadFactory(String namePrefix) {
        this.threadCount = new AtomicInteger(1);
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The counter starts at 1 and is atomic, so concurrent calls get distinct numbers: 1, 2, 3
        // for the first three threads.
        String threadName = StringDecoder.decode(12715) + namePrefix + StringDecoder.decode(12716) + threadCount.getAndIncrement();
        // Daemon status and priority are inherited from the thread calling newThread.
        return new Thread(runnable, threadName);
    }
}
