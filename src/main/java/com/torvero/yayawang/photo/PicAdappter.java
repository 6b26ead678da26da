/*
 * Grid adapter for one album's Item list. Each cell gets a MediaStore micro thumbnail, image or
 * video by file extension, a duration label for non-images, and a check mark when the path is in
 * the chosen list that PhotoActivity edits.
 */
package com.torvero.yayawang.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.yayawang.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 一个相册里的图片和视频：缩略图，视频标时长，选中的打勾
 */
public class PicAdappter extends BaseAdapter {
    /**
     * Compared against the lowercased text after the last dot.
     */
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
    private Context context;
    private List<Item> items;
    private List<String> chosen;

    /** chosen：已选中的路径，由 PhotoActivity 维护 */
    public PicAdappter(Context context, List<Item> items, List<String> chosen) {
        this.context = context;
        this.items = items;
        this.chosen = chosen;
    }

    /** 按文件扩展名判断是图片（true）还是视频等其它文件（false） */
    public static boolean isIamge(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // For example, /a/b.JPG gives jpg and true, /a/c.mp4 gives false, and a path with no dot
        // gives false.
        return dot >= 0 && IMAGE_TYPES.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the MediaStore id, the same id the thumbnail lookup takes.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pic, parent, false);
        }
        Item item = items.get(position);
        boolean image = isIamge(item.getPath());
        // Loaded synchronously each time a cell is bound; a null result falls back to the
        // placeholder below.
        Bitmap thumb = image
                ? MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), item.getId(), MediaStore.Images.Thumbnails.MICRO_KIND, null)
                : MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), item.getId(), MediaStore.Video.Thumbnails.MICRO_KIND, null);
        ImageView pic = (ImageView) convertView.findViewById(R.id.pic_image);
        if (thumb != null) {
            pic.setImageBitmap(thumb);
        } else {
            pic.setImageResource(R.drawable.photo_empty);
        }
        TextView duration = (TextView) convertView.findViewById(R.id.pic_duration);
        duration.setVisibility(image ? View.GONE : View.VISIBLE);
        duration.setText(item.getDuration());
        // INVISIBLE rather than GONE keeps the cell layout the same whether or not it is checked.
        convertView.findViewById(R.id.pic_check).setVisibility(chosen.contains(item.getPath()) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
