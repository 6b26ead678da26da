/*
 * Holds one banner's data in public fields and returns it through the IBanner getters, keeping the
 * image address, resource id, description and click target together so the banner can be
 * serialized.
 */
package com.torvero.yayawang.photo;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PubBanner implements IBanner, Serializable{

	public static final int Type_Url_Hospital=1;// 医院
	public static final int Type_Url_Project=2;// 项目
	public static final int Type_Url_Product=3;// 产品
	public static final int Type_Url_Case=4;// 案例
	private static final long serialVersionUID = 1L;
	
	public String img;
	public String url;
	public int imageID;
	public String desc;
	public int type;
	public String jump_id;
	public Bitmap imgBg;
	public String id;

	@Override
	public String getUrl() {
		// Returns the image address held in img, while the click target address comes from url
		// through getClickUrl.
		return img;
	}
	@Override
	public int getResource() {
		return imageID;
	}
	@Override
	public Bitmap getImgBg() {
		return imgBg;
	}
	@Override
	public String getPhotoDesc() {
		return desc;
	}
	@Override
	public int getClickType() {
		return type;
	}
	@Override
	public String getClickID() {
		return jump_id;
	}
	@Override
	public String getClickUrl() {
		return url;
	}

}
