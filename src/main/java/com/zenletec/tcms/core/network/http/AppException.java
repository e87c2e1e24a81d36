/*
 * Checked exception for network request errors that carries only a message.
 */
package com.zenletec.tcms.core.network.http;

/**
 * 网络请求的异常
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}
}
