/*
 * Hosts an HTML page bundled in the app's assets inside a MyWebView and links it, through a
 * JavaScript bridge, to native features. The asset name arrives as an intent extra and is loaded
 * once in initData, which also registers named bridge handlers for photo upload, cache clearing,
 * version checks, WeChat and Alipay payment and closing the screen. While the page loads, each
 * received title sets up the action bar's right-hand button for that page. Picked photos go to
 * HttpUtil uploads; their responses return through onRefresh(int, Object...) and are posted to
 * handler, which calls JavaScript handlers back in the page. Pull gestures are forwarded to the
 * page, and the page's loading callbacks end the refresh animation.
 */
package com.torvero.yayawang.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.torvero.yayawang.Base.BaseActivity;
import com.torvero.yayawang.R;
import com.torvero.yayawang.alipay.AlipayUtil;
import com.torvero.yayawang.alipay.PaySuccessListener;
import com.torvero.yayawang.dialog.PubDialogUtil;
import com.torvero.yayawang.http.HttpUtil;
import com.torvero.yayawang.http.Task;
import com.torvero.yayawang.http.UrlConfig;
import com.torvero.yayawang.photo.PicAdappter;
import com.torvero.yayawang.photoview.TakePhotoActivity;
import com.torvero.yayawang.pullableview.PullToRefreshLayout;
import com.torvero.yayawang.util.AsyncTaskUtil;
import com.torvero.yayawang.util.DataCleanManager;
import com.torvero.yayawang.util.DeviceUtil;
import com.torvero.yayawang.util.StringUtil;
import com.torvero.yayawang.view.MyWebView;
import com.torvero.yayawang.wxpay.WxPayUtil;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that acts as the pull-to-refresh listener, the web view's loading listener and the
 * receiver of WeChat and Alipay payment results, so all of these come back to the methods below.
 */
public class WebActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, MyWebView.LoadingListenter, WxPayUtil.WXPayResult, PaySuccessListener {
    /**
     * Intent extra key that holds the asset file name; the buttons set up per title reuse it to
     * open further pages in new instances of this activity.
     */
    public static final String url = "urlfile";
    private MyWebView webview;
    private HttpUtil httpUtil;
    private String file;
    private Gson gson;
    private PubDialogUtil dialogUtil;
    private WxPayUtil wxPayUtil;
    private AlipayUtil alipayUtil;


    /**
     * Every entry must be granted before the photo picker is launched; checkPermissions tests the
     * whole array.
     */
    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Path of the last single photo returned with request code 10, set just before it is uploaded.
     */
    String dataPath = null;

    @Override
    protected void initViews() {
        // On Lollipop and later the translucent bar flags are cleared and the layout is drawn
        // behind a transparent status bar, with the light-status-bar flag asking for dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        webview = (MyWebView) findViewById(R.id.webview);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        // Both listeners are set on this activity, so refresh gestures and page-load events reach
        // onRefresh, onLoadMore, loadpage, loadError and loadSuccess.
        pullToRefreshLayout.setOnRefreshListener(this);
        webview.setLoadingListenter(this);
    }

    @Override
    protected int setContentLayoutView() {
        // The layout must contain the webview and pullToRefreshLayout ids that initViews casts and
        // uses.
        return R.layout.activity_register;
    }

    @Override
    protected void setActionBarDetail() {
    }

