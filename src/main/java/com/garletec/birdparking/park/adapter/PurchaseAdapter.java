/*
 * Lists purchasable items with name, price, original price and count, each row having a pay button
 * that reports its position to an onPayClickListener. getView reuses rows through a ViewHolder tag
 * and binds all texts for the position, and a new pay listener is created on each bind. A null
 * list counts as zero rows.
 */
package com.garletec.birdparking.park.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.park.entity.Purchase;

import java.util.List;

public class PurchaseAdapter extends BaseAdapter {
    private Context context;
    private List<Purchase> list;
    public interface onPayClickListener {
        void onPayClick(int position);
    }
    /**
     * Must be set before any pay button is tapped, because the click handler calls it without a
     * null check.
     */
    private onPayClickListener onPayClickListener;

    public void setOnPayClickListener(PurchaseAdapter.onPayClickListener onPayClickListener) {
        this.onPayClickListener = onPayClickListener;
    }
    public PurchaseAdapter(Context context, List<Purchase> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PurchaseAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new PurchaseAdapter.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_purchase, parent, false);
            holder.item_purchase_name = (TextView) convertView.findViewById(R.id.item_purchase_name);
            holder.item_purchase_price = (TextView) convertView.findViewById(R.id.item_purchase_price);
            holder.item_purchase_pay = (TextView) convertView.findViewById(R.id.item_purchase_pay);
            holder.item_purchase_oldPrice = (TextView) convertView.findViewById(R.id.item_purchase_oldPrice);
            holder.item_purchase_number = (TextView) convertView.findViewById(R.id.item_purchase_number);

            convertView.setTag(holder);
        } else {
            holder = (PurchaseAdapter.ViewHolder) convertView.getTag();
        }

        holder.item_purchase_name.setText(list.get(position).getName());
        // Price and original price go straight to setText, while the number is joined to a fixed
        // suffix, so 3 shows as "3张".
        holder.item_purchase_price.setText(list.get(position).getPrice());
        holder.item_purchase_oldPrice.setText(list.get(position).getOriginal_price());
        holder.item_purchase_number.setText(list.get(position).getNumber()+"张");
        // The listener is replaced on every bind, so a recycled row reports its current position
        // rather than the one it was first created for.
        holder.item_purchase_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified this reaches the adapter's field from inside the anonymous
                // listener, whose own this is the OnClickListener.
                PurchaseAdapter.this.onPayClickListener.onPayClick(position);
            }
        });


        return convertView;
    }

    class ViewHolder {
        public TextView item_purchase_name, item_purchase_price;
        public TextView item_purchase_pay, item_purchase_oldPrice, item_purchase_number;

    }
}
