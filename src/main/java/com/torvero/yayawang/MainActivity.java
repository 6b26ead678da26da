/*
 * Hosts the four bottom tabs. initViews wires each tab TextView to showFragment, and initData
 * builds the four fragments, gives the first and fourth this activity as their AdapterRefresh and
 * shows tab 0. showFragment adds a fragment the first time it is shown and afterwards only hides
 * and shows it, so each tab keeps its state. initViews must run before initData because
 * showFragment styles the tabs array.
 */
package com.torvero.yayawang;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvero.yayawang.Base.AdapterRefresh;
import com.torvero.yayawang.Base.BaseHideActivity;
import com.torvero.yayawang.fragment.HomeFragment1;
import com.torvero.yayawang.fragment.HomeFragment2;
import com.torvero.yayawang.fragment.HomeFragment3;
import com.torvero.yayawang.fragment.HomeFragment4;

/**
 * 主界面：底部四个标签（首页、动态、我的医生、我的）切换 HomeFragment1-4
 */
public class MainActivity extends BaseHideActivity implements AdapterRefresh {
    /**
     * Order matches the fragments array: tab i shows fragments[i].
     */
    private static final int[] TAB_IDS = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
    private Fragment[] fragments;
    private TextView[] tabs = new TextView[TAB_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The status bar flags and color need API 21 (Lollipop) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏，各标签用 view 占位
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_main);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Copied to a final local so each listener keeps its own index.
            final int index = i;
            tabs[i] = (TextView) findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragment(index);
                }
            });
        }
    }

    @Override
    protected void initData() {
        HomeFragment1 home1 = new HomeFragment1();
        home1.setAdapterRefresh(this);
        HomeFragment2 home2 = new HomeFragment2();
        home2.setFile("dynamic.html");
        HomeFragment3 home3 = new HomeFragment3();
        home3.setFile("my_doctor.html");
        HomeFragment4 home4 = new HomeFragment4();
        home4.setFile("mine.html");
        home4.setAdapterRefresh(this);
        fragments = new Fragment[]{home1, home2, home3, home4};
        showFragment(0);
    }

    /**
     * 显示第 index 个标签（0-3），第一次显示时才加入
     */
    public void showFragment(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            // Adds with tag "tab"+i only when not yet attached, then shows; tabs never shown stay
            // unadded, so the else branch skips them.
            if (i == index) {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.main_content, fragment, "tab" + i);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
            // Selection state and text color are set on every tab, not just the changed ones, so
            // exactly one tab looks selected.
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(i == index ? 0xFF1E88E5 : 0xFF666666);
        }
        transaction.commit();
        // Runs the commit now, so isAdded is already true if showFragment is called again right
        // away and the same fragment is never added twice.
        manager.executePendingTransactions();
    }

    @Override
    public void onRefreshAdapter(int type, int size) {
        // Type 2 switches to the third tab (index 2) and type 1 to the first; other types do
        // nothing.
        if (type == 2) {
            // 我的医生
            showFragment(2);
        } else if (type == 1) {
            // 轮播图刷新
            showFragment(0);
        }
    }
}
