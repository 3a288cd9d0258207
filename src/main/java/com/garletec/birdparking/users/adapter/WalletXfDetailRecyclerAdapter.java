/*
 * Merges three HistoricalBill lists, namely wallet spending, parking orders and package-card
 * orders, into one RecyclerView that uses the shared wallet row layout. getItemCount stores each
 * list's size in fields, and onBindViewHolder reads those fields to find which list a position
 * falls in. Binding therefore depends on RecyclerView having already called getItemCount with the
 * current lists. A tap reports the index inside the source list together with a type code.
 */
package com.garletec.birdparking.users.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.users.entity.HistoricalBill;

import java.util.List;

public class WalletXfDetailRecyclerAdapter extends RecyclerView.Adapter<WalletXfDetailRecyclerAdapter.WalletDetailViewHolder> {
    private Context context;
    private List<HistoricalBill.wallet> wallet;
    private List<HistoricalBill.order> order;
    private List<HistoricalBill.order_cards> order_cards;
    private onItemClickListener itemClickListener;
    /**
     * Cached sizes written only by getItemCount; they stay 0 until its first call, and
     * orderCardsLength is used only for the total.
     */
    private int walletLength, orderLength, orderCardsLength;

    public WalletXfDetailRecyclerAdapter(List<HistoricalBill.wallet> wallet, List<HistoricalBill.order> order, List<HistoricalBill.order_cards> order_cards, Context context) {
        this.wallet = wallet;
        this.order = order;
        this.order_cards = order_cards;
        this.context = context;
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<HistoricalBill.wallet> wallet, List<HistoricalBill.order> order, List<HistoricalBill.order_cards> order_cards) {
        this.order_cards = order_cards;
        this.order = order;
        this.wallet = wallet;
        // The cached lengths are not recomputed here; the layout pass that follows the notify
        // calls getItemCount, which refreshes them.
        notifyDataSetChanged();
    }


    @Override
    public WalletDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_wallet_datail, parent, false);
        return new WalletDetailViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final WalletDetailViewHolder holder, final int position) {
        // Rows run through wallet, then order, then order_cards; index is the row's place in its
        // own list, which the click reports together with the list's type.
        final int index;
        // Example with 2 wallet, 3 order and 1 card entries: positions 0-1 are wallet rows, 2-4
        // are order rows with index 0-2, and position 5 is the card row with index 0; position 3
        // maps to order index 1.
        if (position < walletLength) {
            index = position;
            holder.recycler_item_title.setText("钱包消费");
            holder.recycler_type.setText("钱包");
            // Wallet rows take the transaction amount and creation time with fixed labels, while
            // order and card rows take their payment type, amount and time.
            holder.recycler_money.setText(wallet.get(index).getTransaction_money());
            holder.recycler_date.setText(wallet.get(index).getCreate_time());
            // click_type holds "0" for a wallet row, "1" for an order row or "2" for a package
            // purchase row, and the click handler reads it back as the type.
            holder.click_type.setText("0");
        } else if (position < walletLength + orderLength) {
            index = position - walletLength;
            holder.recycler_item_title.setText("停车消费");
            holder.recycler_type.setText(order.get(index).getPay_type());
            holder.recycler_money.setText(order.get(index).getPay_money());
            holder.recycler_date.setText(order.get(index).getPay_time());
            holder.click_type.setText("1");
        } else {
            index = position - walletLength - orderLength;
            holder.recycler_item_title.setText("套餐购买");
            holder.recycler_type.setText(order_cards.get(index).getPay_type());
            holder.recycler_money.setText(order_cards.get(index).getPay_money());
            holder.recycler_date.setText(order_cards.get(index).getPay_time());
            holder.click_type.setText("2");
        }
        // index is final so the anonymous listener can capture it; the type code is read back from
        // click_type's text, which this same bind has just set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(index, holder.click_type.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        walletLength = wallet == null ? 0 : wallet.size();
        orderLength = order == null ? 0 : order.size();
        orderCardsLength = order_cards == null ? 0 : order_cards.size();
        // Besides returning the total, this call refreshes the three cached sizes that
        // onBindViewHolder uses to route positions.
        return walletLength + orderCardsLength + orderLength;
    }

    class WalletDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView recycler_item_title;
        public TextView recycler_money;
        public TextView recycler_date;
        public TextView recycler_type;
        public TextView click_type;

        public WalletDetailViewHolder(View item) {
            super(item);
            recycler_item_title = item.findViewById(R.id.recycler_item_title);
            recycler_money = item.findViewById(R.id.recycler_money);
            recycler_date = item.findViewById(R.id.recycler_date);
            recycler_type = item.findViewById(R.id.recycler_type);
            click_type = item.findViewById(R.id.click_type);
        }
    }

    public interface onItemClickListener {
        /**
         * position receives the index within the row's own list, not the adapter position, and
         * type is "0", "1" or "2".
         */
        void onItemClick(int position, String type);
    }

}
