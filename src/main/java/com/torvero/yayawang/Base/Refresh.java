package com.torvero.yayawang.Base;

/**
 * Callback for refresh requests, carrying a type code and optional values.
 */
public interface Refresh {
	public void onRefresh(int type, Object... value);
}
