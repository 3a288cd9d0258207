/*
 * Lists RechargeRecord entries in a RecyclerView. Each row shows a title fixed at construction,
 * the record's creation time, its amount with the yuan unit, and its type text. setData swaps in a
 * new list and notifies the view itself.
 */
package com.garletec.birdparking.users.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.users.entity.RechargeRecord;

import java.util.List;

public class WalletDetailRecyclerAdapter extends RecyclerView.Adapter<WalletDetailRecyclerAdapter.WalletDetailViewHolder> {
    private Context context;
    private List<RechargeRecord> list;
    private onItemClickListener itemClickListener;
    /**
     * One title shared by every row, set once in the constructor and written into each row on
     * bind.
     */
    private String type;

    public WalletDetailRecyclerAdapter(List<RechargeRecord> list, Context context, String type) {
        this.list = list;
        this.context = context;
        this.type = type;
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<RechargeRecord> records) {
        this.list = records;
        notifyDataSetChanged();
    }


    @Override
    public WalletDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the other wallet adapters in this package.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_wallet_datail, parent, false);
        return new WalletDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WalletDetailViewHolder holder, final int position) {
        holder.recycler_item_title.setText(type);
        holder.recycler_date.setText(list.get(position).getCreate_time());
        // Concatenation turns the amount into text whatever its type and appends the unit.
        holder.recycler_money.setText(list.get(position).getMoney() + "元");
        holder.recycler_type.setText(list.get(position).getType());

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    class WalletDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView recycler_item_title;
        public TextView recycler_money;
        public TextView recycler_date;
        public TextView recycler_type;

        public WalletDetailViewHolder(View item) {
            super(item);
            recycler_item_title = item.findViewById(R.id.recycler_item_title);
            recycler_money = item.findViewById(R.id.recycler_money);
            recycler_date = item.findViewById(R.id.recycler_date);
            recycler_type = item.findViewById(R.id.recycler_type);
        }
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

}