    @Override
    protected void initData() {
        this.wxPayUtil = new WxPayUtil(context, this);
        this.alipayUtil = new AlipayUtil(context, this);
        dialogUtil = new PubDialogUtil(context);
        gson = new Gson();
        // Callers must supply this extra, since file is dereferenced by equals further down.
        file = getIntent().getStringExtra(url);
        String urlfile = "file:///android_asset/" + file;
        // The web view is set up with this activity before the first load so that the bridge
        // handlers registered later have a view to attach to.
        webview.initWebView(this);
        webview.loadUrl(urlfile);
        // onReceivedTitle runs whenever the page reports a title; action bar buttons are chosen by
        // exact title match, and a title that matches no branch leaves them as they were.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.i("lsw", "title=" + title);
                if (!StringUtil.isNullOrEmpty(title)) {
                    tvTitle.setText(title);
                    // Only the system-messages page passes true to setisontouch.
                    if (title.equals("系统消息")) {
                        webview.setisontouch(true);
                    } else if (title.equals("会员信息")) {
                        btnRightText.setVisibility(View.VISIBLE);
                        btnRightText.setText("会员须知");
                        btnRightText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each such button opens another WebActivity on a different asset
                                // page, using the same extra key.
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra(url, "member_notes.html");
                                startActivity(intent);
                            }
                        });
                    } else if (title.equals("支付会员费用")) {
                        btnRightText.setVisibility(View.VISIBLE);
                        btnRightText.setText("支付记录");
                        btnRightText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, PaymentRecordActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else if (title.equals("我的钱包")) {
                        btnRightText.setVisibility(View.VISIBLE);
                        btnRightText.setText("收入明细");
                        btnRightText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra(url, "me_income.html");
                                startActivity(intent);
                            }
                        });

                    } else if (title.equals("提现")) {
                        btnRightText.setVisibility(View.VISIBLE);
                        btnRightText.setText("提现明细");
                        btnRightText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(TAG, "onClick: wodezhanghu");
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra(url, "cash_info.html");
                                startActivity(intent);
                            }
                        });
                    } else if (title.equals("银行卡管理")) {
                        // Both bank-card titles open the same bank choice page but with different
                        // request codes, 100 and 101, so onActivityResult can call the matching
                        // reload handler, Reloadbanks or Reloadbank, in this page.
                        btnRight.setVisibility(View.VISIBLE);
                        btnRight.setImageResource(R.mipmap.icon_jiahao);
                        btnRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra(url, "choice_bank.html");
                                startActivityForResult(intent, 100);
                            }
                        });
                    } else if (title.equals("我的银行卡")) {
                        btnRight.setVisibility(View.VISIBLE);
                        btnRight.setImageResource(R.mipmap.icon_jiahao);
                        btnRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra(url, "choice_bank.html");
                                startActivityForResult(intent, 101);
                            }
                        });
                    } else if (title.equals("邀请好友")) {
                        btnRightText.setVisibility(View.VISIBLE);
                        btnRightText.setText("邀请记录");
                        btnRightText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra(url, "invite_list.html");
                                startActivity(intent);
                            }
                        });

                    } else if (title.equals("设置")) {
                        // Stays empty when measuring the cache throws, so the page then receives
                        // an empty size string.
                        String programCacheSize = "";
                        try {
                            programCacheSize = DataCleanManager.getTotalCacheSize(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The settings page is sent its cache size and app version as soon as its
                        // title arrives; the replies are only logged.
                        webview.callHandler("cachsize", programCacheSize, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                Log.i("lsw", "js回传数据" + data);
                            }
                        });
                        // The version name is prefixed with V, so a version name of 1.2.0 is shown
                        // as V1.2.0.
                        webview.callHandler("VersionName", "V" + DeviceUtil.getVersionName(context), new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                Log.i("lsw", "js回传数据" + data);
                            }
                        });
                    } else if (title.equals("发布动态")) {
                        // The native publish button only asks the page's publicDynamic handler to
                        // submit; the posting itself happens in the page's JavaScript.
                        btnRightText.setVisibility(View.VISIBLE);
                        btnRightText.setText("发布");
                        btnRightText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                webview.callHandler("publicDynamic", "发布", new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                        Log.d(TAG, "onCallBack: " + data);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
        // The login page hides the back button while keeping its space (INVISIBLE, not GONE); the
        // search page removes the whole action bar.
        if (file.equals("Login.html")) {
            btnLeft.setVisibility(View.INVISIBLE);
        } else if (file.equals("search.html")) {
            actionBarView.setVisibility(View.GONE);
        }
        // If any permission is missing, the request goes out with code 20 and permissionSuccess
        // resumes the launch; otherwise a single photo is picked with request code 10, which
        // onActivityResult uploads as the head photo.
        webview.registerHandler("uploadHeadphoto", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "uploadHeadphoto:" + data);
                if (!checkPermissions(permissions)) {
                    requestPermission(permissions, 20);
                } else {
                    TakePhotoActivity.startActivityForSiglePhoto(context, 10, false);
                }
            }
        });
        // Same permission pattern with code 21; the picker is started with request code 20 and the
        // extra arguments true and 9, and its list of paths is uploaded in onActivityResult case
        // 20.
        webview.registerHandler("uploadImg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "uploadImg:" + data);
                if (!checkPermissions(permissions)) {
                    requestPermission(permissions, 21);
                } else {
                    TakePhotoActivity.startActivityForSiglePhoto(context, 20, false, true, 9);
                }
            }
        });
        // Clears the cache only after the user confirms in the dialog, then reports "0KB" to the
        // page instead of measuring the size again.
        webview.registerHandler("cleanCaeh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "cleanCaeh:" + data);
                dialogUtil.showDialogOnlyText("确定要清除缓存？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtil.dismiss();
                        DataCleanManager.clearAllCache(context);
                        showToast("清除成功");
                        webview.callHandler("cachsize", "0KB", new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                Log.i("lsw", "js回传数据" + data);
                            }
                        });
                    }
                }, false, "确定");
            }
        });
        // Only starts the server query; the comparison and any update prompt happen in the
        // GetVersionNumber branch of onRefresh.
        webview.registerHandler("VersionUpdate", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "VersionUpdate:" + data);
                getVersionNumber();
            }
        });
        // The data must be JSON with an order_no field; unparsable data leaves json null and
        // nothing is paid. An order_no containing "appid" goes to payGoods, anything else to pay,
        // so {"order_no":"A123"} calls pay("A123").
        webview.registerHandler("Weixinpay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "Weixinpay:" + data);
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null && json.has("order_no")) {
                    if (json.optString("order_no").contains("appid")) {
                        wxPayUtil.payGoods(json.optString("order_no"));
                    } else {
                        wxPayUtil.pay(json.optString("order_no"));

                    }
                }
            }
        });

        // Same parsing as the WeChat handler, but here the test is for "app_id": a match goes to
        // payGoods, anything else to payorder.
        webview.registerHandler("Alipay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "Alipay" + data);
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null && json.has("order_no")) {
                    if (json.optString("order_no").contains("app_id")) {
                        alipayUtil.payGoods(json.optString("order_no"));
                    } else {
                        alipayUtil.payorder(json.optString("order_no"));
                    }
                }
            }
        });

        // Returns RESULT_OK to whichever screen started this one, so for example a bank choice
        // page opened with code 100 makes its caller run Reloadbanks.
        webview.registerHandler("backToLast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "backToLast" + data);
                WebActivity.this.setResult(RESULT_OK);
                WebActivity.this.finish();

            }
        });

    }

    @Override
    public void paySuccess(boolean orderState) {
        if (orderState) {
            Log.d("lsw:", "微信支付成功");
            Intent intent = new Intent();
            WebActivity.this.setResult(RESULT_OK, intent);
            WebActivity.this.finish();
        } else {
            Log.d("lsw:", "微信支付失败");
        }
    }

    /**
     * 支付宝支付成功回调
     */
    @Override
    public void paySuccess() {
        // Alipay success ends the screen the same way as a WeChat success, so the caller sees
        // RESULT_OK either way.
        Log.d("lsw:", "支付宝支付成功");
        Intent intent = new Intent();
        WebActivity.this.setResult(RESULT_OK, intent);
        WebActivity.this.finish();
    }

    @Override
    public void payError(Object msg) {
        // The failure detail in msg is not used; the page gets no notice of the failure.
        Log.d("lsw:", "支付宝支付失败");
    }

    /**
     * The other WeChat payment callbacks take no action on this screen.
     */
    @Override
    public void clean() {

    }

    @Override
    public void payStart() {

    }

    @Override
    public void payGiveUp() {

    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        if (checkPermissions(permissions)) {
            switch (requestCode) {
                case 20:
                    TakePhotoActivity.startActivityForSiglePhoto(context, 10, false);
                    break;
                case 21:
                    TakePhotoActivity.startActivityForSiglePhoto(context, 20, false, true, 9);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A new HttpUtil is created per call and tagged with Task.GetVersionNumber, which is how its
     * response is routed in onRefresh.
     */
    private void getVersionNumber() {
        httpUtil = new HttpUtil(context, this, Task.GetVersionNumber, true);
        httpUtil.HttpGet(UrlConfig.GetVersionNumber);
    }

    /**
     * Static, so the download task and its handler are shared by every WebActivity instance and a
     * later screen sees a download begun by an earlier one.
     */
    private static Handler handler2 = new Handler();
    private static AsyncTaskUtil asyncTaskUtil;

    /**
     * Makes a new task when none exists or the previous one reports finished, then starts it only
     * while its isfinish flag is set; otherwise it just reports that an update is already running.
     * The download address comes from the yayawang.apkUrl system property, with a default, and is
     * saved as yayawang.apk.
     */
    public void Dowm() {
        if (asyncTaskUtil == null) {
            asyncTaskUtil = new AsyncTaskUtil(context, handler2);
        }
        if (asyncTaskUtil.isfinish()) {
            asyncTaskUtil = new AsyncTaskUtil(context, handler2);
        }
        if (asyncTaskUtil.isfinish) {
            asyncTaskUtil.execute(new String[]{System.getProperty("yayawang.apkUrl", "https://203.0.113.10/update/app-release.apk"),
                    "yayawang.apk"});
            showToast("正在后台更新，请勿退出APP");
        } else {
            showToast("正在更新中...");
        }

    }

    /**
     * Pull-down only asks the page's downReloadHtml handler to reload; the refresh animation stops
     * when loadpage, loadError or loadSuccess calls refreshFinish.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        webview.callHandler("downReloadHtml", "下拉刷新", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.i("lsw", "js回传数据" + data);
            }
        });
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up asks the page's upReloadHtml handler to load more data.
        webview.callHandler("upReloadHtml", "上拉加载", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.i("lsw", "js回传数据" + data);
            }
        });
    }

    @Override
    public void isColse(boolean isdown) {
        // Pull-down is allowed exactly when isdown is true.
        Log.i("lsw:", "isdown====" + isdown);
        if (isdown) {
            webview.setCanPulldown(true);
        } else {
            webview.setCanPulldown(false);
        }
    }

    @Override
    public void loadpage(boolean is) {
        // Null-checked here, unlike in loadError and loadSuccess, and finished with status 0, the
        // same status loadSuccess uses.
        if (pullToRefreshLayout != null) {
            pullToRefreshLayout.refreshFinish(0);
        }
        Log.i("lsw", "is===" + is);
        // Pull-up is enabled only when the page reports true.
        if (is) {
            webview.setCanPullup(true);
        } else {
            if (tvTitle.getText().toString().trim().equals("医生详情")) {
            }
            webview.setCanPullup(false);
        }
        cancelProgressDialog();
    }

    @Override
    public void loadError(String error) {
        // Status 1 marks the refresh as failed, unlike the 0 used by loadpage and loadSuccess.
        showToast("网络请求失败");
        pullToRefreshLayout.refreshFinish(1);
        cancelProgressDialog();
    }

    @Override
    public void loadSuccess() {
        cancelProgressDialog();
        pullToRefreshLayout.refreshFinish(0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Umeng share API first, before the resultCode check, so its
        // share flows receive every result, including cancelled ones.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: b" + resultCode);
        // Only RESULT_OK results are handled; a cancelled picker or sub-page changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    // Case 10 is the single head photo chosen through uploadHeadphoto or
                    // permission code 20.
                    dataPath = TakePhotoActivity.getDataPath(data);
                    UploadPictures(dataPath);
                    break;
                case 20:
                    // Case 20 is the multi-photo pick from uploadImg; each path is sent as its own
                    // request.
                    ArrayList<String> dataPathArr = TakePhotoActivity.getDataPathArr(data);
                    Log.d(TAG, "onActivityResult: many" + new Gson().toJson(dataPathArr));
                    UploadPictures(dataPathArr);
                    break;

                case 100:
                    webview.callHandler("Reloadbanks", "更新银行卡", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Log.i("lsw", "js回传数据" + data);
                        }
                    });
                    break;
                case 101:
                    webview.callHandler("Reloadbank", "更新银行卡", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Log.i("lsw", "js回传数据" + data);
                        }
                    });
                    break;
                // Code 111 reloads the page and also closes the screen when its title is the
                // registration or order-confirmation title.
                case 111:
                    webview.reload();
                    if ("注册".equals(tvTitle.getText().toString()) || "确认订单".equals(tvTitle.getText().toString())) {
                        finish();

                    }
                    break;
                // Codes 800, 900 and 1000 each ask the page to refresh one part of its data: the
                // member list, the balance or the bank card.
                case 800:
                    Log.i("lsw", "会员充值成功");
                    webview.callHandler("getMemberList", "", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Log.i("lsw", "js回传数据" + data);
                        }
                    });
                    break;
                case 900:
                    webview.callHandler("UpdateBalance", "更新余额", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Log.i("lsw", "js回传数据" + data);
                        }
                    });
                    break;
                case 1000:
                    webview.callHandler("Reloadbank", "更新银行卡", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            Log.i("lsw", "js回传数据" + data);
                        }
                    });
                    break;

            }
        }
    }


    public void UploadPictures(String dataPath) {
        // Tagged Task.UploadPictures, so a 200 response shows the avatar toast and passes the
        // returned text to showHeadphoto.
        httpUtil = new HttpUtil(context, this, Task.UploadPictures, true);
        File file = new File(dataPath);
        // The file is sent as multipart form field "file" with its own name and an image/png
        // content type, whatever its real format.
        RequestBody photo = RequestBody.create(MediaType.parse("image/png"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), photo)
                .build();
        httpUtil.HttpPost(UrlConfig.UploadPictures, requestBody);
    }

    public void uploadVideo(String dataPath) {
        // Same multipart layout as the photo upload, but typed video/mp4 and tagged
        // Task.UploadVideo.
        httpUtil = new HttpUtil(context, this, Task.UploadVideo, true);
        File file = new File(dataPath);
        RequestBody photo = RequestBody.create(MediaType.parse("video/mp4"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), photo)
                .build();
        httpUtil.HttpPost(UrlConfig.UploadVideo, requestBody);
    }


    public void UploadPictures(ArrayList<String> dataPathArr) {
        // Each path makes its own request: images as determined by PicAdappter.isIamge go to
        // UploadPicturess, other files go to uploadVideo. With three paths, three requests are
        // sent and three showHeadphoto calls follow as the responses arrive.
        for (String dataPath : dataPathArr) {
            if (PicAdappter.isIamge(dataPath)) {
                // httpUtil is replaced on each pass, so the field keeps only the last request's
                // instance.
                httpUtil = new HttpUtil(context, this, Task.UploadPicturess, true);
                File file = new File(dataPath);
                RequestBody photo = RequestBody.create(MediaType.parse("image/png"), file);
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), photo)
                        .build();
                httpUtil.HttpPost(UrlConfig.UploadPicturess, requestBody);
            } else {
                uploadVideo(dataPath);
            }
        }

    }


    @Override
    public void onRefresh(int flag, Object... objects) {
        // objects[0] must be the int status code and objects[1] the message string in each branch
        // below; both are copied to the inherited code and msg fields.
        super.onRefresh(flag, objects);
        switch (flag) {
            // The status code goes to the handler unchanged, so 200 shows the avatar toast and any
            // other code toasts msg.
            case Task.UploadPictures: //修改头像成功
                code = (int) objects[0];
                msg = (String) objects[1];
                Message message1 = new Message();
                message1.what = code;
                Log.d(TAG, "onRefresh: " + code);
                handler.sendMessage(message1);
                break;
            // A 200 is turned into 201 so the handler can tell these uploads from the avatar
            // upload; the message also travels in the Bundle because msg is overwritten when
            // several uploads answer in turn.
            case Task.UploadPicturess: //上传图片成功
            case Task.UploadVideo:
                code = (int) objects[0];
                msg = (String) objects[1];
                Bundle bundle1 = new Bundle();
                bundle1.putString("msg", (String) objects[1]);
                Message message2 = new Message();
                if (code == 200) {
                    code = 201;
                }
                message2.what = code;
                message2.setData(bundle1);
                handler.sendMessage(message2);
                break;
            // msg must parse as a float; for example a server value of "12" against a local
            // version code of 11 opens the update dialog, and confirming it calls Dowm. Equal or
            // lower values post 10, which shows the already-latest toast.
            case Task.GetVersionNumber://版本更新
                code = (int) objects[0];
                msg = (String) objects[1];
                if (code == 200) {
                    if (Float.valueOf(msg) > DeviceUtil.getVersionCode(context)) {
                        dialogUtil.showDialogOnlyText("确定要更新版本吗？", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogUtil.dismiss();
                                        Dowm();
                                    }
                                }
                                , false, "确定");

                    } else {
                        Message message5 = new Message();
                        message5.what = 10;
                        handler.sendMessage(message5);
                    }
                } else {
                    // A non-200 code is posted as it is and ends in the handler's default branch,
                    // which toasts msg.
                    Message message = new Message();
                    message.what = code;
                    handler.sendMessage(message);
                }
                break;
            // Flag -1 only dismisses the progress dialog.
            case -1:
                cancelProgressDialog();
                break;


        }

    }

    /**
     * Created as a field while the activity is built, so with no looper argument it uses the
     * constructing thread's looper, and bridge calls from handleMessage run there. It maps 200 to
     * the avatar result, 201 to an image or video result, 10 to the already-latest notice and
     * every other code to a toast of msg.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200) {
                showToast("上传头像成功");
                Log.i("http=", "msg====" + WebActivity.this.msg);

                // The avatar branch reads the activity's msg field rather than the Message, so it
                // shows the latest upload response.
                webview.callHandler("showHeadphoto", WebActivity.this.msg, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Log.i("lsw", "js回传数据" + data);
                    }
                });
            } else if (msg.what == 201) {

                // The returned text comes from the Message's own Bundle, so each upload response
                // passes on its own text.
                webview.callHandler("showHeadphoto", msg.getData().getString("msg"), new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Log.i("lsw", "js回传数据" + data);
                    }
                });
            } else if (msg.what == 10) {
                showToast("当前已是最新版本");
            } else {
                showToast(WebActivity.this.msg);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is dismissed so it does not outlive the destroyed activity.
        cancelProgressDialog();
    }

}
