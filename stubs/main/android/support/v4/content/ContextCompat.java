// 替身：support 库 r7 缺少 ContextCompat，这里只交给框架的 Context.checkSelfPermission。
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    /**
     * Needs API 23 for Context.checkSelfPermission; the library also works below 23.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
