/*
 * Counts the live threads in the calling thread's group and its subgroups, as an estimate that can
 * change while it is read.
 */
package app.util;

/**
 * 用来获取当前线程组的活动线程数
 */
public class ThreadUtils {

    /**
     * 获取当前线程组的活动线程数
     */
    public static int getActiveThreadCount() {
        ThreadGroup threadGroup = Thread.currentThread().getThreadGroup();
        return threadGroup.activeCount();
    }
}
