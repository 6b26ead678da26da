/*
 * Full-screen pager over the image addresses in the images extra, starting at the index extra,
 * with a 1-based position label. Each page creates an ImageView, and load decides how to fill it.
 * data: URLs are Base64-decoded in place, http and https addresses are fetched with a shared
 * OkHttpClient and posted back to the UI thread, and anything else is read as a file path. All
 * decoding goes through decode, and a failed load shows the placeholder image.
 */
package com.torvero.yayawang.photoview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.yayawang.R;
import com.torvero.yayawang.photo.PublicImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片浏览：左右翻页，本地文件和 http 地址都能看；点图片关闭
 */
public class PhotoViewActivity extends Activity {
    /**
     * One static client shared by every page and every instance of this screen.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private ArrayList<String> urls;
    private TextView tvIndex;

    /**
     * Copies only each image's URL into the Intent, since that is all this screen reads.
     */
    public static void startActivity(Activity activity, int index, List<PublicImage> images) {
        ArrayList<String> urls = new ArrayList<>();
        for (PublicImage image : images) {
            urls.add(image.getUrl());
        }
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        intent.putStringArrayListExtra("images", urls);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        urls = getIntent().getStringArrayListExtra("images");
        tvIndex = (TextView) findViewById(R.id.photo_index);
        ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
        pager.setAdapter(new ImageAdapter());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        // Jumps without animation; showIndex is called directly as well, so the label is right
        // even if no page change is reported for the first position.
        pager.setCurrentItem(index, false);
        showIndex(index);
    }

    private void showIndex(int position) {
        // Position 0 of 5 items reads 1/5.
        tvIndex.setText((position + 1) + "/" + urls.size());
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView per page; destroyItem removes it, so pages that leave the pager are
            // reloaded when revisited.
            ImageView view = new ImageView(PhotoViewActivity.this);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            load(urls.get(position), view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private void load(String url, final ImageView view) {
        if (url != null && url.startsWith("data:")) {
            // 页面内嵌的 base64 图片
            show(view, decode(Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT), null));
            return;
        }
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            String path = url != null && url.startsWith("file://") ? Uri.parse(url).getPath() : url;
            show(view, decode(null, path));
            return;
        }
        // 网络图片在 OkHttp 的线程上取，回主线程显示
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("lsw", "图片加载失败：" + e);
                post(view, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                post(view, response.isSuccessful() ? decode(bytes, null) : null);
            }
        });
    }

    private void post(final ImageView view, final Bitmap bitmap) {
        // The ImageView may only be touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(view, bitmap);
            }
        });
    }

    private static void show(ImageView view, Bitmap bitmap) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.photo_empty);
        }
    }

    /** 按边长不超过 2048 缩小取样，避免大图占满内存 */
    private static Bitmap decode(byte[] bytes, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height into options.
        options.inJustDecodeBounds = true;
        read(bytes, path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side divided by it is at most 2048: a 5000x3000
        // image gives 5000, 2500, then 1250 at size 4. If the bounds pass fails, outWidth is -1,
        // the loop never runs and the second pass returns null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return read(bytes, path, options);
    }

    private static Bitmap read(byte[] bytes, String path, BitmapFactory.Options options) {
        if (bytes != null) {
            // Bytes take priority over the path; with neither, the result is null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        return path == null ? null : BitmapFactory.decodeFile(path, options);
    }
}
