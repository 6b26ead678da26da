/*
 * Wraps one Dialog built from R.layout.pub_dialog_alert. Its frameLayout slot holds content above
 * either two buttons (layoutBtns, holding btnOk and btnCancel) or one wide btnOkBottom. init
 * creates and caches everything once; each show method fills the slot, picks a button mode, binds
 * listeners and shows the dialog if it is hidden. childView tracks the slot's content: showDialog
 * and showDialogtitle add a caller view only while it is null, whereas the text variants replace
 * the slot every time. dismiss empties the slot and nulls childView.
 */
package com.torvero.yayawang.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvero.yayawang.R;
import com.torvero.yayawang.util.DensityUtil;

/**
 * 弹框公共类 </br> <b>Class:</b> PubDialogUtil
 * 
 */
public class PubDialogUtil {
	private View view;
	protected Context context;
	public Dialog alertDialog;
	public Button btnOk, btnOkBottom;
	protected TextView pub_tip;
	public Button btnCacle;
	private View layoutBtns;
	private View childView;

	public PubDialogUtil(Context context, OnClickListener onCancelClick) {
		super();
		this.context = context;
		init(onCancelClick);
	}

	public PubDialogUtil(Context context) {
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
		view = layoutInflater.inflate(R.layout.pub_dialog_alert, null);
		// The root asks for a minimum width equal to the default display's width.
		view.setMinimumWidth(display.getWidth());
		layoutBtns = view.findViewById(R.id.layoutBtns);
		pub_tip = (TextView) view.findViewById(R.id.pub_tip);
		btnOkBottom = (Button) view.findViewById(R.id.btnOkBottom);
		this.btnOk = (Button) view.findViewById(R.id.btnOk);
		View cancel = view.findViewById(R.id.btnCancel);
		// this.onCancelClick is non-null here, because field initializers run before the
		// constructor body calls init.
		cancel.setOnClickListener(onCancelClick == null ? this.onCancelClick
				: onCancelClick);
		// The same btnCancel view as cancel above, exposed so callers can change it.
		btnCacle = (Button) view.findViewById(R.id.btnCancel);
		// The cancelable setting is left at its default, so the back key can close this Dialog
		// directly. That path skips this class's dismiss, leaving frameLayout and childView in
		// place for the next showDialog.
		alertDialog = new Dialog(context, R.style.dialogStyle);
		alertDialog.setContentView(view);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		android.view.WindowManager.LayoutParams p = window.getAttributes();
		p.x = 0;
		p.y = 0;
		window.setAttributes(p);
	}

