/*
 * Writes values through one ShareUserInfoUtil and reads them through a fresh instance on the same
 * Context. It then checks that clearCache empties the token while leaving other keys and the
 * separate ShareJsonUtil store alone.
 */
package com.torvero.yayawang.shareUser;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoredValuesTest {
    @Test
    public void valuesRoundTripAndClearCacheKeepsUnlisted() {
        Context c = RuntimeEnvironment.getApplication();
        ShareUserInfoUtil user = new ShareUserInfoUtil(c);
        user.setString(ShareUserInfoUtil.TOKEN, "t1");
        user.setString(ShareUserInfoUtil.OPENID, "o1");
        user.setBooble("push", true);
        user.setInt(ShareUserInfoUtil.SP_VERSION, 3);
        new ShareJsonUtil(c).setJsonString(ShareUserInfoUtil.TOKEN, "j1");

        // A fresh instance sees the writes, so they are stored rather than held in the object.
        ShareUserInfoUtil again = new ShareUserInfoUtil(c);
        assertEquals("t1", again.getString(ShareUserInfoUtil.TOKEN, ""));
        assertEquals("d", again.getString(ShareUserInfoUtil.PHONE, "d"));
        assertTrue(again.getBooble("push", false));
        assertEquals(3, again.getInt(ShareUserInfoUtil.SP_VERSION, 0));
        // 页面的 getCahce 读整数时得到它的文本
        assertEquals("3", again.getString(ShareUserInfoUtil.SP_VERSION, ""));
        assertEquals("j1", new ShareJsonUtil(c).getJsonString(ShareUserInfoUtil.TOKEN, ""));

        again.clearCache();
        // TOKEN reads as empty text, not the default d, so clearing writes an empty value instead
        // of removing the key; the older instance sees it too.
        assertEquals("", user.getString(ShareUserInfoUtil.TOKEN, "d"));
        assertEquals("o1", user.getString(ShareUserInfoUtil.OPENID, ""));
        assertEquals(3, user.getInt(ShareUserInfoUtil.SP_VERSION, 0));
        assertTrue(user.getBooble("push", false));
        assertEquals("j1", new ShareJsonUtil(c).getJsonString(ShareUserInfoUtil.TOKEN, ""));
    }
}
