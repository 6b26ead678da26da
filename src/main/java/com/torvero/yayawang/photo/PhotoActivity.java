/*
 * Shows the items of the album passed in the album extra in a grid and lets the user toggle up to
 * max of them. The chosen path list is shared with PicAdappter, so each change only needs
 * notifyDataSetChanged. Done hands the list to the album list screen as its result and closes both
 * screens.
 */
package com.torvero.yayawang.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvero.yayawang.R;

import java.util.ArrayList;

/**
 * 一个相册里的图片和视频，最多选 max 个；完成后经 PhotoAlbumActivity 把路径交回打开它的界面
 */
public class PhotoActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Album album;
    private int max;
    private ArrayList<String> chosen = new ArrayList<>();
    private PicAdappter adapter;
    private TextView btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        album = getIntent().getParcelableExtra("album");
        // Defaults to 9 when the caller passes no limit.
        max = getIntent().getIntExtra(PhotoAlbumActivity.Const_Max_Images, 9);
        ((TextView) findViewById(R.id.photo_title)).setText(album.getName());
        btnDone = (TextView) findViewById(R.id.photo_done);
        btnDone.setOnClickListener(this);
        findViewById(R.id.photo_back).setOnClickListener(this);
        GridView grid = (GridView) findViewById(R.id.photo_gridview);
        adapter = new PicAdappter(this, album.getBitList(), chosen);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        showCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = album.getBitList().get(position).getPath();
        // A tap on a chosen item removes it; a tap on a new item when the list is full shows a
        // message and changes nothing. With max 2 and two chosen, a third item is refused, but
        // tapping one of the two frees a slot.
        if (chosen.contains(path)) {
            chosen.remove(path);
        } else if (chosen.size() >= max) {
            Toast.makeText(this, "最多只能选择" + max + "个", Toast.LENGTH_SHORT).show();
            return;
        } else {
            chosen.add(path);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        btnDone.setText("完成(" + chosen.size() + "/" + max + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_back) {
            finish();
        } else if (chosen.isEmpty()) {
            Toast.makeText(this, "请选择图片或视频", Toast.LENGTH_SHORT).show();
        } else {
            Intent data = new Intent().putStringArrayListExtra(PhotoAlbumActivity.RESULT_FILES, chosen);
            // 选择结果由相册列表交回（TakePhotoActivity 是以 forResult 打开相册列表的）
            Activity albums = ActivityManager.getActivity("PhotoAlbumActivity");
            ActivityManager.removeActivity("PhotoAlbumActivity");
            if (albums != null) {
                albums.setResult(RESULT_OK, data);
                albums.finish();
            }
            finish();
        }
    }
}