	/**
	 * Routes through this class's dismiss rather than alertDialog.dismiss, so the slot is also
	 * cleared.
	 */
	private OnClickListener onCancelClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * 设置弹框信息
	 * 
	 * @param childView
	 *            需要添加的布局
	 * @param onOkClick
	 *            确定按钮处理事件
	 * @param showBottomButton
	 *            是否显示大的按钮
	 * @param bottomText
	 *            大的按钮文字
	 */
	public void showDialog(View childView, android.view.View.OnClickListener onOkClick,
			boolean showBottomButton, String bottomText) {
		// 只加入第一次给的 childView；之后的调用沿用它，直到 dismiss()（默认的取消也走这里）清空 frameLayout
		if (this.childView == null) {
			this.childView = childView;
			ViewGroup vg = (ViewGroup) view.findViewById(R.id.frameLayout);
			vg.addView(childView);
		}
		// With false, the button mode is not switched back, so a bottom-button layout from an
		// earlier call remains. No listener is bound to btnOkBottom here.
		if (showBottomButton) {
			btnOkBottom.setVisibility(View.VISIBLE);
			layoutBtns.setVisibility(View.GONE);
			btnOkBottom.setText(bottomText);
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

	public void showDialogtitle(String title, View childView,
			android.view.View.OnClickListener onOkClick, boolean showBottomButton,
			String bottomText) {
		// Set on every call; a null title gives an empty pub_tip.
		pub_tip.setText(title);
		if (this.childView == null) {
			this.childView = childView;
			ViewGroup vg = (ViewGroup) view.findViewById(R.id.frameLayout);
			vg.addView(childView);
		}
		// 大按钮有确定事件时执行它，没有时只关闭
		if (showBottomButton) {
			btnOkBottom.setVisibility(View.VISIBLE);
			layoutBtns.setVisibility(View.GONE);
			btnOkBottom.setText(bottomText);
			btnOkBottom.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onOkClick != null) {
						onOkClick.onClick(v);
					} else {
						dismiss();
					}
				}
			});
		}
		// Unlike btnOkBottom above, btnOk falls back to onCancelClick, which clears the slot and
		// closes the dialog.
		if (onOkClick != null) {
			btnOk.setOnClickListener(onOkClick);
		} else {
			btnOk.setOnClickListener(onCancelClick);
		}

		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	public void showDialogOnlyText(String text,
			android.view.View.OnClickListener onOkClick, boolean showBottomButton,
			String bottomText) {
		// 每次先清空 frameLayout，只显示这次的文字
		childView = new TextView(context);
		ViewGroup vg = (ViewGroup) view.findViewById(R.id.frameLayout);
		TextView tv = (TextView) childView;
		tv.setText(text);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(14);
		// Side padding comes from DensityUtil.dip2px with 20 and bottom padding with 10; the top
		// padding is zero.
		int padding = DensityUtil.dip2px(context, 20);
		int paddingButtom = DensityUtil.dip2px(context, 10);
		tv.setPadding(padding, 0, padding, paddingButtom);
		tv.setBackgroundColor(Color.WHITE);
		// Without this, the new TextView would stack on top of any caller view left by showDialog.
		vg.removeAllViews();
		vg.addView(childView);

		if (showBottomButton) {
			btnOkBottom.setVisibility(View.VISIBLE);
			layoutBtns.setVisibility(View.GONE);
			btnOkBottom.setText(bottomText);
			// A null onOkClick leaves btnOkBottom with no action, whereas showDialogtitle falls
			// back to dismiss.
			btnOkBottom.setOnClickListener(onOkClick);
		} else {
			// Only this variant switches back to the two-button layout. The variants below leave
			// any earlier bottom-button mode in place when showBottomButton is false.
			btnOkBottom.setVisibility(View.GONE);
			layoutBtns.setVisibility(View.VISIBLE);
			// An empty or null bottomText keeps btnOk's current label.
			if (!TextUtils.isEmpty(bottomText)) {
				btnOk.setText(bottomText);
			}
			if (onOkClick != null) {
				btnOk.setOnClickListener(onOkClick);
			} else {
				btnOk.setOnClickListener(onCancelClick);
			}
		}
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	public void showDialogOnlyText(String text,
			android.view.View.OnClickListener onOkClick, boolean showBottomButton,
			String bottomText, boolean isCancelable) {
		childView = new TextView(context);
		ViewGroup vg = (ViewGroup) view.findViewById(R.id.frameLayout);
		TextView tv = (TextView) childView;
		tv.setText(text);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(14);
		int padding = DensityUtil.dip2px(context, 20);
		int paddingButtom = DensityUtil.dip2px(context, 10);
		tv.setPadding(padding, 0, padding, paddingButtom);
		tv.setBackgroundColor(Color.WHITE);
		vg.removeAllViews();
		vg.addView(childView);

		if (showBottomButton) {
			btnOkBottom.setVisibility(View.VISIBLE);
			layoutBtns.setVisibility(View.GONE);
			btnOkBottom.setText(bottomText);
			btnOkBottom.setOnClickListener(onOkClick);
		} else {
			if (!TextUtils.isEmpty(bottomText)) {
				btnOk.setText(bottomText);
			}
			if (onOkClick != null) {
				btnOk.setOnClickListener(onOkClick);
			} else {
				btnOk.setOnClickListener(onCancelClick);
			}
		}
		// The flag persists on the shared Dialog. The other show methods never reset it, so later
		// calls inherit it.
		alertDialog.setCancelable(isCancelable);
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	/**
	 * Works like showDialogOnlyText but also sets pub_tip. It does not restore layoutBtns when
	 * showBottomButton is false.
	 */
	public void showDialogtitleText(String title, String text,
			android.view.View.OnClickListener onOkClick, boolean showBottomButton,
			String bottomText) {
		pub_tip.setText(title);
		childView = new TextView(context);
		ViewGroup vg = (ViewGroup) view.findViewById(R.id.frameLayout);
		TextView tv = (TextView) childView;
		tv.setText(text);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(14);
		int padding = DensityUtil.dip2px(context, 20);
		int paddingButtom = DensityUtil.dip2px(context, 10);
		tv.setPadding(padding, 0, padding, paddingButtom);
		tv.setBackgroundColor(Color.WHITE);
		vg.removeAllViews();
		vg.addView(childView);
		if (showBottomButton) {
			btnOkBottom.setVisibility(View.VISIBLE);
			layoutBtns.setVisibility(View.GONE);
			btnOkBottom.setText(bottomText);
			btnOkBottom.setOnClickListener(onOkClick);
		} else {
			if (!TextUtils.isEmpty(bottomText)) {
				btnOk.setText(bottomText);
			}
			if (onOkClick != null) {
				btnOk.setOnClickListener(onOkClick);
			} else {
				btnOk.setOnClickListener(onCancelClick);
			}
		}
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	/**
	 * The slot is cleared before closing, so the next showDialog or showDialogtitle adds its view
	 * again.
	 */
	public void dismiss() {
		ViewGroup vg = (ViewGroup) view.findViewById(R.id.frameLayout);
		vg.removeAllViews();
		childView = null;
		alertDialog.dismiss();
	}
}
