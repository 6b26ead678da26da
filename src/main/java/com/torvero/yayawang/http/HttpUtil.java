/*
 * Sends GET or POST requests with OkHttp and reports the outcome to a Refresh listener through
 * onRefresh(code, values). Each instance holds one client, one task id and an optional progress
 * dialog. HttpGet or HttpPost enqueues the call with this object as its callback. OkHttp then
 * calls onFailure or onResponse, which dismiss the dialog and post onRefresh to the handler's
 * thread. The listener gets -1 with an empty array on failure or when offline, or the task id with
 * code and message after a parsed response.
 */
package com.torvero.yayawang.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.torvero.yayawang.Base.Refresh;
import com.torvero.yayawang.dialog.DialogProgress;
import com.torvero.yayawang.util.JsonResultUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil implements okhttp3.Callback {
    /**
     * Static, so it is shared by every instance and overwritten by each response, including with
     * null when parsing yields nothing.
     */
    public static ResultRequest resultRequest;
    private Context context;
    private Refresh refresh;
    private int taskId;
    /**
     * Starts true and nothing in this class changes it; if it were false, responses would still be
     * parsed and stored but never reported.
     */
    private boolean isReturnErrorMsg = true;
    private OkHttpClient client;
    /**
     * A Handler made with no Looper argument binds to the constructing thread's Looper, so an
     * instance must be created on a Looper thread; every message it receives shows the failure
     * toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showToast("请求失败！", 0);
        }
    };
    private boolean isDialog = false;
    private DialogProgress dialogProgress;

    public HttpUtil(Context context, Refresh refresh, int task, boolean isDialog) {
        this.context = context;
        this.refresh = refresh;
        this.taskId = task;
        this.isDialog = isDialog;
        client = new OkHttpClient();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // OkHttp calls this on its own worker thread; onRefresh is posted to the handler's thread
        // (the caller's, the main thread) since callers show dialogs from it.
        callProgress();
        Log.d("HttpUtil:", "========请求失败========onError==" + call.toString());
        List<Object> result = new ArrayList<>();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refresh.onRefresh(-1, result.toArray());
            }
        });
        // This empty message is only a trigger: it makes handleMessage show the failure toast on
        // the handler's thread.
        handler.sendMessage(new Message());

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        callProgress();
        Log.d("HttpUtil:", "========请求成功========" + response.toString());
        // The body can be read only once; string() consumes and closes it.
        // 用本次请求自己的结果，静态字段只留作最近一次的记录（各请求可能同时在不同线程返回）
        ResultRequest resultRequest = JsonResultUtil.checkResult(context, response.body().string(), false);
        HttpUtil.resultRequest = resultRequest;
        // When checkResult returns null the listener gets no onRefresh at all for this response.
        if (resultRequest != null && isReturnErrorMsg) {
            List<Object> result = new ArrayList<>();
            // The values array is always [code, msg] in that order.
            result.add(resultRequest.getCode());
            result.add(resultRequest.getMsg());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refresh.onRefresh(taskId, result.toArray());
                }
            });
        }
    }

    public void HttpGet(String url) {
        if (HttpsLinkUtil.isNetworkConnected(context)) {
            Log.d("HttpUtil:", "========请求开始========");
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            client.newCall(request).enqueue(this);
            // The dialog is shown only after the call is enqueued.
            isShowProgress();
        } else {
            // 与 HttpPost 一样，没有网络时以 -1 告诉调用者
            showToast("网络异常，请检查网络是否连接", Toast.LENGTH_SHORT);
            List<Object> result = new ArrayList<>();
            // The offline path calls onRefresh synchronously on the caller's thread, before this
            // method returns.
            refresh.onRefresh(-1, result.toArray());
        }
    }

    public void HttpPost(String url, RequestBody requestBody) {
        if (HttpsLinkUtil.isNetworkConnected(context)) {
            Log.d("HttpUtil:", "========请求开始========");
            Request request = new Request
                    .Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(this);
            isShowProgress();
        } else {
            showToast("网络异常，请检查网络是否连接", Toast.LENGTH_SHORT);
            List<Object> result = new ArrayList<>();
            refresh.onRefresh(-1, result.toArray());
        }
    }

    private void isShowProgress() {
        // The dialog is created on the first request even when isDialog is false, so callProgress
        // may dismiss a dialog that was never shown.
        if (dialogProgress == null) {
            dialogProgress = new DialogProgress(context);
        }
        if (isDialog) {
            dialogProgress.show();
        }
    }

    private void callProgress() {
        if (dialogProgress != null) {
            dialogProgress.dismiss();
        }
    }

    private Toast mToast = null;

    /**
     * which is used as the Toast duration; onFailure passes 0, the value of LENGTH_SHORT. A single
     * Toast is reused, so a new message replaces the text of the one showing instead of queueing
     * another.
     */
    private void showToast(String msg, int which) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, which);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }
}
