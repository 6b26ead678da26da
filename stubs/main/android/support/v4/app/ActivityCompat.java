// 替身：遮住 support 库 r7 的 ActivityCompat，只留本应用调用的两个方法，交给框架的 Activity。
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    /**
     * Always forwards to Activity.requestPermissions; the support library does so only from API
     * 23.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
