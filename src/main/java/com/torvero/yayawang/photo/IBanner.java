/*
 * Getter-only contract for a banner: text, resource, bitmap, URL and click data.
 */
package com.torvero.yayawang.photo;

import android.graphics.Bitmap;

public interface IBanner {
    String getPhotoDesc();

    int getResource();

    Bitmap getImgBg();

    String getUrl();

    int getClickType();

    String getClickUrl();

    String getClickID();
}
