/*
 * Creates threads named with a running number, arch_disk_io_0, arch_disk_io_1 and so on, counted
 * per factory; kind does not change the naming.
 */
package app.render;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory; kind 1 names disk IO worker threads.
 */
public final class Binding implements ThreadFactory {
    public final int kind;
    public final AtomicInteger threadId = new AtomicInteger(0);

    public Binding(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("arch_disk_io_" + threadId.getAndIncrement());
        return thread;
    }
}
