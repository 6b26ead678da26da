/*
 * A progress dialog styled with R.style.DialogProgress that inflates R.layout.dialog_progress in
 * onCreate, centers its window, and ignores taps outside it. Its focus-change callback is
 * overridden with an empty body.
 */
package com.torvero.yayawang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.torvero.yayawang.R;

public class DialogProgress extends Dialog {
	public DialogProgress(Context context) {
		super(context, R.style.DialogProgress);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_progress);
		// Gravity only takes effect once the altered attributes are passed back through
		// setAttributes.
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		this.setCanceledOnTouchOutside(false);

	}

	// Deliberately does not call through to the default focus handling
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
