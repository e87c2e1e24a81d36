package com.autonavi.tbt;

/**
 * Stand-in for the AutoNavi engine's exception.
 */
public class h extends Exception {
	private static final long serialVersionUID = 1L;

	public h(String message) {
		super(message);
	}
}
