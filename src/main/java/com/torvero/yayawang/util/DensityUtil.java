/*
 * Converts dp to pixels and reads the status bar height from the platform's own resources.
 */
package com.torvero.yayawang.util;

import android.content.Context;

public class DensityUtil {
    //dp 换算成像素（四舍五入）
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel. Example: 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //系统状态栏高度（框架资源 status_bar_height），取不到时为 0
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
