// 替身：极光推送的 JPushInterface（cn.jpush.android.api）。本进程内记住别名和停止状态，
// setAlias 在主线程（post）以 0 回答回调；getAlias 供测试读别名。
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
    private static String alias = "";
    private static boolean stopped;

    /**
     * Always reports code 0 on the main looper, without contacting any server as the real SDK
     * does.
     */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        final String set = newAlias == null ? "" : newAlias;
        alias = set;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(0, set, null);
                }
            }
        });
    }

    public static String getAlias() {
        return alias;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }
}
