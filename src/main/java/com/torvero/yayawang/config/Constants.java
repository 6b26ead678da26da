package com.torvero.yayawang.config;

/**
 * 全局常量
 */
public class Constants {
    /** 为 true 时首页打开一次系统消息（推送点击后设置） */
    public static boolean ISJUSP = false;
    /** 网页应用缓存目录 */
    public static String storePath = "/data/data/com.torvero.yayawang/cache/webcache";
}
