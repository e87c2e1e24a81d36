/*
 * Keeps at most one app-wide wait dialog in a static field: showing a new one first dismisses the
 * old one, and cancelling clears the field even when dismiss throws.
 */
package com.zenletec.tcms.logic.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zenletec.tcms.app.R;

/**
 * 等待对话框
 */
public class ProgressDialogManager {
	private static Dialog mDialog;

	public static void showWaiteDialog(Context context, String message) {
		cancelWaiteDialog();
		mDialog = new Dialog(context, R.style.selectorDialog);
		mDialog.setContentView(R.layout.my_progress_view);
		((TextView) mDialog.findViewById(R.id.textView1)).setText(message);
		// Back can't close it; only cancelWaiteDialog does.
		mDialog.setCancelable(false);
		mDialog.show();
	}

	public static void cancelWaiteDialog() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDialog = null;
		}
	}
}
