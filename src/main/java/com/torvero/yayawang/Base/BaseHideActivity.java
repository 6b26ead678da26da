/*
 * Abstract base activity that registers each instance in the shared BaseActivity.activitys map on
 * create and removes it on destroy, so clearAllActivitys can finish every registered screen and
 * clearAllActivitys2 all but MainActivity. It also gives subclasses helpers for the soft keyboard,
 * a single reused Toast, simple AlertDialogs, navigation to MainActivity or the WebActivity login
 * page, and a progress dialog. Runtime permissions go through requestPermission, which stores the
 * request code; onRequestPermissionsResult then matches that code and calls the overridable
 * permissionSuccess or permissionFail hooks. Subclasses must assign context and progress before
 * using the dialog, navigation and progress helpers, because those helpers dereference them.
 */
package com.torvero.yayawang.Base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.torvero.yayawang.MainActivity;
import com.torvero.yayawang.activity.WebActivity;
import com.torvero.yayawang.dialog.DialogProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({"InlinedApi", "InflateParams"})
public abstract class BaseHideActivity extends FragmentActivity implements Refresh {
	public int code;
	public String msg;
	public String data;

	protected String TAG;
	protected View actionBarView;
	protected Activity context;
	protected Toast mToast;
	protected View layoutAll;
	protected DialogProgress progress;
	protected boolean isHaveChange = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 每个界面按自身标识登记（类名@标识），同类的多个界面各占一项
		BaseActivity.activitys.put(toString(), this);
	}

	@Override
	protected void onDestroy() {
		// 只移除自己的一项
		BaseActivity.activitys.remove(toString());
		super.onDestroy();
	}

	/**
	 * 逻辑业务处理
	 * 
	 */
	protected abstract void initData();

	/**
	 * 设置界面信息
	 * 
	 */
	protected abstract void initViews();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public BaseHideActivity() {
		// TAG is the runtime subclass's simple name, so a subclass FooActivity gets "FooActivity",
		// not "BaseHideActivity".
		TAG = getClass().getSimpleName();
	}

	/**
	 * 
	 * 隐藏软键盘
	 * 
	 * @param view
	 */
	public void hideSoftInput(View view) {
		final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides only when the input method manager reports an active view, and it uses the window
		// token of the given view, so any view attached to this window works.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 切换软键盘显示状态
	 *
	 */
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// This toggles rather than hides: when the keyboard is hidden, the call can show it, and
		// HIDE_NOT_ALWAYS does not close a keyboard shown with SHOW_FORCED, as ShowKeyboard does.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
	}

	/**
	 * 判断是否软键盘是否显示
	 *
	 * @param activity
	 */
	public static boolean KeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returns InputMethodManager.isActive(), which reports whether some view is the current
		// input target rather than measuring the keyboard itself.
		return imm.isActive();
	}

	/**
	 * 弹出软键盘
	 *
	 */
	public static void ShowKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}
	/**
	 * 普通单例Toast显示
	 */
	protected void showToast(String text) {
		// One Toast is reused, so a later call replaces the text and shows it again instead of
		// queueing a new toast for each message; the application context keeps the toast from
		// holding this activity.
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();

	}

	/**
	 * 验证密码
	 *
	 * @param password
	 * @return
	 */
	public boolean isValidePassword(String password) {
		// Accepts only 6 to 16 ASCII letters or digits: "abc123" matches, but "abc12" (five chars)
		// and "abc_123" (underscore) do not, and a null password throws from matcher().
		String pattern = "^[A-Za-z0-9]{6,16}$";
		Pattern pat = Pattern.compile(pattern);
		Matcher mat = pat.matcher(password);
		return mat.matches();
	}

	/**
	 * item list dialog
	 *
	 */
	protected void showMDialog(String title, String msg, String[] items,
							   DialogInterface.OnClickListener positiveOnclick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null or empty title or message is skipped, so the dialog shows only the parts given.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(msg)) {
			builder.setMessage(msg);
		}
		if (items != null) {
			// The listener receives the index of the tapped item; with null items, the dialog has
			// no choices.
			builder.setItems(items, positiveOnclick);
		}
		builder.show();
	}

	/**
	 * 提示框方法
	 *
	 */
	protected void showMDialog(String title, String msg,
							   DialogInterface.OnClickListener positiveOnclick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(msg)) {
			builder.setMessage(msg);
		}
		// Only the confirm button runs positiveOnclick; cancel has a null listener, so it just
		// dismisses.
		builder.setPositiveButton("确定", positiveOnclick);
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 关闭app，关闭所有Activity
	 *
	 */
	protected void clearAllActivitys() {
		// Finishes every registered activity that is not already finishing, then empties the map,
		// so later onDestroy removals find nothing to remove.
		for (Map.Entry<String, Activity> entry : BaseActivity.activitys.entrySet()) {
			Activity activity = entry.getValue();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		BaseActivity.activitys.clear();
	}
	public static void clearAllActivitys2() {

		// Iterates a copy of the entries because the loop removes keys from the map; removing
		// while walking the live entry set would break the iteration.
		for (Map.Entry<String, Activity> entry : new ArrayList<>(BaseActivity.activitys.entrySet())) {

			Activity activity = entry.getValue();
			String    key =entry.getKey();
			Log.i("http=",""+key);
		    // 只留下主界面，其余界面都关闭并移出登记
		    if(activity instanceof MainActivity){
		    	continue;
			}
			// Activities already finishing are not finished again, but they are still removed from
			// the map.
			if (!activity.isFinishing()) {
				activity.finish();
			}
			BaseActivity.activitys.remove(key);
		}
	}

	protected void exit() {
		clearAllActivitys();
	}

	/**
	 * 跳入主页面
	 */
	public void openMain() {
		startActivity(new Intent(context, MainActivity.class));
		context.finish();
	}

	/**
	 * 跳入登录界面
	 */
	public void openLogin(final boolean isFinish) {

		// Passes "Login.html" in the urlfile extra; isFinish decides whether the current screen
		// stays in the back stack.
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("urlfile","Login.html");
		startActivity(intent);
		if (isFinish) {
			context.finish();
		}
	}



	/**
	 * 后台请求数据时
	 */
	public void showProgressDialog() {
		// progress must be assigned first; calls are not counted, so overlapping requests share
		// the same dialog.
		progress.show();
	}

	/**
	 * 关闭数据请求
	 */
	public void cancelProgressDialog() {
		progress.dismiss();
	}
	@Override
	public void onRefresh(int type, Object... values) {

	}


	/**
	 *
	 * 请求动态权限
	 *
	 * @param accredits  权限组
	 * @param REQUEST_CODE_PERMISSION  请求码
	 */
	private int REQUEST_CODE_PERMISSION=0x00099;
	public void requestPermission(String[] accredits, int REQUEST_CODE_PERMISSION) {
		// onRequestPermissionsResult compares against this stored code, so only the latest
		// request's result is handled; if everything is already granted, including for an empty
		// array, permissionSuccess runs at once with no system prompt.
		this.REQUEST_CODE_PERMISSION = REQUEST_CODE_PERMISSION;

		if (checkPermissions(accredits)) {
			permissionSuccess(this.REQUEST_CODE_PERMISSION);
		} else {
			List<String> deniedPermissions = getDeniedPermissions(accredits);
			// Only the permissions returned by getDeniedPermissions are requested, in their
			// original order.
			ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), this.REQUEST_CODE_PERMISSION);
		}
	}

	/**
	 * 检测是否说有的权限都已经授权
	 *
	 * @param permissions
	 * @return
	 */
	public boolean checkPermissions(String[] permissions) {
		// Before Android 6.0, permissions are granted at install time, so all of them count as
		// granted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}


	private List<String> getDeniedPermissions(String[] accredits) {
		List<String> deniedPermissions = new ArrayList<>();
		for (String permission : accredits) {
			// A permission is added when it is not granted or when the system says a rationale
			// should be shown.
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				deniedPermissions.add(permission);
			}
		}
		return deniedPermissions;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results carrying any other request code are ignored after the super call.
		if (requestCode == REQUEST_CODE_PERMISSION) {
			// 请求被取消时结果为空，不算授权
			if (grantResults.length > 0 && verifyPermissions(grantResults)) {//判断是否有未允许的权限
				permissionSuccess(REQUEST_CODE_PERMISSION);
			} else {
				permissionFail(REQUEST_CODE_PERMISSION);
				// Every refused or cancelled request also shows the settings prompt, after
				// permissionFail.
				showTipsDialog();
			}
		}
	}

	/**
	 * 检测所有的权限是否都已授权
	 * @param grantResults
	 * @return
	 */
	private boolean verifyPermissions(int[] grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}




	/**
	 * 缺少权限提示框，确定后打开 APP 的详情设置
	 */
	public void showTipsDialog() {

		// Cancel only dismisses; confirm opens this app's system details page, where permissions
		// can be granted by hand.
		new android.support.v7.app.AlertDialog.Builder(this)
				.setTitle("提示信息")
				.setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) { } })
				.setPositiveButton("确定", new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) { startAppSettings(); }})
				.show();

	}
	private void startAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package: URI selects this app's own details screen.
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}
	// permissionSuccess and permissionFail are empty hooks that subclasses override to react to
	// the request code.
	public void permissionSuccess(int requestCode){
		return;
	}
	public void permissionFail(int requestCode){
		return;
	}
}
