/*
 * Runs background tasks on one shared thread pool used by the logging code.
 */
package app.logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

	public static int CORE_POOL_SIZE = 4;
	public static int MAX_POOL_SIZE = 64;
	/**
	 * Interpreted in `TimeUnit.SECONDS` by the executor below.
	 */
	public static int KEEP_ALIVE_TIME = 10*1000;
	/**
	 * With 4 core threads busy, up to 10 tasks queue here. Only then are threads added, up to 64.
	 * Further submissions are rejected by the default abort policy with
	 * `RejectedExecutionException`.
	 */
	public static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(10);
	public static ThreadFactory threadFactory = new ThreadFactory() {

		public final AtomicInteger threadNumber = new AtomicInteger();

		@Override
		public Thread newThread(Runnable runnable) {
			// Numbers threads from 0 in creation order.
			return new Thread(runnable, "myThreadPool thread:" + threadNumber.getAndIncrement());
		}
	};
	public static ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
			MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue, threadFactory);

	public static void execute(Runnable command) {
		executor.execute(command);
	}


}
