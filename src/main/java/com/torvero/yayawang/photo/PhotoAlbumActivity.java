/*
 * Lists the device's image and video folders as a grid and opens one folder in PhotoActivity when
 * tapped. onCreate queries MediaStore for images and for videos, and each query groups its rows by
 * folder into Album objects holding Items. Video albums are then merged into photo albums that
 * share a display name. Video-only albums are put at the front of the list before AlbumAdapter
 * shows it. The maximum selection count arrives as an intent extra and is passed on to
 * PhotoActivity together with the chosen Album.
 */
package com.torvero.yayawang.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torvero.yayawang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhotoAlbumActivity extends Activity {

    /**
     * 初始化选中数据
     **/
    public static final String RESULT_FILES = "result_files";
    /**
     * Intent extra key, read in onCreate and forwarded unchanged to PhotoActivity on a tap.
     */
    public static final String Const_Max_Images = "max";
    public static int hasCount = 0;

    private List<Album> albumList = new ArrayList<>();
    private GridView albumGV;
    /**
     * Column order matters: getPhotoAlbum reads the id by position 3, sorts on index 7
     * (DATE_TAKEN) and logs indexes 0 to 7, so reordering this array breaks those reads.
     */
    private static final String[] STORE_IMAGES = {MediaStore.Images.Media.DISPLAY_NAME, // 图片显示名称
            MediaStore.Images.ImageColumns.LATITUDE, // 纬度
            MediaStore.Images.ImageColumns.LONGITUDE, // 经度
            MediaStore.Images.Media._ID, // ID
            MediaStore.Images.Media.BUCKET_ID, // dir id： 目录
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, // dir
            // name：目录名字
            MediaStore.Images.Media.DATA, // data：图片路径
            MediaStore.Images.ImageColumns.DATE_TAKEN,     //  拍摄时间
    };
    /**
     * getVideoAlbum sorts on index 7 (DATE_TAKEN), reads the id by position 8 for the thumbnail
     * and Item, and logs up to index 9, so this order must be kept.
     */
    private static final String[] STORE_VIDEOS = {
            MediaStore.Video.VideoColumns.DISPLAY_NAME, // 视频显示名称
            MediaStore.Video.VideoColumns.LATITUDE, // 纬度
            MediaStore.Video.VideoColumns.LONGITUDE, // 经度
            MediaStore.Video.Media._ID, // ID
            MediaStore.Video.Media.BUCKET_ID, // dir id： 目录
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, // dir
            // name：目录名字
            MediaStore.Video.Media.DATA, // data：视频路径
            MediaStore.Video.Media.DATE_TAKEN,     //  拍摄时间
            MediaStore.Video.Thumbnails._ID,     //  ID，用于取缩略图
            MediaStore.Video.Media.DURATION,    // 时长
    };
    /**
     * Defaults to 9 when the launching intent carries no max extra.
     */
    private int mMaxImages = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Log.e("currentActivity::::::: ", "launch(" + this.getClass().getSimpleName() + ".java:1)" +
                am.getMemoryClass() + "====" + am.getLargeMemoryClass());

        setContentView(R.layout.muti_list_album);


        mMaxImages = getIntent().getIntExtra(Const_Max_Images, mMaxImages);

        // Registered under a fixed name, so a second instance replaces the first in the registry.
        ActivityManager.addActivity(this, "PhotoAlbumActivity");
        albumGV = (GridView) findViewById(R.id.album_gridview);
        // Both queries, including one thumbnail fetch per folder, run synchronously here on the
        // main thread.
        List<Album> photoAlbum = getPhotoAlbum();
        List<Album> videoAlbum = getVideoAlbum();
        Log.d("a", "onCreate: " + photoAlbum.size());
        Log.d("b", "onCreate: " + videoAlbum.size());
        albumList.addAll(photoAlbum);
        // Merge step, for example: photo album "Camera" with 3 items and video album "Camera" with
        // 2 give "Camera" with the 2 videos first, then the 3 photos, the video cover and count
        // "5".
        for (Album album : albumList) {
            Log.d("onCreate", "onCreate:name " + album.getName());
            for (Album album1 : videoAlbum) {
                // Albums are matched by display name, not folder id, so two different folders with
                // the same name are combined.
                if (album.getName().equals(album1.getName())) {
                    album.getBitList().addAll(0, album1.getBitList());
                    album.setBitmap(album1.getBitmap());
                    album.setCount(album.getBitList().size() + "");
                }
            }
        }
        // Video albums with no photo album of the same name are added; each goes to index 0, so
        // they all end up ahead of the photo albums.
        for (Album album : videoAlbum) {
            boolean is = true;
            for (Album album1 : photoAlbum) {
                if (album.getName().equals(album1.getName())) {
                    is = false;
                }
            }
            if (is) {
                albumList.add(0, album);
            }
        }
        Log.d("c", "onCreate: " + albumList.size());
        albumGV.setAdapter(new AlbumAdapter(albumList, this));
        albumGV.setOnItemClickListener(albumClickListener);
    }

    /**
     * 照片列表数据
     **/
    private List<Album> getPhotoAlbum() {
        // Rows come newest first because of the DATE_TAKEN desc sort. The first row seen for a
        // folder therefore supplies the cover thumbnail, and items are appended newest to oldest.
        List<Album> albumList = new ArrayList<Album>();
        Album album;
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
                null, null, STORE_IMAGES[7] + " desc");
        Map<String, Album> albumMap = new HashMap<String, Album>();
        while (cursor.moveToNext()) {
            // 获取图片的id
            String id = cursor.getString(3);

            // 获取图片的目录id
            String dirId = cursor
                    .getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_ID));

            // 获取图片的目录名称
            String dirName = cursor
                    .getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

            // 获取图片的路径
            String data = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            // 获取图片的拍摄时间
            String dateTaken = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(0));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(1));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(2));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(3));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(4));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(5));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(6));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(7));
            // Folders are keyed by BUCKET_ID; the first row of each creates its Album with count
            // "1".
            if (!albumMap.containsKey(dirId)) {
                album = new Album();
                album.setName(dirName);
                Bitmap startBitmap  = MediaStore.Images.Thumbnails
                        .getThumbnail(getContentResolver(),
                                Integer.parseInt(id),
                                MediaStore.Images.Thumbnails.MICRO_KIND, null);
                album.setBitmap(startBitmap);
                album.setCount("1");
                album.getBitList().add(new Item(Integer.valueOf(id), data,
                        dateTaken));
                albumMap.put(dirId, album);
                continue;
            }
            album = albumMap.get(dirId);
            // The count is kept as a string, so it is parsed, incremented and stored back, e.g.
            // "4" becomes "5".
            album.setCount(String.valueOf(Integer.parseInt(album.getCount()) + 1));
            album.getBitList().add(new Item(Integer.valueOf(id), data, dateTaken));
        }
        cursor.close();
        // The result follows HashMap iteration order, not the date order of the query.
        for (Iterator<String> iter = albumMap.keySet().iterator(); iter
                .hasNext(); ) {
            albumList.add(albumMap.get(iter.next()));
        }

        return albumList;
    }

    /***
     * 获取视频列表数据
     */
    private List<Album> getVideoAlbum() {
        // Same grouping as getPhotoAlbum, but the id comes from position 8 and each Item also
        // carries the formatted duration.
        List<Album> albumList = new ArrayList<Album>();
        Album album;
        Cursor cursor = getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, STORE_VIDEOS,
                null, null, STORE_VIDEOS[7] + " desc");
        Map<String, Album> albumMap = new HashMap<String, Album>();
        while (cursor.moveToNext()) {
            // 获取视频的id
            String id = cursor.getString(8);

            // 获取视频的目录id
            String dirId = cursor
                    .getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.BUCKET_ID));

            // 获取视频的目录名称
            String dirName = cursor
                    .getString(cursor
                            .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

            // 获取视频的路径
            String data = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.DATA));
            // 获取视频的拍摄时间
            String dateTaken = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
            String time = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Video.Media.DURATION));
            // 时长（毫秒）显示为 分:秒，如 83000 为 01:23，超过一小时分钟照加；没有时长时为 00:00
            long ms = time == null ? 0 : Long.parseLong(time);
            String length = String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(0));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(1));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(2));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(3));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(4));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(5));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(6));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(7));
            Log.d("getPhotoAlbum", "getPhotoAlbum: " + cursor.getString(8));
            Log.d("getPhotoAlbum", "getPhotoAlbumt: " + cursor.getString(9));
            // The first row of a folder, its newest video, gives the album's cover thumbnail.
            if (!albumMap.containsKey(dirId)) {
                album = new Album();
                album.setName(dirName);
                Bitmap startBitmap  = MediaStore.Video.Thumbnails
                        .getThumbnail(getContentResolver(),
                                Integer.parseInt(id),
                                MediaStore.Video.Thumbnails.MICRO_KIND, null);
                album.setBitmap(startBitmap);
                album.setCount("1");
                album.getBitList().add(new Item(Integer.valueOf(id), data,
                        dateTaken, length));
                albumMap.put(dirId, album);
                continue;
            }
            album = albumMap.get(dirId);
            album.setCount(String.valueOf(Integer.parseInt(album.getCount()) + 1));
            Log.d("getVideoAlbum", "getVideoAlbum: sd" + length);
            // Later videos in the same folder only raise the count and append an Item.
            album.getBitList().add(new Item(Integer.valueOf(id), data, dateTaken, length));
        }
        cursor.close();
        for (Iterator<String> iter = albumMap.keySet().iterator(); iter
                .hasNext(); ) {
            albumList.add(albumMap.get(iter.next()));
        }

        return albumList;
    }

    public void cancel(View v) {
        // Takes a View so it can serve as a click handler; it closes the activity without setting
        // a result.
        finish();
    }

    /**
     * GridItem点击事件
     **/
    AdapterView.OnItemClickListener albumClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(PhotoAlbumActivity.this,
                    PhotoActivity.class);
            // putExtra with an Album requires Album to be Serializable or Parcelable; the whole
            // item list travels in the intent.
            intent.putExtra("album", albumList.get(position));
            intent.putExtra(Const_Max_Images, mMaxImages);
            startActivity(intent);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }
}
