package com.autonavi.tbt;

/**
 * Bridges task callbacks back to the pool that created it.
 */
class ab implements ac.a {
	final aa pool;

	ab(aa pool) {
		this.pool = pool;
	}

	public void a(ac task) {
	}

	// A finished task is dropped from the pool without being cancelled
	public void b(ac task) {
		// Keeps the pool from treating this task as still running.
		this.pool.removeTask(task, false);
	}
}
