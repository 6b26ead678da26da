/*
 * Robolectric tests of the guide screen, using ShareUserInfoUtil state set beforehand. They check
 * four pages, a dot radio button that follows the page, and an enter button on the last page only.
 * They also check that VERSION is saved as 1, and that the next screen depends on the stored
 * TOKEN: the login page in WebActivity when it is empty, MainActivity when it is set.
 */
package com.torvero.yayawang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.torvero.yayawang.activity.GuiderActivity;
import com.torvero.yayawang.activity.WebActivity;
import com.torvero.yayawang.shareUser.ShareUserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 任务 1：引导页 */
@RunWith(RobolectricTestRunner.class)
public class GuiderActivityTest {
    /**
     * One shared store on the application; each test sets TOKEN first, because TOKEN decides where
     * the guide leads.
     */
    private final ShareUserInfoUtil store = ShareUserInfoUtil.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void pagesEnterOnLastSkipToLoginVersionStored() {
        // VERSION is reset to 0 so the later check shows that the guide itself wrote 1.
        store.setInt("VERSION", 0);
        store.setString(ShareUserInfoUtil.TOKEN, "");
        GuiderActivity guide = Robolectric.setupActivity(GuiderActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        int[] dots = {R.id.radiobutton1, R.id.radiobutton2, R.id.radiobutton3, R.id.radiobutton4};
        // Walks from the last page back to the first; each page checks its own dot, and iv_jinru
        // is visible only on page 3.
        for (int page = 3; page >= 0; page--) {
            pager.setCurrentItem(page);
            assertTrue(((RadioButton) guide.findViewById(dots[page])).isChecked());
            assertEquals(page == 3 ? View.VISIBLE : View.GONE, guide.findViewById(R.id.iv_jinru).getVisibility());
        }
        assertEquals(1, store.getInt("VERSION", 0));

        // With an empty token, skipping opens WebActivity with "Login.html" and finishes the
        // guide.
        guide.findViewById(R.id.bt_tiaoguo).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Login.html", next.getStringExtra("urlfile"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withTokenEnterOpensMain() {
        // A non-empty token makes the enter button on the last page open MainActivity instead of
        // the login page.
        store.setString(ShareUserInfoUtil.TOKEN, "t1");
        GuiderActivity guide = Robolectric.setupActivity(GuiderActivity.class);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
        guide.findViewById(R.id.iv_jinru).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
