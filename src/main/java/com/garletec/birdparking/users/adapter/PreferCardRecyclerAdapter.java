/*
 * Shows a user's coupons in a RecyclerView. Each card uses the coupon's parking name as its title
 * and inside a usage-limit line, shows its creation time, and shows a used or unused label based
 * on its status. Holders look up their views once in the constructor, and onBindViewHolder only
 * sets text, a fixed background and a visibility.
 */
package com.garletec.birdparking.users.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.users.entity.Coupon;

import java.util.List;

public class PreferCardRecyclerAdapter  extends RecyclerView.Adapter<PreferCardRecyclerAdapter.PreferCardViewHolder> {
    private Context context;
    private List<Coupon> list;

    public PreferCardRecyclerAdapter(Context context, List<Coupon> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged or a
     * related notify method afterwards.
     */
    public void setDate(List<Coupon> item) {
        list = item;
    }

    @Override
    public PreferCardRecyclerAdapter.PreferCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the XML layout params and
        // leaves attaching the view to RecyclerView.
        View mView = LayoutInflater.from(context).inflate(R.layout.item_prefer_card_new, parent, false);
        return new PreferCardRecyclerAdapter.PreferCardViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(PreferCardViewHolder holder, int position) {
        // Every card gets the same background, set on each bind so that reused holders all look
        // alike.
        holder.iv_item_bg.setBackgroundResource(R.mipmap.icon_bg_one);
        holder.tv_package_rv.setText(list.get(position).getParking().getName());
        holder.tv_time_rv.setText(list.get(position).getCreate_time());
        holder.tv_use_rv.setText("限制"+list.get(position).getParking().getName()+"使用");
        // A status of 0 maps to "未使用"; any other value maps to "已使用".
        holder.tv_employ_rv.setText(list.get(position).getStatus()==0?"未使用":"已使用");
        // The stale marker is hidden but still takes up its space, because INVISIBLE is used
        // rather than GONE.
        holder.iv_stale_rv.setVisibility(View.INVISIBLE);
    }
    @Override
    public int getItemCount() {
        // A null list gives zero cards.
        return list == null ? 0 : list.size();
    }

    class PreferCardViewHolder extends RecyclerView.ViewHolder {
        TextView tv_package_rv;
        TextView tv_time_rv;
        TextView tv_use_rv;
        TextView tv_employ_rv;
        TextView tv_text_rv;
        ImageView iv_stale_rv;
        ImageView iv_item_bg;

        public PreferCardViewHolder(View item) {
            super(item);
            tv_package_rv = item.findViewById(R.id.tv_package_rv);
            tv_time_rv = item.findViewById(R.id.tv_time_rv);
            tv_use_rv = item.findViewById(R.id.tv_use_rv);
            tv_employ_rv = item.findViewById(R.id.tv_employ_rv);
            tv_text_rv =item.findViewById(R.id.tv_text_rv) ;
            iv_stale_rv = item.findViewById(R.id.iv_stale_rv);
            iv_item_bg=item.findViewById(R.id.iv_item_bg);
        }
    }
}
