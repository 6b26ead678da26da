/*
 * Shows an asset HTML page chosen through setFile in a MyWebView with pull-to-refresh, without the
 * action bar or title handling of the other home fragments. Pull gestures go to the page's
 * JavaScript handlers downReloadHtml and upReloadHtml. The web view's loading callbacks end the
 * refresh and toggle pulling. The page can call MyDoctor to ask the host adapter to refresh, and
 * every onResume calls the page's RefreshHead handler.
 */
package com.torvero.yayawang.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.torvero.yayawang.Base.AdapterRefresh;
import com.torvero.yayawang.Base.BaseFragment;
import com.torvero.yayawang.R;
import com.torvero.yayawang.pullableview.PullToRefreshLayout;
import com.torvero.yayawang.view.MyWebView;

public class HomeFragment4 extends BaseFragment implements MyWebView.LoadingListenter,PullToRefreshLayout.OnRefreshListener {
    private PullToRefreshLayout pullToRefreshLayout;
    private MyWebView webview;
    public String file;
    /**
     * Optional host callback; while it is null, the MyDoctor bridge call only logs.
     */
    private AdapterRefresh adapterRefresh;
    public void setAdapterRefresh(AdapterRefresh adapterRefresh) {
        this.adapterRefresh = adapterRefresh;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setViewLayoutId(R.layout.fragment_home4);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        // This fragment is both the refresh listener and the web view's loading listener, so
        // gestures come in through onRefresh and onLoadMore, and results through the loading
        // callbacks.
        pullToRefreshLayout = (PullToRefreshLayout) baseV.findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        webview = (MyWebView) baseV.findViewById(R.id.webview);
        webview.setLoadingListenter(this);
    }

    public void setFile(String file) {
        this.file = file;
    }

    @Override
    protected void initData() {
        // The URL is built from file only at this point, so setFile must come first; a null name
        // gives a URL ending in null.
        String urlfile="file:///android_asset/"+file;
        webview.initWebView(this);
        webview.loadUrl(urlfile);

        // Unlike the handler of the same name in HomeFragment1, this one does not switch
        // fragments; it logs the data and asks the adapter to refresh with the fixed arguments 2
        // and 10, sending no reply to the page.
        webview.registerHandler("MyDoctor", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "MyDoctor: "+data);
                if(adapterRefresh!=null){
                    adapterRefresh.onRefreshAdapter(2,10);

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
        // The pull-down reaches the page's downReloadHtml handler and its reply is only logged;
        // the spinner is stopped by the loading callbacks.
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
        // The refresh is ended with code 0 first; pull-up then follows hasPage, and on false a
        // toast reports that everything is loaded. The progress dialog is closed last.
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
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, asking the page's RefreshHead handler to
        // refresh; the reply is only logged.
        webview.callHandler("RefreshHead", "刷新头像", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                Log.i("lsw","js回传数据"+data);
            }
        });
    }
}
