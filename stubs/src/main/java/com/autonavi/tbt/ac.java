package com.autonavi.tbt;

/**
 * Stand-in for the AutoNavi engine's task (the engine itself is not rebuilt): a Runnable that
 * reports its start and its end to the listener that the pool attaches.
 */
public abstract class ac implements Runnable {
	public a k;

	public interface a {
		void a(ac task);

		void b(ac task);
	}

	/** The task's own work. */
	protected abstract void a();

	@Override
	public final void run() {
		try {
			if (k != null) {
				k.a(this);
			}
			a();
		} finally {
			if (k != null) {
				k.b(this);
			}
		}
	}
}
