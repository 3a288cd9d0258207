/*
 * Shows the same park card layout, item_park_rv, in a ListView through BaseAdapter. getView
 * inflates the layout only when no recycled row is passed in, caches its eight views in a
 * ViewHolder kept as the row's tag, and then rebinds every field for the given position. setData
 * swaps the list without refreshing, so the caller follows it with notifyDataSetChanged; a null
 * list counts as zero rows.
 */
package com.garletec.birdparking.park.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garletec.birdparking.R;
import com.garletec.birdparking.common.entity.Park;

import java.util.List;

public class ParkListViewAdater extends BaseAdapter {
    private List<Park> parks;
    private Context context;

    public ParkListViewAdater(List<Park> parks, Context context) {
        this.parks = parks;
        this.context = context;
    }

    public void setData(List<Park> parks) {
        this.parks = parks;
    }

    @Override
    public int getCount() {
        return parks == null ? 0 : parks.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem indexes the list directly, so it is only valid for positions below getCount.
        return parks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id points to whatever park is at that index
        // after setData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the layout's params while
            // the ListView does the attaching.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_park_rv, parent, false);

            holder.iv_item_park_img = (ImageView) convertView.findViewById(R.id.iv_item_park_img);
            holder.iv_item_park_location = (ImageView) convertView.findViewById(R.id.iv_item_park_location);

            holder.tv_item_park_name = (TextView) convertView.findViewById(R.id.tv_item_park_name);
            holder.tv_item_park_jian = (TextView) convertView.findViewById(R.id.tv_item_park_jian);
            holder.tv_item_park_distance = (TextView) convertView.findViewById(R.id.tv_item_park_distance);
            holder.tv_item_park_favorable = (TextView) convertView.findViewById(R.id.tv_item_park_favorable);
            holder.tv_item_park_price = (TextView) convertView.findViewById(R.id.tv_item_park_price);
            holder.tv_item_park_num = (TextView) convertView.findViewById(R.id.tv_item_park_num);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is reset on each call because a recycled row still shows the previous park;
        // the placeholder covers the image until Glide finishes loading.
        Glide.with(context).load(parks.get(position).getImg()).placeholder(R.mipmap.icon_stop).into(holder.iv_item_park_img);
        holder.iv_item_park_location.setImageResource(R.mipmap.icon_location);
        holder.tv_item_park_name.setText(parks.get(position).getName());
        holder.tv_item_park_jian.setText(parks.get(position).getJian());
        holder.tv_item_park_jian.setBackgroundColor(ContextCompat.getColor(context, R.color.cam_blue));
        holder.tv_item_park_distance.setText(parks.get(position).getDistance() + "m");
        holder.tv_item_park_favorable.setText("商家优惠 · 地上+地下·免0分钟");
        holder.tv_item_park_price.setText(parks.get(position).getPrice() + "元/小时");
        // Appending "" makes the count a String so setText does not treat an int as a resource id.
        holder.tv_item_park_num.setText(parks.get(position).getUsable_number() + "");
        return convertView;
    }

    class ViewHolder {
        ImageView iv_item_park_img, iv_item_park_location;
        TextView tv_item_park_name, tv_item_park_jian, tv_item_park_distance;
        TextView tv_item_park_favorable, tv_item_park_price, tv_item_park_num;
    }


};
