/*
 * Binds merchant entries to RecyclerView rows that show the name, a fixed business description,
 * the address, the distance with a unit suffix, and an image loaded with Glide. A tap or
 * long-press on a whole row is forwarded by position to the two listeners set through the setters.
 * Both listeners are called directly, so each must be set before the user can tap or long-press a
 * row. The list is held by reference, and this class has no method to replace it.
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
import com.garletec.birdparking.users.entity.MerchantList;

import java.util.List;

public class MerchantListAdapter extends RecyclerView.Adapter<MerchantListAdapter.MerchantListHolder> {
    private Context context;
    private List<MerchantList> list;

    private onItemClickListener itemClickListener;

    private onLongItemClickListener itemLongClickListener;

    public MerchantListAdapter(Context context, List<MerchantList> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemLongClickListener(MerchantListAdapter.onLongItemClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setItemClickListener(MerchantListAdapter.onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public MerchantListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as MerchantParkListAdapter, inflated with attachToRoot false so
        // the row keeps its XML layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_collection, parent, false);
        return new MerchantListHolder(view);
    }

    @Override
    public void onBindViewHolder(MerchantListHolder holder, final int position) {

        holder.tv_name_rv.setText(list.get(position).getName());
        holder.tv_function_rv.setText("日用百货销售，食品流通");
        holder.tv_area_rv.setText(list.get(position).getAddress());
        // The distance is concatenated with the unit suffix; for example, a distance of 1.5 shows
        // as 1.5 followed by the suffix.
        holder.tv_distance_rv.setText(list.get(position).getDistance() + "千米");

        // Glide loads whatever getImg returns into the row image; no error image is set here,
        // unlike the park list.
        Glide.with(context)
                .load(list.get(position).getImg())
                .into(holder.iv_collection_rv);

        // The captured position is the one from this bind; the listeners are replaced on each
        // bind, so a recycled holder reports its new position.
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
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Holds the image and the four text views of a row, looked up once per created holder.
     */
    class MerchantListHolder extends RecyclerView.ViewHolder {

        ImageView iv_collection_rv;
        TextView tv_name_rv, tv_function_rv, tv_area_rv, tv_distance_rv;

        public MerchantListHolder(View itemView) {
            super(itemView);
            iv_collection_rv = (ImageView) itemView.findViewById(R.id.iv_collection_rv);
            tv_name_rv = (TextView) itemView.findViewById(R.id.tv_name_rv);
            tv_function_rv = (TextView) itemView.findViewById(R.id.tv_function_rv);
            tv_area_rv = (TextView) itemView.findViewById(R.id.tv_area_rv);
            tv_distance_rv = (TextView) itemView.findViewById(R.id.tv_distance_rv);

        }
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    public interface onLongItemClickListener {
        void onLongItemClick(int position);
    }
}
