/*
 * Hides the soft keyboard of an activity by handing a view from its window to InputTools.
 */
package com.torvero.yayawang.util;

import android.app.Activity;
import android.view.View;

public class HideSoftKeyboardUtil {
    //收起界面的软键盘：有焦点的控件优先，否则用整个窗口
    public static void hideSoftKeyboard(Activity activity) {
        View v = activity.getCurrentFocus();
        // The decor view has the same window token, so hiding works even when no view has focus.
        InputTools.HideKeyboard(v != null ? v : activity.getWindow().getDecorView());
    }
}
