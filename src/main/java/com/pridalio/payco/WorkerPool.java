/*
 * Runs Runnables on one static thread pool shared by all callers; stopWorker lets tasks already
 * queued finish but refuses new ones. Up to 7 core threads start first, extra tasks wait in a
 * 500-slot queue, and only a full queue adds threads up to 14; past that, execute throws
 * RejectedExecutionException.
 */
package com.pridalio.payco;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
@Deprecated
public class WorkerPool {
	
	private static ThreadPoolExecutor executor = null;
	
	private static final int CORE_POOL_SIZE = 7;
	private static final int MAX_POOL_SIZE = 14;
	private static final int QUEUE_CAPACITY = 500;

	public static synchronized void runOnWorkerThread(Runnable runnable){
		// A pool that was shut down is replaced on the next call. This check is synchronized.
		if (executor == null || executor.isShutdown()) {
			executor = new ThreadPoolExecutor(
					CORE_POOL_SIZE,
					MAX_POOL_SIZE,
					0L, TimeUnit.MILLISECONDS,
					new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY));
		}
		executor.execute(runnable);
	}
	
	public static synchronized void stopWorker(){

		if (executor != null){
			executor.shutdown();
		}
	}
}
