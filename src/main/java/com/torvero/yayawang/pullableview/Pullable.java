package com.torvero.yayawang.pullableview;

/**
 * 可拉动的内容：PullToRefreshLayout 据此判断能否下拉刷新、上拉加载
 */
public interface Pullable {
    /** 能否下拉（刷新） */
    boolean canPullDown();

    /** 能否上拉（加载更多） */
    boolean canPullUp();
}
