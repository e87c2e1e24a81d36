/*
 * Declares what a list-view host supplies: request type and parameters, empty, error and loading
 * texts, a paging flag, an adapter, and a setup hook for the XListView.
 */
package com.zenletec.tcms.app.ui.view;

import com.zenletec.tcms.app.ui.adapter.BaseListAdapter;

import java.util.HashMap;

public interface IXListView<T, H extends BaseListAdapter.ViewHolder>
{

	public int getUrlType();

	public String getEmptyText();

	public String getExceptionText();

	public String getLoadText();

	public boolean isPaging();

	public HashMap<String, Object> getParam();

	public BaseListAdapter<T, H> getAdapter();

	public void initListView(XListView list);

}
