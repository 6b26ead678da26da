/*
 * Hides the soft keyboard through the InputMethodManager of the view's context.
 */
package com.torvero.yayawang.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputTools {
    //收起 v 所在窗口的软键盘
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 put no limit on the hide, so the keyboard closes whether it was opened
        // explicitly or implicitly.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
