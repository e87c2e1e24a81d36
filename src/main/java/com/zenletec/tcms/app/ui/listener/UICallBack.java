/*
 * A single callback with no arguments that owners invoke to notify UI code.
 */
package com.zenletec.tcms.app.ui.listener;

public interface UICallBack
{
    public void onUICallBack();
}
