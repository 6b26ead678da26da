/*
 * Reads this app's PackageInfo through the PackageManager and returns its version name or version
 * code.
 */
package com.torvero.yayawang.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceUtil {
    //本应用的包信息（清单里的 versionCode、versionName）
    public static PackageInfo getMPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The not-found case is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return getMPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        // Every call queries the PackageManager again; nothing is cached.
        return getMPackageInfo(context).versionCode;
    }
}
