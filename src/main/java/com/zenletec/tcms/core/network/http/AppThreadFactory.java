/*
 * Provides one lazily created pool of five worker threads for network requests. Later tasks queue
 * until a thread is free.
 */
package com.zenletec.tcms.core.network.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求的后台线程池
 */
public class AppThreadFactory {
	private static final int MAX_THREAD_NUM = 5;
	private static ExecutorService mExecutorService;

	/**
	 * The method is synchronized so that concurrent first calls still create only one pool.
	 */
	public static synchronized ExecutorService getExceutorService() {
		if (mExecutorService == null) {
			mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_NUM);
		}
		return mExecutorService;
	}
}
