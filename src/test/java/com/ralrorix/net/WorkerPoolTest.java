/*
 * Checks how WorkerPool spreads tasks, using Probe tasks that record their thread and block until
 * released. With two workers and one of them busy, the next task queues behind the busy one at
 * state -1. The task after that goes to the idle worker. The waiting task later runs on the busy
 * worker's thread.
 */
package com.ralrorix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WorkerPoolTest {
	static class Probe extends Task {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		volatile Thread thread;

		Probe() {
			super(null, null);
		}

		@Override
		public void run() {
			thread = Thread.currentThread();
			started.countDown();
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				return;
			}
		}

		@Override
		public void cancel() {
		}
	}

	@Test
	public void submitHandsTaskToWorkerWithShortestQueue() throws Exception {
		WorkerPool pool = new WorkerPool();
		pool.ensureWorkers(2);
		// Asking for fewer workers afterwards still leaves two, since the later tasks run on two
		// different threads.
		pool.ensureWorkers(1);
		Probe busy = new Probe();
		pool.submit(busy);
		assertTrue(busy.started.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), busy.thread);

		Probe queued = new Probe();
		pool.submit(queued);
		assertEquals(-1, queued.getState());
		Probe other = new Probe();
		pool.submit(other);
		assertTrue(other.started.await(5, TimeUnit.SECONDS));
		assertNotSame(busy.thread, other.thread);
		assertEquals(1, queued.started.getCount());

		busy.release.countDown();
		assertTrue(queued.started.await(5, TimeUnit.SECONDS));
		assertSame(busy.thread, queued.thread);
		queued.release.countDown();
		other.release.countDown();
	}
}
