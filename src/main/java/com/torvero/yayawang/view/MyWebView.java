/*
 * Extends a JavaScript bridge web view so a hosted page can drive native screens and storage by
 * calling named handlers, most of which take a JSON string payload. One initWebView overload binds
 * the view to an activity or fragment host, applies web settings, shows a progress dialog and
 * registers every handler. Each handler parses its payload and routes the action to the host,
 * checking act before fragment: toasts, dialogs, activities started for a result, key/value
 * strings, push alias binding and sharing. Page-load results from MyWebViewClient and several
 * handlers reach an optional LoadingListenter. canPullDown and canPullUp answer Pullable from the
 * scroll position and two flags that dispatchTouchEvent can toggle during horizontal drags.
 */
package com.torvero.yayawang.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.torvero.yayawang.Base.BaseActivity;
import com.torvero.yayawang.Base.BaseFragment;
import com.torvero.yayawang.R;
import com.torvero.yayawang.activity.SearchActivity;
import com.torvero.yayawang.activity.WebActivity;
import com.torvero.yayawang.config.Constants;
import com.torvero.yayawang.photo.PublicImage;
import com.torvero.yayawang.photoview.PhotoViewActivity;
import com.torvero.yayawang.pullableview.Pullable;
import com.torvero.yayawang.shareUser.ShareUserInfoUtil;
import com.torvero.yayawang.util.HideSoftKeyboardUtil;
import com.torvero.yayawang.util.UMengUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWebView extends BridgeWebView implements Pullable{
    /**
     * Both pull flags start false, so canPullUp and canPullDown return false until setCanPullup or
     * setCanPulldown turns them on.
     */
    private boolean isCanPullup = false;
    private boolean isCanPuldown = false;
    /**
     * Cleared in onPageStarted and set in onReceivedError; onPageFinished reports success only
     * while it is still false.
     */
    private boolean isLoadError;
    /**
     * Set by the matching initWebView overload; handlers test act first, so if both were set the
     * activity would win, and finish() acts only on act.
     */
    private BaseActivity act;//activity
    private BaseFragment fragment;//fragment
    private LoadingListenter loadingListenter;
    /**
     * Coordinates of the last ACTION_DOWN, kept so ACTION_MOVE can compare horizontal against
     * vertical travel.
     */
    float mDownX;
    float mDownY;
    /**
     * Logo image attached to every share; it is built only by the two host overloads, so it stays
     * null if the no-argument initWebView is called on its own.
     */
    public UMImage umImage;
    /**
     * Passed unchanged to each UMengUtils share call in the toShare handler.
     */
    private String appname = "牙芽网";


    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载到Activity
     *
     * @param actitvity
     */
    public void initWebView(BaseActivity actitvity) {
        this.act = actitvity;
        // UMImage needs a context, so the logo is built from the host activity before handlers are
        // registered.
        umImage = new UMImage(act, R.mipmap.logo);
        initWebView();
    }

    /**
     * 加载到Fragment
     *
     * @param fragment
     */
    public void initWebView(BaseFragment fragment) {
        this.fragment = fragment;
        // The image takes the fragment's host activity as its context, since the fragment itself
        // is not a Context.
        umImage = new UMImage(fragment.getActivity(), R.mipmap.logo);
        initWebView();
    }
    /**
     * Shared setup for both hosts; when called directly with neither act nor fragment set, every
     * host-routed branch below is skipped and no progress dialog appears.
     */
    public void initWebView() {
        WebSettings webSettings = getSettings();
        webSettings.setBlockNetworkImage(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setSaveFormData(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network instead of the HTTP cache, so
        // reloadWindow fetches fresh content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCachePath(Constants.storePath);

        // Consuming the long click by returning true stops the WebView's own long-press handling,
        // such as text selection.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // The client gets this view so BridgeWebViewClient can route bridge messages; it also
        // reports load results to loadingListenter.
        setWebViewClient(new MyWebViewClient(this));

        // The dialog is shown before any page loads; the page is expected to dismiss it through
        // the loadingClose handler.
        if (act != null){
            act.showProgressDialog();
        }else if (fragment != null){
            fragment.showProgressDialog();
        }

        // Expects a payload like {"phone":"..."}; malformed JSON leaves object null and the call
        // is dropped, and no reply is sent to the page.
        registerHandler("telephone", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "telephone: " + data);
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (object != null && object.has("phone")) {
                    if (act != null) {
                        act.calls(object.optString("phone"));
                    } else if (fragment != null) {
                        fragment.calls(object.optString("phone"));
                    }
                }
            }
        });

        //绑定或解除极光推送别名
        registerHandler("bangJiGuang", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // Payload carries uid, open and position; uid must be present even for unbinding,
                // though only the binding branch uses its value.
                Log.d("lsw", "bangJiGuang: " + data);
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (object != null && object.has("uid")) {
                    // optString returns "" for a missing key, so the later equals checks are
                    // null-free; "1" means close the activity host after success.
                    final String  position=object.optString("position");

                    // open equal to "1" binds the push alias to uid, resuming push first if it was
                    // stopped; any other value unbinds.
                    if (object.optString("open").equals("1")) {
                        if (JPushInterface.isPushStopped(getContext().getApplicationContext())) {
                            JPushInterface.resumePush(getContext().getApplicationContext());
                        }

                        JPushInterface.setAlias(getContext().getApplicationContext(), object.optString("uid"), new TagAliasCallback() {
                            @Override
                            public void gotResult(int responseCode, String s, Set<String> set) {
                                // Only a zero response code counts as success: the page gets "1"
                                // and the host may close; on failure only a toast shows and the
                                // page gets no reply.
                                if (responseCode == 0) {
                                    Log.d("lsw:", "JPushInterface设置别名成功");
                                    function.onCallBack("1");
                                    if (position.equals("1")) {
                                        finish();
                                    }
                                } else if (act != null) {
                                    act.showToast("极光连接失败");
                                } else if (fragment != null) {
                                    fragment.showToast("极光连接失败");
                                }
                            }
                        });
                    } else {
                        // When push is already stopped there is no alias to clear, so only the
                        // position check runs and the page gets no callback.
                        if (JPushInterface.isPushStopped(getContext().getApplicationContext())) {
                            if (position.equals("1")) {
                                finish();
                            }
                        } else {
                            // An empty alias clears the binding; push is stopped only inside the
                            // success callback.
                            JPushInterface.setAlias(getContext().getApplicationContext(), "", new TagAliasCallback() {
                                @Override
                                public void gotResult(int responseCode, String s, Set<String> set) {
                                    if (responseCode == 0) {
                                        Log.d("lsw:", "JPushInterface取消成功" + s);
                                        // Stopping after the alias call succeeds means a failed
                                        // attempt leaves push running, so a retry reaches setAlias
                                        // again instead of the stopped-push branch.
                                        JPushInterface.stopPush(getContext().getApplicationContext());
                                        function.onCallBack("1");
                                        if (position.equals("1")) {
                                            finish();
                                        }
                                    } else if (act != null) {
                                        act.showToast("极光连接失败");
                                    } else if (fragment != null) {
                                        fragment.showToast("极光连接失败");
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

        //获取到一个URL进行跳转
        registerHandler("getUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "getUrl handler: " + data);
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An activity host always opens WebActivity with request code 111; a fragment host
                // sends any URL containing search.html to SearchActivity instead.
                if (object != null && object.has("url")) {
                    if (act != null) {
                        Intent intentTask = new Intent(act, WebActivity.class);
                        intentTask.putExtra("urlfile", object.optString("url"));//要加载的本地文件
                        act.startActivityForResult(intentTask, 111);

                    } else if (fragment != null) {
                        if (object.optString("url").contains("search.html")) {
                            Intent intentTask = new Intent(fragment.getActivity(), SearchActivity.class);
                            // The fixed file name drops the rest of the URL, so "search.html?k=1"
                            // opens SearchActivity with just "search.html".
                            intentTask.putExtra("urlfile", "search.html");//要加载的本地文件
                            fragment.startActivityForResult(intentTask, 111);
                        } else {
                            Intent intentTask = new Intent(fragment.getActivity(), WebActivity.class);
                            intentTask.putExtra("urlfile", object.optString("url"));//要加载的本地文件
                            fragment.startActivityForResult(intentTask, 111);
                        }
                    }
                }
            }
        });

        //跳入登录界面
        registerHandler("loginPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // This registration only logs the payload.
                Log.d("lsw", "loginPage:" + data);
            }
        });

        //登录失效
        registerHandler("reLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "loginPage:" + data);
                // The dialog cannot be cancelled, so the only way out is the button, which opens
                // Login.html in a new WebActivity and then closes an activity host.
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("登陆失效，请重新登陆")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent imineIntent = new Intent(getContext(), WebActivity.class);
                                imineIntent.putExtra("urlfile", "Login.html");//要加载的本地文件
                                getContext().startActivity(imineIntent);
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });

        //登录成功
        registerHandler("loginSuccess", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "loginSuccess");
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The token is stored before the alias call, so it is kept even if push binding
                // fails; a missing uid makes optString pass "" as the alias.
                if (object != null && object.has("token")) {
                    ShareUserInfoUtil.getInstance(getContext()).setString(ShareUserInfoUtil.TOKEN, object.optString("token"));
                    JPushInterface.setAlias(getContext().getApplicationContext(), object.optString("uid"), new TagAliasCallback() {
                        @Override
                        public void gotResult(int responseCode, String s, Set<String> set) {
                            if (responseCode == 0) {
                                Log.d("lsw:", "JPushInterface设置别名成功");
                                // After a successful bind only an activity host moves to the main
                                // screen; a fragment host gets no navigation.
                                if (act != null) {
                                    act.openMain();
                                }
                            } else if (act != null) {
                                act.showToast("极光连接失败");
                            } else if (fragment != null) {
                                fragment.showToast("极光连接失败");
                            }
                        }
                    });
                }
            }
        });

        //退出登录
        registerHandler("logout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "退出成功");
                // Stored values are cleared first, so the token is gone before the login screen
                // opens; clearAllActivitys3 receives act even when the host is a fragment.
                ShareUserInfoUtil.getInstance(getContext()).clearCache();
                BaseActivity.clearAllActivitys3(act);
                if (act != null) {
                    act.openLogin(true);
                } else if (fragment != null) {
                    fragment.openLogin(true);
                }

            }
        });

        //提示Toast
        registerHandler("alert", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "alert: " + data);
                // getJson returns null on malformed input, which the has check below turns into a
                // silent no-op.
                JSONObject object = getJson(data);
                if (object != null && object.has("alert")) {
                    if (act != null) {
                        act.showToast(object.optString("alert"));
                    } else if (fragment != null) {
                        fragment.showToast(object.optString("alert"));
                    }
                }
            }
        });


        //imageBrowse 图片浏览
        registerHandler("imageBrowse", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "imageBrowse: " + data);
                JSONObject object = getJson(data);
                // Example payload {"img":["a.jpg","b.jpg"],"key":1} builds two PublicImage entries
                // and passes key 1 with them to the viewer.
                if (object != null && object.has("img")) {
                    JSONArray jsonArray;
                    try {
                        jsonArray = object.getJSONArray("img");
                        // getInt throws when key is missing or not numeric; the catch then skips
                        // opening the viewer.
                        int key = object.getInt("key");
                        List<PublicImage> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PublicImage image = new PublicImage();
                            // Each array element is stored through toString, so numbers or nested
                            // objects become their text form.
                            image.cover = jsonArray.get(i).toString();
                            list.add(image);
                        }
                        PhotoViewActivity.startActivity(act != null ? act : fragment.getActivity(), key, list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //获取Token
        registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "getToken: " + data);
                // Replies with the stored token, or "" when none has been saved, so the page
                // always gets a callback.
                function.onCallBack(ShareUserInfoUtil.getInstance(getContext()).getString(ShareUserInfoUtil.TOKEN, ""));
            }
        });

        //回到首页
        registerHandler("backHome", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Does not use act or fragment, so it behaves the same for either host.
                BaseActivity.clearAllActivitys2();
            }
        });

        //跳入登录界面
        registerHandler("loginPage", new BridgeHandler() {
            // Opens login with false, while the logout handler passes true after clearing stored
            // values.
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "loginPage: " + data);
                if (act != null) {
                    act.openLogin(false);
                } else if (fragment != null) {
                    fragment.openLogin(false);
                }
            }
        });

        //获取到一个URL进行跳转  有返回
        registerHandler("getUrlResult", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "getUrlResult handler: " + data);
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The request code for an activity host depends on the current title text: one
                // wallet-style title gives 900, one member-info title gives 800, and any other
                // title gives 1000.
                if (object != null && object.has("url")) {
                    if (act != null) {
                        Intent intentTask = new Intent(act, WebActivity.class);
                        intentTask.putExtra("urlfile", object.optString("url"));//要加载的本地文件
                        // The title is trimmed before comparing, so surrounding spaces set by
                        // getTitle do not change the chosen code.
                        if (act.tvTitle.getText().toString().trim().equals("我的钱包")) {
                            act.startActivityForResult(intentTask, 900);
                        } else if (act.tvTitle.getText().toString().trim().equals("会员信息")) {
                            act.startActivityForResult(intentTask, 800);
                        } else {
                            act.startActivityForResult(intentTask, 1000);
                        }

                    } else if (fragment != null) {
                        Intent intentTask = new Intent(fragment.getActivity(), WebActivity.class);
                        intentTask.putExtra("urlfile", object.optString("url"));//要加载的本地文件
                        // A fragment host always uses request code 1000.
                        fragment.startActivityForResult(intentTask, 1000);
                    }
                }
            }
        });

        //关闭窗口 有回调
        registerHandler("closeWindowResult", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "closeWindowResult: " + data);
                // finish() afterwards closes only an activity host; with a fragment host the
                // result is set but the activity stays open.
                if (act != null) {
                    act.setResult(act.RESULT_OK, new Intent());
                } else if (fragment != null) {
                    fragment.getActivity().setResult(fragment.getActivity().RESULT_OK, new Intent());
                }
                finish();

            }
        });

        //加载 loading
        registerHandler("loading", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "loading: " + data);
                if (act != null) {
                    act.showProgressDialog();
                } else if (fragment != null) {
                    fragment.showProgressDialog();
                }
            }
        });

        //分享
        registerHandler("toShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // type "1" to "4" selects WeChat Moments, WeChat, QQ or Sina; any other type is
                // ignored, and missing content or url become "".
                Log.d("lsw", "toShare: " + data);
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null && json.has("type")) {
                    //朋友圈
                    if (json.optString("type").equals("1")) {
                        if (act != null) {
                            UMengUtils.WEIXIN_FAVORITEShareContent(act, json.optString("content"),
                                    json.optString("url"), appname, umImage, umShareListener);
                        } else {
                            UMengUtils.WEIXIN_FAVORITEShareContent(fragment.getActivity(), json.optString("content"),
                                    json.optString("url"), appname, umImage, umShareListener);
                        }
                    } else if (json.optString("type").equals("2")) {
                        //微信
                        if (act != null) {
                            UMengUtils.WEIXINShareContent(act, json.optString("content"),
                                    json.optString("url"), appname, umImage, umShareListener);
                        } else {
                            UMengUtils.WEIXINShareContent(fragment.getActivity(), json.optString("content"),
                                    json.optString("url"), appname, umImage, umShareListener);
                        }
                    } else if (json.optString("type").equals("3")) {
                        //QQ
                        if (act != null) {
                            UMengUtils.QQShareContent(act, json.optString("content"),
                                    json.optString("url"), appname, umImage, umShareListener);
                        } else {
                            UMengUtils.QQShareContent(fragment.getActivity(), json.optString("content"),
                                    json.optString("url"), appname, umImage, umShareListener);
                        }
                    } else if (json.optString("type").equals("4")) {
                        //新浪
                        if (act != null) {
                            UMengUtils.SinaShareContent(act, json.optString("content"),
                                    json.optString("url"), appname, umImage, umShareListener);
                        } else {
                            UMengUtils.SinaShareContent(fragment.getActivity(), json.optString("content"),
                                    json.optString("url"), appname, umImage, umShareListener);
                        }
                    }
                }
            }
        });

        //关闭加载 loading
        registerHandler("loadingClose", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("lsw", "loadingClose: " + data);
                // Both hosts are checked independently rather than with else, so both dialogs
                // close if both hosts were set.
                if (act != null) {
                    act.cancelProgressDialog();
                }
                if (fragment != null) {
                    fragment.cancelProgressDialog();
                }
            }
        });

        //关闭窗口 无回调
        registerHandler("closeWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "closeWindow: " + data);
                // finish() already sets RESULT_OK, so this differs from closeWindowResult only by
                // not attaching an empty Intent.
                finish();
            }
        });

        //获得缓存
        registerHandler("getCahce", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies only when key is present; an unset key yields "", and without a key the
                // page's callback never fires.
                Log.d("lsw", "getCahce" + data);
                JSONObject object = getJson(data);
                if (object != null && object.has("key")) {
                    Log.i("lsw:cahce", ShareUserInfoUtil.getInstance(getContext()).getString(object.optString("key"), ""));
                    function.onCallBack(ShareUserInfoUtil.getInstance(getContext()).getString(object.optString("key"), ""));
                }
            }
        });

        //设置缓存
        registerHandler("setCahce", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "setCahce : " + data);
                JSONObject object = getJson(data);
                // Both key and value must be present; optString turns numeric or boolean values
                // into their string form.
                if (object != null && object.has("key") && object.has("value"))
                    ShareUserInfoUtil.getInstance(getContext()).setString(object.optString("key"), object.optString("value"));
            }
        });

        //删除缓存
        registerHandler("removeCahce", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw", "removeCahce : " + data);
                JSONObject object = getJson(data);
                // Removal writes "" instead of deleting, so a later getCahce returns the same ""
                // as for a key never set.
                if (object != null && object.has("key"))
                    ShareUserInfoUtil.getInstance(getContext()).setString(object.optString("key"), "");
            }
        });

        //设置标题
        registerHandler("getTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Writes the page's title into the activity host's tvTitle, which getUrlResult
                // later reads to pick its request code; fragment hosts ignore it.
                Log.d("lsw", "getTitle : " + data);
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (act != null && object != null && object.has("title")) {
                    act.tvTitle.setText(object.optString("title"));
                }
            }
        });

        //reload 从新加载当前网页
        registerHandler("reloadWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Reloads by loading the current URL again; with LOAD_NO_CACHE this fetches the
                // page anew.
                loadUrl(getUrl());
            }
        });

        //openRefresh 加载刷新
        registerHandler("openRefresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("lsw", "openRefresh:" + data);
                // openRefresh passes true and closeRefresh passes false to the same listener
                // method.
                if (loadingListenter != null) {
                    loadingListenter.isColse(true);
                }
            }
        });

        //closeRefresh 关闭加载刷新
        registerHandler("closeRefresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("lsw", "closeRefresh:" + data);
                if (loadingListenter != null) {
                    loadingListenter.isColse(false);
                }
            }
        });


        //隐藏软键盘
        registerHandler("endEditing", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Hides the keyboard through whichever host activity is available.
                Log.i("lsw", "endEditing:" + data);
                if (act != null) {
                    HideSoftKeyboardUtil.hideSoftKeyboard(act);
                } else if (fragment != null) {
                    HideSoftKeyboardUtil.hideSoftKeyboard(fragment.getActivity());
                }

            }
        });

        //endRefresh 结束下拉刷新
        registerHandler("endRefresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw:", "endRefresh=" + data);
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // status "1" reports success; any other status reports an error with an empty
                // message, and a missing status does nothing.
                if (object != null && object.has("status")) {
                    if (object.optString("status").equals("1")) {
                        if (loadingListenter != null) {
                            loadingListenter.loadSuccess();
                        }
                    } else {
                        if (loadingListenter != null) {
                            loadingListenter.loadError("");
                        }
                    }

                }
            }
        });

        //loadRefresh 上拉加载
        registerHandler("loadRefresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("lsw", "loadRefresh" + data);
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // have "1" tells the listener more pages exist; any other value tells it loading
                // is over.
                if (object != null && object.has("have")) {
                    if (object.optString("have").equals("1")) {
                        if (loadingListenter != null) {
                            loadingListenter.loadpage(true);
                        }
                    } else {
                        if (loadingListenter != null) {
                            loadingListenter.loadpage(false);
                        }
                    }
                }

            }
        });

        //endRefresh 结束下拉刷新
        registerHandler("endRefresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d("lsw:", "endRefresh=" + data);
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (object != null && object.has("status")) {
                    if (object.optString("status").equals("1")) {
                        if (loadingListenter != null) {
                            loadingListenter.loadSuccess();
                        }
                    } else {
                        if (loadingListenter != null) {
                            loadingListenter.loadError("");
                        }
                    }

                }
            }
        });

    }

    /**
     * Used by handlers that accept any malformed payload as null: it prints the parse error and
     * returns null instead of throwing.
     */
    public static JSONObject getJson(String data) {
        JSONObject object = null;
        try {
            object = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * A fragment host is left untouched; for an activity host RESULT_OK is set before finishing so
     * the caller's onActivityResult sees success.
     */
    public void finish() {
        if (act != null) {
            act.setResult(Activity.RESULT_OK);
            act.finish();
        }
    }


    /**
     * Inner class so the callbacks can read and write the outer isLoadError and loadingListenter.
     */
    class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("lsw", "onReceivedError : " + errorCode);
            // Marks the load as failed so the following onPageFinished skips its success report.
            isLoadError = true;
            if (loadingListenter != null) {
                // The listener gets the literal text "errorCode", not the numeric code, which only
                // goes to the log.
                loadingListenter.loadError("errorCode");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A page that reported an error since it started finishes without a success report, so
            // the listener sees only the error.
            if (!isLoadError) {
                if (loadingListenter != null) {
                    loadingListenter.loadSuccess();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset at each start so a failed earlier load does not block success for the next
            // one.
            isLoadError = false;
        }
    }


    public void setLoadingListenter(LoadingListenter loadingListenter) {
        this.loadingListenter = loadingListenter;
    }

    /**
     * Callbacks the view fires from page-load events and from the refresh handlers; every call
     * site checks for a null listener first.
     */
    public interface LoadingListenter {
        void loadError(String error);

        void loadSuccess();

        void isColse(boolean isShow);

        void loadpage(boolean isLoad);

        void clean();
    }

    @Override
    public boolean canPullDown() {
        // Pull-down is allowed only when enabled and the page is scrolled to the very top.
        if (isCanPuldown) {
            if (getScrollY() == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public boolean canPullUp() {
        if (isCanPullup) {
            // getContentHeight is scaled by getScale to view pixels; minus the view height this is
            // the largest scroll offset, with 5 pixels of slack. Example: content 1000, scale 2,
            // height 1200 gives 2000 - 1200 - 5 = 795, so scrollY 795 or more counts as the
            // bottom.
            if (getScrollY() >= getContentHeight() * getScale() - getMeasuredHeight() - 5) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    public boolean isCanPullup() {
        return isCanPullup;
    }

    public void setCanPullup(boolean canPullup) {
        isCanPullup = canPullup;
    }

    public void setCanPulldown(boolean canPulldown) {
        isCanPuldown = canPulldown;
    }

    /**
     * Turns on the gesture handling in dispatchTouchEvent; off by default, which leaves touch
     * dispatch unchanged.
     */
    private boolean istouch = false;

    public void setisontouch(boolean istouch) {
        this.istouch = istouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (istouch) {
            switch (ev.getAction()) {
                //按下
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    // On press the parent is told not to intercept, so the page gets first claim
                    // on the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                //移动
                case MotionEvent.ACTION_MOVE:
                    //判断是否是左右滑动 是的话屏蔽父类的左右滑动事件
                    if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {//左右
                        getParent().requestDisallowInterceptTouchEvent(true);
                        setCanPulldown(false);

                    }
                    break;
                //取消
                case MotionEvent.ACTION_CANCEL:
                    //解除屏蔽
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Cancel and up both restore parent interception and set pull-down to true,
                    // even if the host had turned it off with setCanPulldown(false).
                    setCanPulldown(true);
                    break;
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    setCanPulldown(true);
                    break;
            }
        }
        // Every event still reaches the WebView, so the page sees the full gesture; this method
        // only adjusts parent interception and the pull-down flag.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * One listener shared by all share calls: success toasts and then notifies the page through
     * the ShareSuccess handler, while error and cancel only toast.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (act != null) {
                act.showToast("分享成功");
            }else if(fragment != null){
                fragment.showToast("分享成功");
            }

            // Sends a fixed message to the page's ShareSuccess handler; whatever the page replies
            // is only logged.
            callHandler("ShareSuccess", "分享成功", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.i("lsw", "js回传数据" + data);
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (act != null) {
                act.showToast("分享失败");
            }else if(fragment != null){
                fragment.showToast("分享失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (act != null) {
                act.showToast("您已取消分享");
            }else if(fragment != null){
                fragment.showToast("您已取消分享");
            }
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };


}
