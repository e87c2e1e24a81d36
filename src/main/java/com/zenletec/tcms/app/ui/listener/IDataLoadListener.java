/*
 * Callbacks for a data load's start, its success with an update flag, and its failure.
 */
package com.zenletec.tcms.app.ui.listener;

public interface IDataLoadListener
{
	public void onDataLoadStart();
	
	public void onDataLoadSuccess(boolean enableUpdate);
	
	public void onDataLoadFail();
}
