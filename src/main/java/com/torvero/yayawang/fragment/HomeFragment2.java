package com.torvero.yayawang.fragment;

import android.app.Activity;
import android.content.Intent;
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

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.torvero.yayawang.Base.BaseFragment;
import com.torvero.yayawang.R;
import com.torvero.yayawang.pullableview.PullToRefreshLayout;
import com.torvero.yayawang.util.DensityUtil;
import com.torvero.yayawang.util.StringUtil;
import com.torvero.yayawang.view.MyWebView;

public class HomeFragment2 extends BaseFragment implements MyWebView.LoadingListenter,PullToRefreshLayout.OnRefreshListener {
    private ImageView btnLeft;
    private Button btnLeftText;
    private ImageView btnRight,btnRight2;
    private Button btnRightText;
    private PullToRefreshLayout pullToRefreshLayout;
    private MyWebView webview;
    private TextView tvTitle;
    private View actionBarView;
    private View view;
    public String file;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setViewLayoutId(R.layout.fragment_home2);
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    @Override
    protected void initView() {
        // The spacer gets full width and the status bar height from DensityUtil, keeping the
        // action bar below that band.
        view =baseV.findViewById(R.id.view);
        ViewGroup.LayoutParams linearParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getStatusBarHeight(getActivity()));
        view.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

        tvTitle= (TextView) baseV.findViewById(R.id.action_bar_title);
        actionBarView = baseV.findViewById(R.id.action_bar);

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
        // Both listeners point at this fragment: gestures come in through onRefresh and
        // onLoadMore, and the page's state comes back through the LoadingListenter callbacks.
        pullToRefreshLayout = (PullToRefreshLayout) baseV.findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        webview = (MyWebView) baseV.findViewById(R.id.webview);
        webview.setLoadingListenter(this);
        // INVISIBLE, unlike GONE, keeps the back button's space in the bar while hiding it, and a
        // hidden view receives no taps, so its finish listener is unreachable.
        btnLeft.setVisibility(View.INVISIBLE);

    }

    public void setFile(String file) {
        this.file = file;
    }

    @Override
    protected void initData() {
        // The URL is read from file only at this point, so calling setFile later does not change
        // the loaded page.
        String urlfile="file:///android_asset/"+file;
        webview.initWebView(this);
        webview.loadUrl(urlfile);
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.i("lsw","title="+title);

                // Null or empty titles are skipped, so the previous title stays.
                if(!StringUtil.isNullOrEmpty(title)){
                    tvTitle.setText(title);
                }
            }
        });

    }

    @Override
    public void clean() {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        Log.i("lsw","jsdownReloadHtml");
        // A pull-down asks the page's downReloadHtml handler to reload and only logs its reply.
        // The refresh spinner is stopped by loadpage, loadSuccess or loadError.
        webview.callHandler("downReloadHtml", "下拉刷新", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                Log.i("lsw","js回传数据"+data);
            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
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
        // The refresh is ended with code 0 before anything else. Pull-up follows hasPage: on false
        // a toast reports that everything is loaded and pull-up is disabled. Here the progress
        // dialog is closed last.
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
        cancelProgressDialog();
    }

    @Override
    public void loadError(String msg) {
        showToast("网络请求失败");
        cancelProgressDialog();
        // Code 1 marks the failed refresh, whereas the success paths pass 0.
        pullToRefreshLayout.refreshFinish(1);
    }

    @Override
    public void loadSuccess() {
        cancelProgressDialog();
        pullToRefreshLayout.refreshFinish(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 111 triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                //需要刷新页面
                webview.reload();
            }
        }
    }
}
