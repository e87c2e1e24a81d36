/*
 * Callback that receives the action, a result object and a status code, delivered by
 * ObserverManager on its handler's thread.
 */
package com.zenletec.tcms.logic.observer;

/**
 * 界面观察者，接收请求结果
 */
public interface UiObserver {
	void onReceiverNotify(int action, Object obj, int statusCode);
}
