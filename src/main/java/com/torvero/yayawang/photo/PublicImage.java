/*
 * Wraps a picture address and caption for the AddImage and IBanner roles; click, bitmap and
 * resource getters return null or 0, so only cover, desc and isAdd carry data.
 */
package com.torvero.yayawang.photo;

import android.graphics.Bitmap;

public class PublicImage implements AddImage,IBanner {

	public String cover;
	/**
	 * Starts false unless a caller sets it.
	 */
	public boolean isAdd = false;
	public String desc;

	@Override
	public boolean isAdd() {
		return isAdd;
	}

	@Override
	public String getPhotoDesc() {
		return desc;
	}

	@Override
	public String getUrl() {
		return cover;
	}

	@Override
	public String toString() {
		return "PublicImage [cover=" + cover + ", isAdd=" + isAdd + ", desc="
				+ desc + "]";
	}

	@Override
	public String getClickID() {
		return null;
	}

	@Override
	public int getClickType() {
		return 0;
	}

	@Override
	public String getClickUrl() {
		return null;
	}

	@Override
	public Bitmap getImgBg() {
		return null;
	}

	@Override
	public int getResource() {
		return 0;
	}

}
