/*
 * Fills a GridView with image locations, loading each cell through Glide with a placeholder icon.
 * syncData swaps in a new list and refreshes the grid.
 */
package com.garletec.birdparking.users.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garletec.birdparking.R;

import java.util.List;

/**
 * 已上传图片的九宫格
 */
public class GridViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public GridViewAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Stores the caller's list reference rather than a copy. Later changes to that list appear on
     * the next refresh.
     */
    public void syncData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no positions.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused and only their image is rebound. A reused cell shows the
        // placeholder until Glide finishes loading the new image.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_grid_image, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_grid_image);
        Glide.with(context).load(list.get(position)).placeholder(R.mipmap.icon_stop).into(imageView);
        return convertView;
    }
}
