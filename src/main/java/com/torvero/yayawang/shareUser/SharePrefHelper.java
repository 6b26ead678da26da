/*
 * Wraps one private SharedPreferences file, named when the object is built, with getters and
 * setters for strings, booleans and ints. Each setter saves its value with apply.
 */
package com.torvero.yayawang.shareUser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以名字 name 的 SharedPreferences 存取字符串、布尔和整数
 */
public class SharePrefHelper {
    private final SharedPreferences sp;

    public SharePrefHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    //存的不是字符串（如整数 VERSION）时给出它的文本
    public String getSharePre(String key, String defValue) {
        // Reads the raw map, so a stored int or boolean comes back as text, for example 3 as "3".
        // A missing key gives defValue.
        Object value = sp.getAll().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public boolean getSharePreBoolean(String key, Boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getSharePreInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void setSharePre(String key, String value) {
        // apply writes to disk in the background, but later gets on the same preferences see the
        // new value at once.
        sp.edit().putString(key, value).apply();
    }

    public void setSharePre(String key, Boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void setSharePre(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
