/*
 * Binds parking-lot entries to RecyclerView rows with the same layout as the merchant list. Each
 * row shows the name, a fixed description line, the address, the distance with a unit suffix, and
 * a Glide-loaded image that falls back to a stop icon when loading fails. Whole-row taps and
 * long-presses pass the bound position to the two listeners from the setters. Those listeners are
 * called directly, so both must be set before rows can be touched. The list is held by reference,
 * and this class has no method to replace it.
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
import com.garletec.birdparking.users.entity.ParkList;

import java.util.List;

public class MerchantParkListAdapter extends RecyclerView.Adapter<MerchantParkListAdapter.MerchantParkListHolder> {

    private Context context;

    private List<ParkList> list;

    private MerchantParkListAdapter.onItemClickListener itemClickListener;

    private MerchantParkListAdapter.onItemLongClickListener itemLongClickListener;

    public MerchantParkListAdapter(Context context, List<ParkList> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemLongClickListener(onItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public MerchantParkListAdapter.MerchantParkListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent and attachToRoot false so the row keeps its XML layout params
        // without being attached here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_collection, parent, false);
        return new MerchantParkListHolder(view);
    }

    @Override
    public void onBindViewHolder(MerchantParkListAdapter.MerchantParkListHolder holder, final int position) {
        holder.tv_name_rv.setText(list.get(position).getName());
        holder.tv_function_rv.setText("这是一个停车场");
        holder.tv_area_rv.setText(list.get(position).getAddress());
        // The distance number is concatenated with the unit suffix, so a distance of 2 shows as 2
        // followed by the suffix.
        holder.tv_distance_rv.setText(list.get(position).getDistance() + "千米");

        // error swaps in the stop icon when the load fails, so a bad image reference still shows a
        // picture.
        Glide.with(context)
                .load(list.get(position).getImg())
                .error(R.mipmap.icon_stop)
                .into(holder.iv_collection_rv);

        // Each bind replaces both listeners, so a recycled holder always reports the position it
        // was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                itemLongClickListener.onLongItemClick(position);
                // Returning true marks the long press as handled, so no click follows it.
                return true;
            }
        });


    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Looks up the row's image and four texts once per holder.
     */
    class MerchantParkListHolder extends RecyclerView.ViewHolder {

        ImageView iv_collection_rv;
        TextView tv_name_rv, tv_function_rv, tv_area_rv, tv_distance_rv;

        public MerchantParkListHolder(View itemView) {
            super(itemView);
            iv_collection_rv = (ImageView) itemView.findViewById(R.id.iv_collection_rv);
            tv_name_rv = (TextView) itemView.findViewById(R.id.tv_name_rv);
            tv_function_rv = (TextView) itemView.findViewById(R.id.tv_function_rv);
            tv_area_rv = (TextView) itemView.findViewById(R.id.tv_area_rv);
            tv_distance_rv = (TextView) itemView.findViewById(R.id.tv_distance_rv);

        }
    }


    public interface onItemClickListener{
        void onItemClick(int position);
    }

    public interface onItemLongClickListener{
        void onLongItemClick(int position);
    }
}
