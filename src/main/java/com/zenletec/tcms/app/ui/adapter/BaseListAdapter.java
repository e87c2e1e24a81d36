/*
 * Generic list adapter base whose row holder type must extend the nested ViewHolder.
 */
package com.zenletec.tcms.app.ui.adapter;

import android.widget.BaseAdapter;

/**
 * 列表适配器的基类，H为每行的ViewHolder
 */
public abstract class BaseListAdapter<T, H extends BaseListAdapter.ViewHolder> extends BaseAdapter {

	public static class ViewHolder {
	}
}
