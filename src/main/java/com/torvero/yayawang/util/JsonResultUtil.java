/*
 * Parses a server reply into a ResultRequest of code and msg, and can show msg as a toast when the
 * code is not 200.
 */
package com.torvero.yayawang.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.torvero.yayawang.http.ResultRequest;

import org.json.JSONObject;

public class JsonResultUtil {
    /**
     * 解析应答 {"code":..,"msg":..}；不是 JSON 时返回 null。showError 为 true 时 code 不是 200 就提示 msg（须在主线程）
     */
    public static ResultRequest checkResult(Context context, String json, boolean showError) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (Exception e) {
            Log.d("lsw", "应答不是JSON:" + json);
            return null;
        }
        // optInt gives 0 when code is missing, so with showError set such a reply counts as an
        // error. optString gives "" when msg is missing.
        ResultRequest result = new ResultRequest(object.optInt("code"), object.optString("msg"));
        if (showError && result.getCode() != 200) {
            Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
