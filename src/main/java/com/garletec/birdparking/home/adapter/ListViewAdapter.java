/*
 * A ListView adapter that shows one row from item_park_rv for each Integer in its list. getCount
 * reports the list size, and getItem and getItemId follow the position. getView inflates a fresh
 * row, loads that Integer into both image views through Glide, and fills the text views with fixed
 * labels.
 */
package com.garletec.birdparking.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garletec.birdparking.R;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> list;

    public ListViewAdapter(Context context, List<Integer> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids change whenever items shift.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the recycled view passed in is not reused.
        View itemView = View.inflate(context, R.layout.item_park_rv, null);
        ImageView iv_item_park_img = itemView.findViewById(R.id.iv_item_park_img);
        ImageView iv_item_park_location = itemView.findViewById(R.id.iv_item_park_location);
        TextView tv_item_park_name = itemView.findViewById(R.id.tv_item_park_name);
        TextView tv_item_park_jian = itemView.findViewById(R.id.tv_item_park_jian);
        TextView tv_item_park_distance = itemView.findViewById(R.id.tv_item_park_distance);
        TextView tv_item_park_favorable = itemView.findViewById(R.id.tv_item_park_favorable);
        TextView tv_item_park_price = itemView.findViewById(R.id.tv_item_park_price);
        TextView tv_item_park_num = itemView.findViewById(R.id.tv_item_park_num);
        // Glide treats an Integer as a drawable resource id, so the same resource is drawn into
        // both the main image and the location image.
        Glide.with(context).load(list.get(position)).into(iv_item_park_img);
        Glide.with(context).load(list.get(position)).into(iv_item_park_location);
        // The labels below are fixed, so every row shows the same name, distance, discount, price
        // and space count whatever its position.
        tv_item_park_name.setText("上海实业大厦停车场");
        tv_item_park_jian.setText("荐");
        tv_item_park_distance.setText("98m");
        tv_item_park_favorable.setText("商家优惠*地上+地下*免0分钟");
        tv_item_park_price.setText("约15元/小时");
        tv_item_park_num.setText("剩余66车位");
        return itemView;
    }
}
