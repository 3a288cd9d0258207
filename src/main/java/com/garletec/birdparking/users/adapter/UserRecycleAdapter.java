/*
 * Binds Company entries to RecyclerView cards showing the name, introduction, address, distance
 * and an image loaded with Glide. Each bind also installs a click handler that passes the row
 * position to the listener from setItemClickListener, which must be set before a card is tapped.
 */
package com.garletec.birdparking.users.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garletec.birdparking.R;
import com.garletec.birdparking.users.entity.Company;

import java.util.List;

public class UserRecycleAdapter  extends RecyclerView.Adapter<UserRecycleAdapter.CollectViewHolder> {
    private Context context;
    /**
     * There is no setter, so new data must go into this same list object and be followed by a
     * notify call on the adapter.
     */
    private List<Company> list;
    private onItemClickListener itemClickListener;

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public UserRecycleAdapter(Context activity, List<Company> list) {
        this.context = activity;
        this.list = list;
    }



    @Override
    public UserRecycleAdapter.CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.item_rv_collection, parent, false);
        return new UserRecycleAdapter.CollectViewHolder(mView);
    }

    @Override
    public void onBindViewHolder( UserRecycleAdapter.CollectViewHolder holder, final int position) {

        holder.tv_name_rv.setText(list.get(position).getName());
        holder.tv_function_rv.setText(list.get(position).getIntroduce());
        holder.tv_area_rv.setText(list.get(position).getAddress());
        // The distance is shown as returned, with the kilometre unit appended; no rounding happens
        // here.
        holder.tv_distance_rv.setText(list.get(position).getDistance() + "千米");

        // Glide ties the request to the context's lifecycle, replaces any earlier request on the
        // reused ImageView, and shows the fallback mipmap when loading fails.
        Glide.with(context)
                .load(list.get(position).getImg())
                .error(R.mipmap.icon_test_one)
                .into(holder.iv_collection_rv);

        // Each bind replaces the previous listener, and position is captured at bind time, so the
        // value reported is the position the row had when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero cards.
        return list == null ? 0 : list.size();
    }

    class CollectViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_collection_rv;
        TextView tv_name_rv;
        TextView tv_function_rv;
        TextView tv_area_rv;
        TextView tv_distance_rv;

        public CollectViewHolder(View item) {
            super(item);
            iv_collection_rv = item.findViewById(R.id.iv_collection_rv);
            tv_name_rv = item.findViewById(R.id.tv_name_rv);
            tv_function_rv = item.findViewById(R.id.tv_function_rv);
            tv_area_rv = item.findViewById(R.id.tv_area_rv);
            tv_distance_rv = item.findViewById(R.id.tv_distance_rv);
        }
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
