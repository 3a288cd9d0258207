/*
 * Binds a list of Park entries to RecyclerView cards showing image, name, distance, price and free
 * spaces, and reports taps on a card to an optional listener. The recycler calls
 * onCreateViewHolder to inflate item_park_rv and look up its views once, then onBindViewHolder to
 * fill them for a position. getItemCount treats a null list as empty. The click listener is read
 * at tap time, so it can be set after the adapter is attached.
 */
package com.garletec.birdparking.park.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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

public class ParkFgRvAdapter extends RecyclerView.Adapter<ParkFgRvAdapter.MyViewHolder> {
    private List<Park> parks;
    private Context context;

    public ParkFgRvAdapter(List<Park> parks, Context context) {
        this.parks = parks;
        this.context = context;
    }

    @NonNull
    @Override
    public ParkFgRvAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the layout's params while leaving
        // attachment to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_park_rv, parent, false);
        return new ParkFgRvAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull ParkFgRvAdapter.MyViewHolder holder, final int position) {
        // Glide shows the icon_stop image until the park's image loads, so a recycled holder does
        // not keep showing the previous park's picture.
        Glide.with(context).load(parks.get(position).getImg()).placeholder(R.mipmap.icon_stop).into(holder.iv_item_park_img);
        holder.iv_item_park_location.setImageResource(R.mipmap.icon_location);
        holder.tv_item_park_name.setText(parks.get(position).getName());
        holder.tv_item_park_jian.setText(parks.get(position).getJian());
        holder.tv_item_park_jian.setBackgroundColor(ContextCompat.getColor(context, R.color.cam_blue));
        // Numbers are joined to fixed unit suffixes, so a distance of 350 shows as "350m" and a
        // price of 5 as the per-hour yuan text "5元/小时".
        holder.tv_item_park_distance.setText(parks.get(position).getDistance() + "m");
        holder.tv_item_park_favorable.setText("商家优惠 · 地上+地下·免0分钟");
        holder.tv_item_park_price.setText(parks.get(position).getPrice() + "元/小时");
        // Appending "" turns the count into a String so the CharSequence overload of setText is
        // used; an int would be looked up as a string resource id instead.
        holder.tv_item_park_num.setText(parks.get(position).getUsable_number() + "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setOnItemClickListener has been given a non-null listener.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return parks == null ? 0 : parks.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_item_park_img, iv_item_park_location;
        TextView tv_item_park_name, tv_item_park_jian, tv_item_park_distance;
        TextView tv_item_park_favorable, tv_item_park_price, tv_item_park_num;

        public MyViewHolder(View itemView) {
            super(itemView);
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

    private rvOnItemClickListener onItemClickListener;

    public void setOnItemClickListener(rvOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface rvOnItemClickListener {
        void onItemClick(int position);
    }
}
