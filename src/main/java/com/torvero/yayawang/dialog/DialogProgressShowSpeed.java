/*
 * A centered dialog holding a RoundProgressBar and a tappable tv_canle view, both looked up from
 * R.layout.dialog_progress_show_speed during onCreate. The constructor only stores an optional
 * click listener. onCreate binds that listener to tv_canle, or binds a dismiss handler if none was
 * given. setProgressBar then forwards values to the bar.
 */
package com.torvero.yayawang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvero.yayawang.R;
import com.torvero.yayawang.view.RoundProgressBar;

public class DialogProgressShowSpeed extends Dialog {

	private RoundProgressBar roundProgressBar;
	private TextView tv_canle;
	private android.view.View.OnClickListener listener;

	public DialogProgressShowSpeed(Context context,
			android.view.View.OnClickListener listener) {
		super(context, R.style.DialogProgress);
		this.listener = listener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_progress_show_speed);
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		tv_canle = (TextView) findViewById(R.id.tv_canle);
		// A caller-supplied listener replaces dismissal entirely, so it must close the dialog
		// itself if that is wanted.
		if (listener != null) {
			tv_canle.setOnClickListener(listener);
		} else {
			tv_canle.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					DialogProgressShowSpeed.this.dismiss();
				}
			});
		}

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		this.setCanceledOnTouchOutside(false);

	}

	/**
	 * roundProgressBar is assigned only in onCreate, which Dialog runs on the first show().
	 * Calling this before the dialog has been shown throws a NullPointerException.
	 */
	public void setProgressBar(int progress) {
		roundProgressBar.setProgress(progress);
	}

	// Deliberately does not call through to the default focus handling
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
