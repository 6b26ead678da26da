/*
 * Parcelable album record: an adapter reads its name, count and cover, and its Item list is
 * written to and read from a Parcel so an album can travel in an Intent.
 */
package com.torvero.yayawang.photo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册（媒体库里的一个目录）：名称、封面缩略图、数量和其中的图片/视频
 */
public class Album implements Parcelable {
    private String name;
    private Bitmap bitmap;
    /**
     * Kept as text; AlbumAdapter shows it inside parentheses.
     */
    private String count;
    /**
     * Created here so createFromParcel can read straight into it.
     */
    private List<Item> bitList = new ArrayList<>();

    public Album() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<Item> getBitList() {
        return bitList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** 封面不随 Intent 传（PhotoActivity 不用，缩略图也会撑大 Intent） */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as name, count, items; createFromParcel must read them in this same
        // order.
        dest.writeString(name);
        dest.writeString(count);
        dest.writeTypedList(bitList);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            // After unparceling, the cover is null.
            Album album = new Album();
            album.name = in.readString();
            album.count = in.readString();
            in.readTypedList(album.bitList, Item.CREATOR);
            return album;
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
