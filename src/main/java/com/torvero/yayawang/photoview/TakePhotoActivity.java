/*
 * Lets the user take a photo or pick from the album list, then returns the chosen file paths under
 * the paths key with RESULT_OK. The camera path first inserts an empty MediaStore image record,
 * lets the camera write into it and reads the file path back. The album path starts
 * PhotoAlbumActivity with the same limit and passes on its RESULT_FILES list. photoUri is kept in
 * the saved state, because this screen can be recreated while the camera app runs.
 */
package com.torvero.yayawang.photoview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torvero.yayawang.R;
import com.torvero.yayawang.photo.PhotoAlbumActivity;

import java.util.ArrayList;

/**
 * 选图：拍照或从相册选，选中的路径以 RESULT_OK 交回打开它的界面（getDataPath / getDataPathArr 取出）
 */
public class TakePhotoActivity extends Activity implements View.OnClickListener {
    /**
     * The request codes tell the camera result from the album result in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final String PATHS = "paths";
    private int max;
    /** 拍照输出：先在媒体库里建好的一条图片记录 */
    private Uri photoUri;

    /** 选一张；crop 是否裁剪：本应用的调用都传 false，这里不做裁剪 */
    public static void startActivityForSiglePhoto(Activity activity, int requestCode, boolean crop) {
        startActivityForSiglePhoto(activity, requestCode, crop, false, 1);
    }

    /** multi 为 true 时相册里最多选 max 个（图片或视频），否则选一个 */
    public static void startActivityForSiglePhoto(Activity activity, int requestCode, boolean crop, boolean multi, int max) {
        if (crop) {
            Log.w("lsw", "TakePhotoActivity 不支持裁剪");
        }
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        // Single mode always sends 1, whatever max is.
        intent.putExtra(PhotoAlbumActivity.Const_Max_Images, multi ? max : 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /** 选中的第一个路径，没有时为 null */
    public static String getDataPath(Intent data) {
        ArrayList<String> paths = getDataPathArr(data);
        return paths.isEmpty() ? null : paths.get(0);
    }

    public static ArrayList<String> getDataPathArr(Intent data) {
        // Never returns null: a null Intent or a missing extra gives an empty list.
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(PATHS);
        return paths == null ? new ArrayList<String>() : paths;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        max = getIntent().getIntExtra(PhotoAlbumActivity.Const_Max_Images, 1);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        findViewById(R.id.take_camera).setOnClickListener(this);
        findViewById(R.id.take_album).setOnClickListener(this);
        findViewById(R.id.take_cancel).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.take_camera) {
            takePhoto();
        } else if (id == R.id.take_album) {
            Intent intent = new Intent(this, PhotoAlbumActivity.class);
            intent.putExtra(PhotoAlbumActivity.Const_Max_Images, max);
            startActivityForResult(intent, REQUEST_ALBUM);
        } else {
            finish();
        }
    }

    private void takePhoto() {
        ContentValues values = new ContentValues();
        // The name is IMG_ plus the current time in milliseconds, as in IMG_<millis>.jpg.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert returns null when the record cannot be created, and then no camera is started.
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (photoUri == null) {
            Toast.makeText(this, "无法保存照片", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            // Deletes the empty record so no blank entry is left in the media store.
            dropPhoto();
        }
    }

    private void dropPhoto() {
        getContentResolver().delete(photoUri, null, null);
        photoUri = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photoUri check skips camera results when no record is pending.
        if (requestCode == REQUEST_CAMERA && photoUri != null) {
            if (resultCode != RESULT_OK) {
                // A cancelled or failed capture deletes the record and keeps this screen open.
                dropPhoto();
                return;
            }
            ArrayList<String> paths = new ArrayList<>();
            // The DATA column gives the file path behind the record; if the query finds nothing,
            // back gets an empty list.
            Cursor cursor = getContentResolver().query(photoUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    paths.add(cursor.getString(0));
                }
                cursor.close();
            }
            back(paths);
        } else if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
            back(data.getStringArrayListExtra(PhotoAlbumActivity.RESULT_FILES));
        }
    }

    private void back(ArrayList<String> paths) {
        // An empty or null list shows a message and leaves the screen open so the user can try
        // again.
        if (paths == null || paths.isEmpty()) {
            Toast.makeText(this, "没有取到图片", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PATHS, paths));
        finish();
    }
}
