/*
 * Base for the home tab fragments. The subclass sets a layout id, then onCreateView inflates it
 * into baseV and runs initView and then initData. Helper methods give a lazily created progress
 * dialog, one reused toast, keyboard hiding, the dialer and the login page.
 */
package com.torvero.yayawang.Base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.torvero.yayawang.activity.WebActivity;
import com.torvero.yayawang.dialog.DialogProgress;

/**
 * 首页各标签的基类：子类先 setViewLayoutId，onCreateView 填充布局到 baseV，再 initView、initData
 */
public abstract class BaseFragment extends Fragment {
	protected View baseV;
	private int viewLayoutId;
	private DialogProgress progress;
	private Toast mToast;

	/**
	 * Must be called before onCreateView; with the default 0 the inflate call throws
	 * Resources.NotFoundException.
	 */
	protected void setViewLayoutId(int layoutId) {
		this.viewLayoutId = layoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseV = inflater.inflate(viewLayoutId, container, false);
		// initData 用到 initView 找到的控件
		initView();
		initData();
		return baseV;
	}

	/**
	 * 设置界面信息
	 */
	protected abstract void initView();

	/**
	 * 逻辑业务处理
	 */
	protected abstract void initData();

	/**
	 * support v4 r7 的 Fragment 没有 getContext
	 */
	public Context getContext() {
		return getActivity();
	}

	public void showProgressDialog() {
		if (progress == null) {
			progress = new DialogProgress(getActivity());
		}
		progress.show();
	}

	/**
	 * Does nothing if the dialog was never created.
	 */
	public void cancelProgressDialog() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	public void showToast(String text) {
		if (mToast == null) {
			// Uses the application context; later calls reuse this one toast and swap its text, so
			// quick calls replace the message instead of queueing.
			mToast = Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	public void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 打开拨号界面
	 */
	public void calls(String phone) {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/**
	 * 跳入登录界面
	 */
	public void openLogin(boolean isFinish) {
		// Needs the fragment to be attached, since getActivity supplies both the intent context
		// and the screen to finish.
		Activity activity = getActivity();
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra("urlfile", "Login.html");
		startActivity(intent);
		// Finishing after startActivity closes the host, so Back does not return to it.
		if (isFinish) {
			activity.finish();
		}
	}
}
