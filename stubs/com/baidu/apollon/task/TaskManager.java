// Stand-in for the Baidu wallet SDK's TaskManager: runs keyed tasks in groups on a thread pool; a group's tasks
// not yet started can be cancelled.
package com.baidu.apollon.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskManager {
	public class Task {
		public final String mTaskKey;
		public final Runnable mRunnable;

		public Task(long delay, long period, boolean repeat, String taskKey, Runnable runnable) {
			mTaskKey = taskKey;
			mRunnable = runnable;
		}
	}

	private static final Map<String, TaskManager> MANAGERS = new HashMap<>();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, List<Future<?>>> groups = new HashMap<>();

	public static synchronized TaskManager getInstance(String name) {
		TaskManager manager = MANAGERS.get(name);
		if (manager == null) MANAGERS.put(name, manager = new TaskManager());
		return manager;
	}

	public synchronized void addTask(Task task, String group) {
		List<Future<?>> futures = groups.get(group);
		if (futures == null) groups.put(group, futures = new ArrayList<>());
		futures.add(executor.submit(task.mRunnable));
	}

	public synchronized void cancelTasks(String group) {
		List<Future<?>> futures = groups.remove(group);
		if (futures != null) for (Future<?> f : futures) f.cancel(false);
	}
}
