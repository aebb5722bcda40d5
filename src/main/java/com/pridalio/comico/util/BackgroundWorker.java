/*
 * Runs tasks on one shared pool, created on first use and rebuilt on the next submission after
 * stopWorker shuts it down.
 */
package com.pridalio.comico.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundWorker {
	private static final int CORE_POOL_SIZE = 7;
	private static final int MAX_POOL_SIZE = 14;
	private static final int QUEUE_CAPACITY = 500;

	private static ThreadPoolExecutor executor = null;

	public static synchronized void runOnWorkerThread(Runnable task){
		// Threads beyond 7 start only when the 500-slot queue is full; past 14 busy threads,
		// execute rejects the task.
		if (executor == null || executor.isShutdown())
			executor =  new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 0L,
					TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY));
		executor.execute(task);
	}

	public static void stopWorker() {
		if (executor != null)
			executor.shutdown();
	}
}
