/*
 * Shows the bundled index2.html page from the app assets in a MyWebView, under a custom action bar
 * whose title follows the page title. initView looks up the views and registers this fragment as
 * both the pull-to-refresh listener and the web view's loading listener. initData then loads the
 * page, wires the search button and registers the JS bridge handlers the page can call. Pull
 * gestures are passed to JavaScript handlers, and the page's loading callbacks come back here to
 * end the refresh and switch pulling up or down on or off.
 */
package com.torvero.yayawang.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.torvero.yayawang.Base.AdapterRefresh;
import com.torvero.yayawang.Base.BaseFragment;
import com.torvero.yayawang.MainActivity;
import com.torvero.yayawang.R;
import com.torvero.yayawang.activity.SearchActivity;
import com.torvero.yayawang.activity.WebActivity;
import com.torvero.yayawang.config.Constants;
import com.torvero.yayawang.pullableview.PullToRefreshLayout;
import com.torvero.yayawang.util.DensityUtil;
import com.torvero.yayawang.util.StringUtil;
import com.torvero.yayawang.view.MyWebView;

public class HomeFragment1 extends BaseFragment implements MyWebView.LoadingListenter,PullToRefreshLayout.OnRefreshListener {
    private ImageView btnLeft;
    private Button btnLeftText;
    private ImageView btnRight,btnRight2;
    private Button btnRightText;
    private PullToRefreshLayout pullToRefreshLayout;
    private MyWebView webview;
    private TextView tvTitle;
    private View actionBarView;

    /**
     * Optional callback supplied by the host; while it is null, the homebaner bridge call does
     * nothing.
     */
    private AdapterRefresh adapterRefresh;
    public void setAdapterRefresh(AdapterRefresh adapterRefresh) {
        this.adapterRefresh = adapterRefresh;
    }

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is set before delegating, so the base class call on the next line already
        // works with fragment_home1.
        setViewLayoutId(R.layout.fragment_home1);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        // The spacer at the top is given full width and a height taken from
        // DensityUtil.getStatusBarHeight, pushing the action bar below that band.
        view =baseV.findViewById(R.id.view);
        ViewGroup.LayoutParams linearParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getStatusBarHeight(getActivity()));
        view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

        tvTitle= (TextView) baseV.findViewById(R.id.action_bar_title);
        actionBarView = baseV.findViewById(R.id.action_bar);

        // The back button hides the keyboard and finishes the whole host activity, but it is set
        // to GONE at the end of initView, so here it takes no space and cannot be tapped.
        btnLeft= (ImageView) baseV.findViewById(R.id.action_bar_left_btn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);
                getActivity().finish();
            }
        });
        btnLeftText= (Button) baseV.findViewById(R.id.action_bar_left_btn_text);
        btnRight= (ImageView) baseV.findViewById(R.id.right_btn);
        btnRight2= (ImageView) baseV.findViewById(R.id.right_btn2);
        btnRightText= (Button) baseV.findViewById(R.id.action_bar_right_btn_text);
        // Registering this fragment on both widgets closes the loop: gestures arrive in onRefresh
        // and onLoadMore, and the web view reports back through isColse, loadpage, loadError and
        // loadSuccess.
        pullToRefreshLayout = (PullToRefreshLayout) baseV.findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        webview = (MyWebView) baseV.findViewById(R.id.webview);
        webview.setLoadingListenter(this);
        btnLeft.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initData() {
        // initWebView runs before the page is loaded; the chrome client set afterwards is used
        // only to copy the page title into the action bar.
        webview.initWebView(this);
        webview.loadUrl("file:///android_asset/index2.html");
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.i("lsw","title="+title);
                // Null or empty titles are skipped, so the previous title stays on screen.
                if(!StringUtil.isNullOrEmpty(title)){
                    tvTitle.setText(title);
                }

            }
        });

        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.mipmap.search_big);
        // Search opens SearchActivity and passes the asset name under the extra key urlfile, the
        // same key used for WebActivity below.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it=new Intent(getActivity(), SearchActivity.class);
                it.putExtra("urlfile","search.html");
                startActivity(it);
            }
        });

        /**
         * 注册轮播图 回传handler
         */
        webview.registerHandler("homebaner", new BridgeHandler() {
            // Runs when the page's JavaScript calls homebaner through the bridge. data and
            // function are ignored, so the page gets no reply and only the host's adapter refresh
            // is triggered, with the fixed arguments 1 and 10.
            @Override
            public void handler(String data, CallBackFunction function) {
                //js 调用 这个方法 刷新轮播图
                if(adapterRefresh!=null){
                    adapterRefresh.onRefreshAdapter(1,10);
                }
            }
        });

        // One-shot flag: it is cleared before the activity starts, so system_msg.html opens only
        // on the first initData that finds it set.
        if(Constants.ISJUSP){
            Constants.ISJUSP=false;
            Intent it=new Intent(getActivity(), WebActivity.class);
            it.putExtra("urlfile", "system_msg.html");
            startActivity(it);
        }

        // 我的医生
        webview.registerHandler("MyDoctor", new BridgeHandler() {
            // The MyDoctor bridge call switches the host to fragment 2. getContext() must be a
            // MainActivity, otherwise the cast throws ClassCastException.
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "MyDoctor: ");
                ((MainActivity)getContext()).showFragment(2);
            }
        });
    }

    @Override
    public void clean() {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        Log.i("lsw","jsdownReloadHtml");
        // A pull-down calls the page's downReloadHtml handler, and its reply is only logged. The
        // spinner is not stopped here; refreshFinish is called only from the loading callbacks
        // below.
        webview.callHandler("downReloadHtml", "下拉刷新", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.i("lsw","js回传数据"+data);
            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up works the same way through upReloadHtml.
        webview.callHandler("upReloadHtml", "上拉加载", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.i("lsw","js回传数据"+data);
            }
        });
    }

    @Override
    public void isColse(boolean iscolse) {
        // Pull-down is enabled exactly when the flag is true.
        if(iscolse){
            webview.setCanPulldown(true);
        }else{
            webview.setCanPulldown(false);
        }
    }

    @Override
    public void loadpage(boolean hasPage) {
        // Any paging report ends the refresh with code 0 first. Pull-up then stays enabled while
        // hasPage is true; on false a toast says all data is loaded and pull-up is disabled until
        // a later call passes true.
        cancelProgressDialog();
        if(pullToRefreshLayout!=null){
            pullToRefreshLayout.refreshFinish(0);
        }
        Log.i("lsw","is==="+hasPage);
        if(hasPage){
            webview.setCanPullup(true);
        }else {
            showToast("数据已加载完毕");
            webview.setCanPullup(false);
        }
    }

    @Override
    public void loadError(String msg) {
        cancelProgressDialog();
        showToast("网络请求失败");
        // The error path finishes with code 1, whereas the success paths pass 0.
        pullToRefreshLayout.refreshFinish(1);
    }

    @Override
    public void loadSuccess() {
        cancelProgressDialog();
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK together with request code 111 reloads the page; any other result leaves
        // it as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                //需要刷新页面
                webview.reload();
            }
        }
    }

}
