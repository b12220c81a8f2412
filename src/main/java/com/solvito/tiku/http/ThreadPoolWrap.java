package com.solvito.tiku.http;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池: runs the app's network and disk tasks (Utils.executeTask).
 */
public class ThreadPoolWrap {
	private static final int CORE_POOL_SIZE = 5;
	private static ThreadPoolWrap instance;
	private final ThreadPoolExecutor executor;

	private ThreadPoolWrap() {
		executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
	}

	public static synchronized ThreadPoolWrap getThreadPool() {
		if (instance == null) {
			instance = new ThreadPoolWrap();
		}
		return instance;
	}

	public void executeTask(Runnable runnable) {
		if (runnable != null) {
			executor.execute(runnable);
		}
	}

	/** 移除还未开始的任务 */
	public void removeTask(Runnable runnable) {
		executor.remove(runnable);
	}
}
