/*
 * Adapter over a list of Album. Each row shows the cover, or a placeholder when there is none,
 * plus the name and the count in parentheses, reusing recycled row views.
 */
package com.torvero.yayawang.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvero.yayawang.R;

import java.util.List;

/**
 * 相册列表：每格封面、相册名和数量
 */
public class AlbumAdapter extends BaseAdapter {
    private List<Album> albums;
    private Context context;

    public AlbumAdapter(List<Album> albums, Context context) {
        this.albums = albums;
        this.context = context;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they hold only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
        }
        Album album = albums.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.album_cover);
        // Both branches set the image, so a recycled row never keeps the previous album's cover.
        if (album.getBitmap() != null) {
            cover.setImageBitmap(album.getBitmap());
        } else {
            cover.setImageResource(R.drawable.photo_empty);
        }
        ((TextView) convertView.findViewById(R.id.album_name)).setText(album.getName());
        ((TextView) convertView.findViewById(R.id.album_count)).setText("(" + album.getCount() + ")");
        return convertView;
    }
}
