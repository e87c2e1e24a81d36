/*
 * A plain ListView subclass that only forwards the XML-inflation constructor.
 */
package com.zenletec.tcms.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * IXListView所用的列表
 */
public class XListView extends ListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
