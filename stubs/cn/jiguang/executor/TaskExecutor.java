// Stand-in for the JCore SDK's TaskExecutor: runs named tasks on one background thread.
package cn.jiguang.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "jcore-task");
			t.setDaemon(true);
			return t;
		}
	});

	public static void execute(String name, Runnable task) {
		EXECUTOR.execute(task);
	}

	public static void executeDelayed(String name, Runnable task, long delayMs) {
		EXECUTOR.schedule(task, delayMs, TimeUnit.MILLISECONDS);
	}
}
