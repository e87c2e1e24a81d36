/*
 * Drives one shared aa instance with a Task that blocks until released, and reads aa's private
 * tasks map by reflection to learn when a finished Task has been dropped. In order, the single
 * test asserts three things: a Task executed again while still held runs only once; it runs again
 * after being dropped; and aa.destroy() interrupts a Task still blocked and makes execute throw h.
 */
package com.autonavi.tbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskPoolTest {

	/** A task that counts its runs and waits for the test to let it finish. */
	static class Task extends ac {
		final AtomicInteger runs = new AtomicInteger();
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		/**
		 * Written by the thread that runs a() and read by the test thread, hence volatile.
		 */
		volatile boolean interrupted;

		@Override
		protected void a() {
			runs.incrementAndGet();
			started.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
	}

	private static void waitUntilForgotten(aa pool, Task task) throws Exception {
		java.lang.reflect.Field tasks = aa.class.getDeclaredField("tasks");
		tasks.setAccessible(true);
		// Polls 200 times at 10 ms, about 2 s, before failing.
		for (int i = 0; i < 200; i++) {
			if (!((java.util.Map<?, ?>) tasks.get(pool)).containsKey(task))
				return;
			Thread.sleep(10);
		}
		fail("the finished task is still tracked");
	}

	@Test
	public void runsATaskOnceWhileTrackedAndCancelsWhatIsLeftOnDestroy() throws Exception {
		aa pool = aa.getInstance(2);
		Task task = new Task();
		pool.execute(task);
		assertTrue(task.started.await(5, TimeUnit.SECONDS));
		pool.execute(task);
		task.release.countDown();
		waitUntilForgotten(pool, task);
		assertEquals(1, task.runs.get());

		// Done, and dropped by the listener that the pool attached, so it may run again.
		pool.execute(task);
		// release is already open, so this second run of a() returns at once and runs reaches 2.
		waitUntilForgotten(pool, task);
		assertEquals(2, task.runs.get());

		Task blocked = new Task();
		pool.execute(blocked);
		assertTrue(blocked.started.await(5, TimeUnit.SECONDS));
		aa.destroy();
		for (int i = 0; i < 200 && !blocked.interrupted; i++) {
			Thread.sleep(10);
		}
		assertTrue(blocked.interrupted);
		try {
			pool.execute(new Task());
			fail("a destroyed pool takes no task");
		} catch (h expected) {
			assertEquals("thread pool has exception", expected.getMessage());
		}
	}
}
