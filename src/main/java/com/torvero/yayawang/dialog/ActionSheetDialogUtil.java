/*
 * Wraps a Dialog that shows the given view pinned to the bottom edge at full screen width.
 */
package com.torvero.yayawang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torvero.yayawang.R;

/**
 * 底部弹出的对话框（整屏宽），装着给定的布局
 */
public class ActionSheetDialogUtil {
	private Dialog dialog;

	public ActionSheetDialogUtil(Context context, View view) {
		dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Clearing the decor padding lets MATCH_PARENT reach the screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void show() {
		// The isShowing checks make repeated show or dismiss calls no-ops.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
