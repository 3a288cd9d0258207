/*
 * Turns a list of Park objects into RecyclerView rows built from item_park_rv. onCreateViewHolder
 * inflates a row and wraps it in MyViewHolder, which looks up the row's views once.
 * onBindViewHolder then fills those views from the Park at the given position. A tap on a row
 * passes its position to the listener supplied through setItemClickListener. The adapter keeps a
 * reference to the caller's list rather than a copy, so changes made to that list show up on the
 * next bind.
 */
package com.garletec.birdparking.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garletec.birdparking.R;
import com.garletec.birdparking.common.entity.Park;

import java.util.List;

public class HomeNewAdapter extends RecyclerView.Adapter<HomeNewAdapter.MyViewHolder> {

    private Context context;
    private List<Park> parks;
    /**
     * This stays null until setItemClickListener is called. The row click handler calls it without
     * checking, so it must be set before any row is tapped.
     */
    private onItemClickListener itemClickListener;

    public HomeNewAdapter(Context context, List<Park> parks) {
        this.context = context;
        this.parks = parks;
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets layout params from the
        // RecyclerView but is not added to it; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_park_rv, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //给视图设置数据
        Glide.with(context).load(parks.get(position).getImg()).error(R.mipmap.icon_stop).into(holder.iv_item_park_img);
        // The location icon is the same fixed image on every row.
        holder.iv_item_park_location.setImageResource(R.mipmap.icon_location);
        holder.tv_item_park_name.setText(parks.get(position).getName());
        holder.tv_item_park_jian.setText(parks.get(position).getJian());
        // The distance is shown with a metre suffix, so a distance of 350 displays as "350米".
        holder.tv_item_park_distance.setText(parks.get(position).getDistance() + "米");
        // The discount label is the same fixed text for every park.
        holder.tv_item_park_favorable.setText("商家优惠");
        // Appending an empty string turns the count into text, so 12 displays as "12".
        holder.tv_item_park_num.setText(parks.get(position).getUsable_number() + "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the value captured when this row was bound, and it is final so
                // the anonymous listener can use it.
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows instead of a NullPointerException.
        return parks == null ? 0 : parks.size();
    }

    /**
     * Holds the views found once per inflated row, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_item_park_img;
        ImageView iv_item_park_location;
        TextView tv_item_park_name;
        TextView tv_item_park_jian;
        TextView tv_item_park_distance;
        TextView tv_item_park_favorable;
        TextView tv_item_park_price;
        TextView tv_item_park_num;

        public MyViewHolder(View itemView) {
            super(itemView);
            // 绑定控件
            iv_item_park_img = itemView.findViewById(R.id.iv_item_park_img);
            iv_item_park_location = itemView.findViewById(R.id.iv_item_park_location);
            tv_item_park_name = itemView.findViewById(R.id.tv_item_park_name);
            tv_item_park_jian = itemView.findViewById(R.id.tv_item_park_jian);
            tv_item_park_distance = itemView.findViewById(R.id.tv_item_park_distance);
            tv_item_park_favorable = itemView.findViewById(R.id.tv_item_park_favorable);
            tv_item_park_price = itemView.findViewById(R.id.tv_item_park_price);
            tv_item_park_num = itemView.findViewById(R.id.tv_item_park_num);
        }
    }
}
