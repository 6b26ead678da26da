/*
 * Checks the main screen's four tabs with Robolectric, starting from a fresh MainActivity in each
 * test. The helpers find a tab's fragment by the tag "tab" plus its index, then compare which
 * fragment is added and visible against which tab button is selected. One test clicks the buttons
 * and reads the asset URL each tab's web page loaded. The other switches tabs from inside the
 * pages through bridge handlers sent via Page, then follows the search button into SearchActivity.
 */
package com.torvero.yayawang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.torvero.yayawang.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 任务 3：主界面四个标签，页面的 MyDoctor、homebaner 与搜索按钮 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Button ids in tab order; index i here matches the fragment tag "tab" + i used by tab() and
     * Page.tab.
     */
    private static final int[] TABS = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
    private MainActivity main;

    @Before
    public void open() {
        main = Robolectric.setupActivity(MainActivity.class);
    }

    private Fragment tab(int i) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + i);
    }

    private void assertShown(int index) {
        for (int i = 0; i < TABS.length; i++) {
            Fragment f = tab(i);
            // A tab counts as shown only when its fragment exists, is added and is not hidden, and
            // the matching button must be selected exactly then; a tab never opened has no
            // fragment and counts as not shown.
            assertEquals("tab" + i, i == index, f != null && f.isAdded() && !f.isHidden());
            assertEquals(i == index, main.findViewById(TABS[i]).isSelected());
        }
    }

    @Test
    public void tabBarShowsEachTabWithItsPage() {
        assertShown(0);
        // Before any click only tab 0 has a fragment; tab 1 does not exist yet.
        assertNull(tab(1));
        String[] pages = {"index2", "dynamic", "my_doctor", "mine"};
        // The order 3, 1, 2, 0 mixes forward and backward jumps and ends on tab 0, the one that
        // already existed from launch.
        for (int i : new int[]{3, 1, 2, 0}) {
            main.findViewById(TABS[i]).performClick();
            assertShown(i);
            assertEquals("file:///android_asset/" + pages[i] + ".html", shadowOf(Page.tab(main, i)).getLastLoadedUrl());
        }
    }

    @Test
    public void pagesSwitchTabsSearchOpensSearchPage() throws Exception {
        // MyDoctor switches to tab 2 whichever page sends it, shown by calling it from tab 0 and
        // again from tab 3.
        Page.call(Page.tab(main, 0), "MyDoctor", "");
        assertShown(2);
        main.showFragment(3);
        Page.call(Page.tab(main, 3), "MyDoctor", "");
        assertShown(2);
        Page.call(Page.tab(main, 0), "homebaner", "");
        assertShown(0);

        // The right button inside tab 0's view starts SearchActivity; the recorded intent is then
        // used to build that activity so its own setup runs and its views can be checked.
        tab(0).getView().findViewById(R.id.right_btn).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), it.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, it).setup().get();
        assertEquals(View.GONE, search.findViewById(R.id.action_bar).getVisibility());
        assertEquals("file:///android_asset/search.html",
                shadowOf((WebView) search.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
