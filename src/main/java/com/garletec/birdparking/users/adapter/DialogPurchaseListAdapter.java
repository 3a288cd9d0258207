/*
 * Lists purchasable items as rows that show the name, the original price, the current price, a
 * fixed action label, and a count followed by a unit suffix. setData replaces the data as a whole
 * and redraws the list, and a null list yields zero rows. Views are recycled with a ViewHolder
 * stored in the row's tag, so only the five texts are rebound for each position.
 */
package com.garletec.birdparking.users.adapter;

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

public class DialogPurchaseListAdapter extends BaseAdapter {
    private List<Purchase> list;
    private Context context;


    public DialogPurchaseListAdapter(Context context, List<Purchase> list) {
        this.context = context;
        this.list = list;
    }

        public void setData(List<Purchase> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent and attachToRoot false lets the row keep the layout
            // parameters from its XML without being added to the parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_purchase, parent, false);
            holder.item_purchase_name = (TextView) convertView.findViewById(R.id.item_purchase_name);
            holder.item_purchase_oldPrice = (TextView) convertView.findViewById(R.id.item_purchase_oldPrice);
            holder.item_purchase_price = (TextView) convertView.findViewById(R.id.item_purchase_price);
            holder.item_purchase_pay = (TextView) convertView.findViewById(R.id.item_purchase_pay);
            holder.item_purchase_number = (TextView) convertView.findViewById(R.id.item_purchase_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item_purchase_name.setText(list.get(position).getName());
        holder.item_purchase_oldPrice.setText(list.get(position).getOriginal_price());
        holder.item_purchase_price.setText(list.get(position).getPrice());
        holder.item_purchase_pay.setText("选择");
        // Concatenation turns the count into text before the unit suffix is appended; for example,
        // a count of 3 shows as 3 followed by the suffix.
        holder.item_purchase_number.setText(list.get(position).getNumber()+"张");

        return convertView;
    }

    /**
     * Holds the five text views of a purchase row, looked up once per inflated view.
     */
    class ViewHolder {
        public TextView item_purchase_name;
        public TextView item_purchase_oldPrice;
        public TextView item_purchase_price;
        public TextView item_purchase_pay;
        public TextView item_purchase_number;
    }
}
