/*
 * Wraps a SharePrefHelper opened under the name "SHARE_JSON", so callers can read a string by tag,
 * with a default as fallback, and write one back.
 */
package com.torvero.yayawang.shareUser;

import android.content.Context;

public class ShareJsonUtil {
    private SharePrefHelper shareHelper;

    public ShareJsonUtil(Context context) {
        this.shareHelper = new SharePrefHelper(context, "SHARE_JSON");
    }

    public String getJsonString(String tag,String defcontent) {
        return shareHelper.getSharePre(tag,defcontent);
    }


    public  void setJsonString(String tag,String content) {
        shareHelper.setSharePre(tag,content);
    }

}
