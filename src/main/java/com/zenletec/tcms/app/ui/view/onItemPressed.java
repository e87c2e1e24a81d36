/*
 * Callback receiving the index of the newly selected tab.
 */
package com.zenletec.tcms.app.ui.view;

public interface onItemPressed {
	public abstract void onItemPressed(int id);
}
