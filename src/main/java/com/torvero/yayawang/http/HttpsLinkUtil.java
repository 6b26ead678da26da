/*
 * Reports whether the device has a connected active network; a missing ConnectivityManager or no
 * active network both give false.
 */
package com.torvero.yayawang.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpsLinkUtil {
    //当前网络是否已连接
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
