/*
 * Payment record screen that shows the bundled pay_log.html asset in a MyWebView inside a
 * PullToRefreshLayout and talks to the page's script over the JS bridge. The page sends the total
 * through the Total handler, and pull gestures call the page's downReloadHtml and upReloadHtml
 * handlers. The web view's loading callbacks end the refresh animation and enable or disable each
 * pull direction.
 */
package com.torvero.yayawang.activity;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.torvero.yayawang.Base.BaseActivity;
import com.torvero.yayawang.R;
import com.torvero.yayawang.pullableview.PullToRefreshLayout;
import com.torvero.yayawang.util.StringUtil;
import com.torvero.yayawang.view.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRecordActivity extends BaseActivity  implements
		PullToRefreshLayout.OnRefreshListener,MyWebView.LoadingListenter {
	private PullToRefreshLayout pullToRefreshLayout;
	private MyWebView webview;
	private TextView tv_bottom;
	@Override
	protected void initViews() {
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
		pullToRefreshLayout.setOnRefreshListener(PaymentRecordActivity.this);
		webview   = (MyWebView)findViewById(R.id.webview);
		tv_bottom = (TextView)findViewById(R.id.tv_bottom);
	}

	@Override
	protected void initData() {
		webview.initWebView(this);
		webview.loadUrl("file:///android_asset/pay_log.html");
		webview.setLoadingListenter(this);
        // Replaces the chrome client so the page title fills the title bar; an empty title keeps
        // the current text.
        webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				Log.i("lsw","title="+title);
				if(!StringUtil.isNullOrEmpty(title)) {
					tvTitle.setText(title);
				}
			}
		});
		/**
		 *  底部数据
		 */
		webview.registerHandler("Total", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				Log.i("lsw","Total:"+data);

				// Malformed JSON leaves o null and is only logged; the total updates only when a
				// key field is present, so {"key":"12.50"} shows 合计:  ¥12.50.
				JSONObject o = null;
				try {
					o = new JSONObject(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(o!=null && o.has("key")) {
					tv_bottom.setText("合计:  ¥" + o.optString("key"));
				}
			}
		});
	}



	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// The script's reply is only logged; loadpage, loadSuccess or loadError stop the refresh
		// animation.
		webview.callHandler("downReloadHtml", "下拉刷新", new CallBackFunction() {
			@Override
			public void onCallBack(String res) {
				Log.i("lsw","js回传数据"+res);

			}
		});
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

		webview.callHandler("upReloadHtml", "上拉加载", new CallBackFunction() {
			@Override
			public void onCallBack(String res) {
				Log.i("lsw","js回传数据"+res);

			}
		});

	}

	@Override
	protected int setContentLayoutView() {
		return R.layout.activity_payment_record;
	}

	@Override
	protected void setActionBarDetail() {

	}

	@Override
	public void clean() {

	}

	@Override
	public void isColse(boolean isdown) {
		Log.i("lsw:","isdown===="+isdown);
		// isdown turns pull-down on the web view on or off.
		if(isdown){
			webview.setCanPulldown(true);
		}else {
			webview.setCanPulldown(false);
		}
	}

	@Override
	public void loadpage(boolean is) {
		if(pullToRefreshLayout!=null){

			// Ends any running refresh, then is decides whether pulling up is allowed.
			pullToRefreshLayout.refreshFinish(0);
		}
		Log.i("lsw","is==="+is);
		if(is){
			webview.setCanPullup(true);
		}else {
			webview.setCanPullup(false);
		}
	}

	@Override
	public void loadError(String error) {
		showToast("网络请求失败");
		pullToRefreshLayout.refreshFinish(1);
	}

	@Override
	public void loadSuccess() {
		pullToRefreshLayout.refreshFinish(0);
	}


}
