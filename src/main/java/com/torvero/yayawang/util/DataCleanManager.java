/*
 * Measures and empties the internal cache directory and, when it exists, the external one, walking
 * each tree recursively.
 */
package com.torvero.yayawang.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存目录（内部 cache 和外部 cache）的大小与清除
 */
public class DataCleanManager {
    //缓存总大小，如 "12KB"、"1.50MB"；空时 "0KB"，不足 1KB 按 1KB
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = 0;
        for (File dir : dirs(context)) {
            size += sizeOf(dir);
        }
        // Example: 1536 bytes is 1.5 KB and gives "2KB"; 0 bytes gives "0KB"; 3145728 bytes is
        // 3072 KB and gives "3.00MB".
        double v = size / 1024.0;
        if (v < 1024) {
            return (long) Math.ceil(v) + "KB";
        }
        v /= 1024;
        // Locale.US keeps the decimal separator a dot whatever the device language.
        return v < 1024 ? String.format(Locale.US, "%.2fMB", v) : String.format(Locale.US, "%.2fGB", v / 1024);
    }

    //清空缓存目录里的内容，目录本身保留
    public static void clearAllCache(Context context) {
        for (File dir : dirs(context)) {
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                delete(files[i]);
            }
        }
    }

    private static File[] dirs(Context context) {
        File external = context.getExternalCacheDir();
        // When getExternalCacheDir returns null, only the internal cache is used.
        return external == null ? new File[]{context.getCacheDir()} : new File[]{context.getCacheDir(), external};
    }

    private static long sizeOf(File f) {
        // listFiles returns null for a plain file or an unreadable directory, so such entries
        // count by their length.
        File[] files = f.listFiles();
        if (files == null) {
            return f.length();
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        // Children are deleted first, because a directory is removed only when it is empty.
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        f.delete();
    }
}
