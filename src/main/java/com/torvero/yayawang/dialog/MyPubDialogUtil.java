/*
 * Builds one non-cancelable Dialog around R.layout.view_dialog at construction and reuses it for
 * every show call. init inflates the layout, caches its views, and wires iv_close either to the
 * caller's cancel listener or to the internal one that dismisses. The three show methods change
 * the shared views (iv_liwu and tv_title visibility, texts, button listeners) and then show the
 * dialog if it is hidden. A setting left by an earlier call persists until a later call overwrites
 * it.
 */
package com.torvero.yayawang.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.yayawang.R;

public class MyPubDialogUtil {
	private View view;
	protected Context context;
	public Dialog alertDialog;
	public TextView btnOk;
	public TextView tv_content;
	private TextView tv_title;
	public ImageView btnCacle;
	private ImageView iv_liwu;

	public MyPubDialogUtil(Context context, OnClickListener onCancelClick) {
		super();
		this.context = context;
		init(onCancelClick);
	}

	public MyPubDialogUtil(Context context) {
		super();
		this.context = context;
		init(null);
	}

	@SuppressLint("InflateParams")
	private void init(OnClickListener onCancelClick) {
		WindowManager systemService = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = systemService.getDefaultDisplay();

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.view_dialog, null);
		// The inflated root asks for a minimum width equal to the default display's width.
		view.setMinimumWidth(display.getWidth());
		this.btnOk = (TextView) view.findViewById(R.id.tv_true);
		View cancel = view.findViewById(R.id.iv_close);
		// this.onCancelClick is already non-null here, because field initializers run before the
		// constructor body calls init.
		cancel.setOnClickListener(onCancelClick == null ? this.onCancelClick
				: onCancelClick);
		this.tv_content = (TextView) view.findViewById(R.id.tv_content);

		// This is the same iv_close view as cancel above. A listener set on btnCacle later
		// replaces the one bound in init.
		this.btnCacle = (ImageView) view.findViewById(R.id.iv_close);
		this.iv_liwu = (ImageView) view.findViewById(R.id.iv_liwu);
		this.tv_title = (TextView) view.findViewById(R.id.tv_title);
		alertDialog = new Dialog(context, R.style.dialogStyle);
		alertDialog.setContentView(view);
		alertDialog.setCanceledOnTouchOutside(false);
		// Together with the line above, this means neither outside taps nor the back key close the
		// dialog; only the bound listeners or dismiss() do.
		alertDialog.setCancelable(false);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		android.view.WindowManager.LayoutParams p = window.getAttributes();
		p.x = 0;
		p.y = 0;
		window.setAttributes(p);
	}

	private OnClickListener onCancelClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			alertDialog.dismiss();
		}
	};

	/**
	 * Hides both iv_liwu and tv_title. btnOk keeps whatever text an earlier call set, such as the
	 * fixed label from showDialogtitleIsliwu.
	 */
	public void showDialogtitle(OnClickListener onOkClick, String content) {
		iv_liwu.setVisibility(View.GONE);
		tv_title.setVisibility(View.GONE);

		if (content != null) {
			this.tv_content.setText(content);
		}
		if (onOkClick != null) {
			btnOk.setOnClickListener(onOkClick);
		} else {
			btnOk.setOnClickListener(onCancelClick);
		}

		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	/**
	 * A null title leaves tv_title with its previous visibility and text. A null oktext keeps
	 * btnOk's previous label.
	 */
	public void showDialogtitle(OnClickListener onOkClick, String content,
			String title, String oktext) {
		iv_liwu.setVisibility(View.GONE);
		if (title != null) {
			tv_title.setVisibility(View.VISIBLE);

			this.tv_title.setText(title);
		}
		if (content != null) {
			this.tv_content.setText(content);

		}
		if (oktext != null) {
			btnOk.setText(oktext);
		}
		if (onOkClick != null) {
			btnOk.setOnClickListener(onOkClick);
		} else {
			btnOk.setOnClickListener(onCancelClick);
		}

		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	/**
	 * Replaces the iv_close listener as well, and later show calls do not restore it. After this
	 * call, closing runs canle or the internal dismiss, not the listener given to the constructor.
	 */
	public void showDialogtitleIsliwu(OnClickListener onOkClick,
			OnClickListener canle, String content) {
		iv_liwu.setVisibility(View.VISIBLE);

		btnOk.setText("按门铃");
		if (content != null) {
			this.tv_content.setText(content);
		}
		if (onOkClick != null) {
			btnOk.setOnClickListener(onOkClick);
		} else {
			btnOk.setOnClickListener(onCancelClick);
		}
		if (canle != null) {
			btnCacle.setOnClickListener(canle);
		} else {
			btnCacle.setOnClickListener(onCancelClick);
		}
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	public void dismiss() {
		if (alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	public boolean isshowing() {
		return alertDialog.isShowing();

	}
}
