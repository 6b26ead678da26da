/*
 * Base for screens with a title bar. onCreate inflates the subclass layout and looks up the title
 * bar views. It makes the left button hide the keyboard and close the screen, then calls
 * setActionBarDetail, initViews and initData in that order. A static map keyed by string holds the
 * open screens, so clearAllActivitys3 can close all but one.
 */
package com.torvero.yayawang.Base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.yayawang.R;
import com.torvero.yayawang.dialog.DialogProgress;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 带标题栏的界面基类：子类给出布局，这里找出标题栏的控件，再依次调用 setActionBarDetail、initViews、initData
 */
public abstract class BaseActivity extends BaseHideActivity {
	/** 所有打开的界面，各按自身标识登记（BaseHideActivity.onCreate 放入） */
	public static Map<String, Activity> activitys = new HashMap<>();

	public TextView tvTitle;
	public ImageView btnLeft, btnRight;
	public Button btnRightText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		progress = new DialogProgress(this);
		// Must run before the lookups below; every layout given here needs the title bar ids, or
		// the setOnClickListener call fails with a NullPointerException.
		setContentView(setContentLayoutView());
		actionBarView = findViewById(R.id.action_bar);
		tvTitle = (TextView) findViewById(R.id.action_bar_title);
		btnLeft = (ImageView) findViewById(R.id.action_bar_left_btn);
		btnRight = (ImageView) findViewById(R.id.right_btn);
		btnRightText = (Button) findViewById(R.id.action_bar_right_btn_text);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput(v);
				finish();
			}
		});
		// Runs after the title bar fields are set, so subclasses can fill in tvTitle and the
		// buttons here.
		setActionBarDetail();
		initViews();
		initData();
	}

	/**
	 * 界面布局
	 */
	protected abstract int setContentLayoutView();

	/**
	 * 设置标题栏
	 */
	protected abstract void setActionBarDetail();

	/**
	 * 关闭除 keep 以外的所有界面（退出登录）
	 */
	public static void clearAllActivitys3(Activity keep) {
		// Removing through the iterator avoids a ConcurrentModificationException; keep stays in
		// the map, and every other entry is dropped even if it was already finishing.
		Iterator<Map.Entry<String, Activity>> it = activitys.entrySet().iterator();
		while (it.hasNext()) {
			Activity activity = it.next().getValue();
			if (activity == keep) {
				continue;
			}
			if (!activity.isFinishing()) {
				activity.finish();
			}
			it.remove();
		}
	}

	@Override
	public void showToast(String text) {
		super.showToast(text);
	}

	/**
	 * 打开拨号界面
	 */
	public void calls(String phone) {
		// ACTION_DIAL only fills in the number in the dialer; the user still places the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
