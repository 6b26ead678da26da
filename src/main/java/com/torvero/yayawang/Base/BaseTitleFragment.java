/*
 * Fragment base class that inflates the layout set by setViewLayoutId, looks up shared action bar
 * views by fixed ids, then runs the initData, initView and initListener hooks in that order before
 * returning the view. Subclasses must call setViewLayoutId before the view is created, since
 * onCreateView inflates viewLayoutId. fActivity and refresh are set before the hooks run, so the
 * hooks can use them.
 */
package com.torvero.yayawang.Base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvero.yayawang.R;

public class BaseTitleFragment extends Fragment implements Refresh {

	protected String TAG;
	private int viewLayoutId;
	protected View actionBarView;
	protected ImageView btnLeft,btnRight,btnRight2;
	protected Button btnLeftText,btnRightText;

	protected TextView tvTitle;
	protected EditText searchInput;
	protected FragmentActivity fActivity;
	protected Refresh refresh;
	protected Toast mToast;

	public BaseTitleFragment() {
		super();
		TAG = getClass().getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// viewLayoutId stays 0 if setViewLayoutId was never called, and inflating resource 0
		// throws.
		View layout = inflater.inflate(viewLayoutId, container, false);
		setActionBarLayout(layout);
		fActivity  = getActivity();
		refresh = this;
		initData();
		initView();
		initListener();
		return layout;
	}
	private void setActionBarLayout(View layout) {
		// Any id missing from the layout leaves its field null, so subclasses must check for null
		// before using bar views their layout lacks.
		tvTitle = (TextView) layout.findViewById(R.id.action_bar_title);
		actionBarView = layout.findViewById(R.id.action_bar);
		btnLeft = (ImageView)layout.findViewById(R.id.action_bar_left_btn);
		btnLeftText = (Button)layout.findViewById(R.id.action_bar_left_btn_text);

		btnRight = (ImageView)layout.findViewById(R.id.right_btn);
		btnRight2 = (ImageView)layout.findViewById(R.id.right_btn2);
		btnRightText = (Button)layout.findViewById(R.id.action_bar_right_btn_text);
	}
	protected void setViewLayoutId(int layoutId) {
		this.viewLayoutId = layoutId;
	}

	/**
	 * 逻辑业务处理
	 */
	protected void initData(){

	}

	/**
	 * 设置界面信息
	 */
	protected void initView(){
	}

	/**
	 * 控制View 事件
	 */
	protected void initListener(){
	}

	/**
	 * 普通单例Toast显示
	 */
	protected void showToast(String text) {
		if (mToast == null) {
			// Uses fActivity, which is set only in onCreateView, so a call made before the view
			// exists passes a null context.
			mToast = Toast.makeText(fActivity, text,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();

	}
	/**
	 * UI事件
	 *
	 */
	public void onUClick(View v) {

	}
	@Override
	public void onRefresh(int type, Object... values) {

	}

	/**
	 * UI条目事件
	 *
	 */
	protected void onUItemClick(AdapterView<?> parent, View view, int position, long id){

	}


}
