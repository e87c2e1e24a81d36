/*
 * Keeps one process-wide fixed-size thread pool and a map from each submitted task to its Future,
 * so duplicate submissions can be skipped and all tracked work cancelled together. getInstance
 * builds the single instance on its first call. execute attaches the shared ab listener to a task,
 * submits it and records the Future. The listener's b removes a finished task's entry without
 * cancelling it. destroy cancels every recorded Future with interruption, clears the map, shuts
 * the pool down and drops the instance, so the next getInstance builds a fresh pool.
 */
package com.autonavi.tbt;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class aa {
	private ExecutorService executor;

	private ConcurrentHashMap<ac, Future<?>> tasks;

	private ac.a listener;

	private static aa instance = null;

	private aa(int threads) {
		this.tasks = new ConcurrentHashMap<ac, Future<?>> ();

		this.listener = new ab(this);
		try {
			this.executor = Executors.newFixedThreadPool(threads);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first call's thread count counts: getInstance(3) then getInstance(8) returns the
	 * same pool of 3 threads.
	 */
	public static synchronized aa getInstance(int threads) {
		if (instance == null) {
			instance = new aa(threads);
		}
		return instance;
	}

	/**
	 * Any failure while submitting, including a pool that never got created, is rethrown as h.
	 * Holding the pool's lock keeps a task that finishes at once from reporting back before it is
	 * tracked, which would leave it tracked for good.
	 */
	public synchronized void execute(ac task)
			throws h {
		try {
			// A task already in the map, judged by its equals and hashCode, is skipped rather than
			// submitted twice.
			if (!containsTask(task)) {
				task.k = this.listener;
				Future<?> future = this.executor.submit(task);
				if (future != null) {
					addTask(task, future);
				}
			}
		} catch (Throwable e) {
			throw new h("thread pool has exception");
		}
	}

	public static synchronized void destroy() {
		try {
			instance.cancelAll();
			instance = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void cancelAll() {
		try {
			Iterator<Map.Entry<ac, Future<?>>> iterator = this.tasks.entrySet().iterator();
			while (iterator.hasNext()) {
				ac task = iterator.next().getKey();
				Future<?> future = this.tasks.get(task);
				if (future != null) {
					try {
						future.cancel(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			this.tasks.clear();
			// shutdown accepts no new submissions; the tracked tasks were already interrupted by
			// the cancel calls above.
			this.executor.shutdown();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private synchronized boolean containsTask(ac task) {
		boolean contains = false;
		try {
			contains = this.tasks.containsKey(task);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return contains;
	}

	private synchronized void addTask(ac task, Future<?> future) {
		try {
			this.tasks.put(task, future);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * With cancel true a running task is also interrupted; removing a task that is not tracked
	 * does nothing.
	 */
	synchronized void removeTask(ac task, boolean cancel) {
		try {
			Future<?> future = this.tasks.remove(task);
			if ((cancel) && (future != null))
				future.cancel(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
