package com.torvero.yayawang.activity;

/**
 * 搜索页：与 WebActivity 相同，显示 search.html（无标题栏）
 */
public class SearchActivity extends WebActivity {
}
