/*
 * Singleton registry that maps an action number to a list of UiObserver instances. notifyUi posts
 * each result to a Handler, normally the main thread, and calls every observer registered for that
 * action when the post runs.
 */
package com.zenletec.tcms.logic.observer;

import android.os.Handler;
import android.os.Looper;

import com.zenletec.tcms.logic.util.ContextKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按action管理观察者，在主线程上通知界面
 */
public class ObserverManager {
	private static ObserverManager instance;
	private HashMap<Integer, List<UiObserver>> mObservers = new HashMap<Integer, List<UiObserver>>();

	public static synchronized ObserverManager getInstence() {
		if (instance == null) {
			instance = new ObserverManager();
		}
		return instance;
	}

	public synchronized void addObserver(int action, UiObserver observer) {
		List<UiObserver> list = mObservers.get(action);
		if (list == null) {
			list = new ArrayList<UiObserver>();
			mObservers.put(action, list);
		}
		// Adding the same observer twice for one action keeps a single entry, so it is notified
		// once.
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	public synchronized void deleteObserver(int action, UiObserver observer) {
		List<UiObserver> list = mObservers.get(action);
		if (list != null) {
			list.remove(observer);
		}
	}

	/**
	 * 在主线程上通知此时登记了该action的观察者
	 */
	public void notifyUi(final int action, final Object obj, final int statusCode) {
		Handler handler = ContextKeeper.getHandler();
		if (handler == null) {
			// Before ContextKeeper has a handler, a main-looper handler is used instead.
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<UiObserver> list;
				synchronized (ObserverManager.this) {
					List<UiObserver> observers = mObservers.get(action);
					// The list is copied under the lock when the post runs, not when it is queued.
					// Observers may add or remove themselves during callbacks without disturbing
					// this loop.
					list = observers == null ? new ArrayList<UiObserver>() : new ArrayList<UiObserver>(observers);
				}
				for (UiObserver observer : list) {
					observer.onReceiverNotify(action, obj, statusCode);
				}
			}
		});
	}
}
