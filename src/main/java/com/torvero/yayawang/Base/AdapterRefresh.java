/*
 * Callback through which a page asks its host to switch or refresh, picked by an int type.
 */
package com.torvero.yayawang.Base;

/**
 * 页面要求宿主刷新或切换时的回调（首页轮播图刷新、我的医生）
 */
public interface AdapterRefresh {
	void onRefreshAdapter(int type, int size);
}
