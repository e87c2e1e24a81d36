/*
 * Small UI helpers. One shows a short toast. The other hides the soft keyboard for whichever view
 * in the activity has focus.
 */
package com.zenletec.tcms.app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class ZwyCommon {
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		// The keyboard is hidden through the focused view's window token, so when nothing has
		// focus this does nothing.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
