/*
 * Parcelable media entry holding a MediaStore id, a file path, a date string and, for videos, a
 * duration; it is written to and read from a Parcel field by field.
 */
package com.torvero.yayawang.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册里的一张图片或一段视频：媒体库 id、文件路径、拍摄时间，视频还有时长（mm:ss）
 */
public class Item implements Parcelable {
    private int id;
    private String path;
    private String date;
    private String duration;

    public Item(int id, String path, String date) {
        // Images use this form, leaving duration null.
        this(id, path, date, null);
    }

    public Item(int id, String path, String date, String duration) {
        this.id = id;
        this.path = path;
        this.date = date;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /** 视频时长，图片为 null */
    public String getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, path, date, duration.
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(date);
        dest.writeString(duration);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order above; a
            // null duration comes back as null.
            return new Item(in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
