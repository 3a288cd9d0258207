/*
 * Binds WalletConsumption entries to the shared wallet row layout. Each row shows the title from
 * the constructor's type, the creation time, the transaction amount with the yuan unit, and the
 * remaining balance in the type slot. The list is fixed at construction and has no setter, so
 * updates must go into the same list object followed by a notify call on the adapter.
 */
package com.garletec.birdparking.users.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.users.entity.WalletConsumption;

import java.util.List;

public class WalletDetaillConsumption extends RecyclerView.Adapter<WalletDetaillConsumption.WalletDetaillConsumpationViewHolder> {
    private Context context;
    private List<WalletConsumption> list;
    private String type;

    public WalletDetaillConsumption(List<WalletConsumption> list, Context context, String type) {
        this.list = list;
        this.context = context;
        // The title shown on every row; it never changes after construction.
        this.type = type;
    }

    @Override
    public WalletDetaillConsumpationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_wallet_datail, parent, false);
        return new WalletDetaillConsumpationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WalletDetaillConsumpationViewHolder holder, final int position) {
        holder.recycler_item_title.setText(type);
        holder.recycler_date.setText(list.get(position).getCreate_time());
        holder.recycler_money.setText(list.get(position).getTransaction_money() + "元");
        // The view that other wallet adapters use for a type instead shows the balance left after
        // this transaction.
        holder.recycler_type.setText("剩余" + list.get(position).getSurplus_money() + "元");

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    class WalletDetaillConsumpationViewHolder extends RecyclerView.ViewHolder {
        public TextView recycler_item_title;
        public TextView recycler_money;
        public TextView recycler_date;
        public TextView recycler_type;

        public WalletDetaillConsumpationViewHolder(View item) {
            super(item);
            recycler_item_title = item.findViewById(R.id.recycler_item_title);
            recycler_money = item.findViewById(R.id.recycler_money);
            recycler_date = item.findViewById(R.id.recycler_date);
            recycler_type = item.findViewById(R.id.recycler_type);
        }
    }

}
