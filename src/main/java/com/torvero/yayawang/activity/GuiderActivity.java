/*
 * Full-screen onboarding pager that shows four image pages, with four radio buttons as position
 * dots and an enter button that is visible only on the last page. The skip and enter buttons both
 * route by the saved token: an empty token opens WebActivity with Login.html, otherwise
 * MainActivity opens, and the guide finishes either way. initData also saves the installed
 * versionCode under SP_VERSION through ShareUserInfoUtil.
 */
package com.torvero.yayawang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvero.yayawang.MainActivity;
import com.torvero.yayawang.R;
import com.torvero.yayawang.shareUser.ShareUserInfoUtil;
import com.torvero.yayawang.util.DeviceUtil;

@SuppressLint("InflateParams")
public class GuiderActivity extends Activity implements OnClickListener {

	ViewPager viewpager;
	RadioButton radiobutton1,radiobutton2,radiobutton3,radiobutton4;
	private int[] images = {R.mipmap.yindaoye1,R.mipmap.yindaoye2,R.mipmap.yindaoye3,R.mipmap.yindaoye4};
	private TextView iv_jinru,bt_tiaoguo;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class values are only logged.
		int memClass = manager.getMemoryClass();
		int hmemClass = manager.getLargeMemoryClass();
		Log.e("currentActivity::::::: ", "launch(" + this.getClass().getSimpleName() + ".java:1)" + memClass +"===="+hmemClass);
		// requestWindowFeature must be called before setContentView, which follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// 透明状态栏，布局延伸到状态栏下，状态栏使用深色图标
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			// The translucent flags are cleared because they would override the explicit
			// transparent color, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
			// setStatusBarColor to take effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(option);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		this.context = this;
		setContentView(R.layout.activity_guide);
		// initViews must run first, because initData uses the viewpager, radio buttons and
		// iv_jinru that initViews looks up.
		initViews();
		initData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.bt_tiaoguo://跳过

				// A missing token reads as "" through the default value, so both a missing and an
				// empty token lead to the login page.
				if(ShareUserInfoUtil.getInstance(context).getString(ShareUserInfoUtil.TOKEN,"").equals("")){
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("urlfile","Login.html");
					startActivity(intent);
					finish();
				}else {
					Log.d("onClick", "onClick: ");
					startActivity(new Intent(context, MainActivity.class));
					finish();
				}
				break;
			case R.id.iv_jinru://进入


				// Same routing as skip; both branches finish the guide, so Back does not return to
				// it.
				if(ShareUserInfoUtil.getInstance(context).getString(ShareUserInfoUtil.TOKEN,"").equals("")){
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("urlfile","Login.html");
					startActivity(intent);
					finish();
				}else {
					Log.d("onClick", "onClick: jinru");
					startActivity(new Intent(context, MainActivity.class));
					finish();
				}
				break;
		}
	}

	protected void initViews(){

		viewpager = (ViewPager)findViewById(R.id.viewpager);
		radiobutton1 = (RadioButton)findViewById(R.id.radiobutton1);
		radiobutton2 = (RadioButton)findViewById(R.id.radiobutton2);
		radiobutton3 = (RadioButton)findViewById(R.id.radiobutton3);
		radiobutton4 = (RadioButton)findViewById(R.id.radiobutton4);

		iv_jinru = (TextView)findViewById(R.id.iv_jinru);
		bt_tiaoguo = (TextView)findViewById(R.id.bt_tiaoguo);
		iv_jinru.setOnClickListener(this);
		bt_tiaoguo.setOnClickListener(this);
	}

	protected void initData(){
		viewpager.setAdapter(new GuideAdapter());
		// The dots are driven only from here: each selected page checks its radio button, and only
		// position 3 shows iv_jinru; this is not called for the initial page, so page 0's state
		// comes from the layout.
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						radiobutton1.setChecked(true);
						iv_jinru.setVisibility(View.GONE);
						break;
					case 1:
						radiobutton2.setChecked(true);
						iv_jinru.setVisibility(View.GONE);
						break;
					case 2:
						radiobutton3.setChecked(true);
						iv_jinru.setVisibility(View.GONE);

						break;
					case 3:
						radiobutton4.setChecked(true);
						iv_jinru.setVisibility(View.VISIBLE);

						break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		PackageInfo mPackageInfo = DeviceUtil.getMPackageInfo(this.getApplicationContext());
		// Writes the versionCode each time the guide opens.
		ShareUserInfoUtil.getInstance(context).setInt(ShareUserInfoUtil.SP_VERSION, mPackageInfo.versionCode);
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows images, while the onPageSelected switch covers only positions
			// 0 to 3.
			return images.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page is a new RelativeLayout wrapping a full-size, center-cropped image; it is
			// added to the container and returned as the page key, which isViewFromObject compares
			// by identity.
			RelativeLayout mInflate = new RelativeLayout(container.getContext());
			int backId = images[position];
			ImageView imageView = new ImageView(container.getContext());
			imageView.setBackgroundColor(Color.WHITE);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setImageResource(backId);
			
			mInflate.addView(imageView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

			container.addView(mInflate,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

			return mInflate;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key object is the page view itself, so it can be removed directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
