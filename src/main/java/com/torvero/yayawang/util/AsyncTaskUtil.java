/*
 * Downloads a file on a background thread and then opens it for installation. onPreExecute shows a
 * progress dialog whose cancel button cancels the task. doInBackground streams the response to a
 * file and publishes percentages, which onProgressUpdate passes to the dialog. Then either
 * onPostExecute or onCancelled runs, resets the isfinish field and reports to the handler. An
 * AsyncTask runs only once, so isfinish() turns true for good after the first run.
 */
package com.torvero.yayawang.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torvero.yayawang.dialog.DialogProgressShowSpeed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本：execute(地址, 文件名) 把 APK 下到应用的外部文件目录（没有时用缓存目录），
 * 下载时显示进度框，下完交给安装程序；结束时给 handler 发空消息（what 1 成功，0 失败或取消）
 */
public class AsyncTaskUtil extends AsyncTask<String, Integer, File> {
    //没有在下载时为 true，可以开始；下载中为 false
    public boolean isfinish = true;
    private final Context context;
    private final Handler handler;
    private DialogProgressShowSpeed dialog;

    public AsyncTaskUtil(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    //这个任务已经结束（下完、失败或取消），要再下载须新建一个
    public boolean isfinish() {
        return getStatus() == Status.FINISHED;
    }

    @Override
    protected void onPreExecute() {
        // The field turns false as the task starts, and both end callbacks set it back to true.
        isfinish = false;
        //取消：停止下载并关掉进度框
        dialog = new DialogProgressShowSpeed(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(true) interrupts the worker, and the read loop stops at its next
                // isCancelled check. Afterwards onCancelled runs instead of onPostExecute.
                cancel(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected File doInBackground(String... params) {
        File dir = context.getExternalFilesDir(null);
        // params[0] is the URL and params[1] the file name. An existing file with that name is
        // overwritten.
        File file = new File(dir != null ? dir : context.getCacheDir(), params[1]);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            // Any status other than 200 is thrown into the catch below, so the task returns null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength is -1 when the length is unknown, and then no progress is
            // published.
            long total = conn.getContentLength(), done = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                // Cancellation is checked before each read of up to 8192 bytes.
                for (int n; !isCancelled() && (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // The product is taken in long, so large files do not overflow. Example: 4
                        // MB done of 8 MB gives 50.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                // Output and input are closed even when a read or write throws.
                out.close();
                in.close();
            }
            return file;
        } catch (Exception e) {
            Log.e("lsw", "下载失败", e);
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.setProgressBar(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        isfinish = true;
        dialog.dismiss();
        // The handler gets 0 or 1 before the toast or the installer starts.
        handler.sendEmptyMessage(file == null ? 0 : 1);
        if (file == null) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCancelled() {
        // Only 0 is sent here, because onPostExecute does not run after a cancel.
        isfinish = true;
        handler.sendEmptyMessage(0);
    }
}
