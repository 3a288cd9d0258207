/*
 * Feeds a ListView with a user's purchased cards, one MyPurchase per row. Each row shows the park
 * name, the total and current counts, the shop's card label, a park-use limit line and the combo
 * name. A row's views are looked up once, cached in a ViewHolder stored as the view's tag, and
 * refilled on every getView. Pressing a row's button passes that row's position to the listener
 * from setItemClickListener, which must be set before any button is pressed.
 */
package com.garletec.birdparking.users.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.users.entity.MyPurchase;

import java.util.List;

public class MyPurchaseAdapter extends BaseAdapter {
    private List<MyPurchase> list;
    private Context context;
    private Activity activity;
    /**
     * Typed by MerchantListAdapter's callback interface, not the one declared in this class, so
     * callers must pass a MerchantListAdapter.onItemClickListener.
     */
    private MerchantListAdapter.onItemClickListener itemClickListener;

    public MyPurchaseAdapter(List<MyPurchase> list, Context context, Activity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
    }

    public void setItemClickListener(MerchantListAdapter.onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //填充数据集
    public void setData(List<MyPurchase> list) {
        // Only swaps the list reference; the caller must call notifyDataSetChanged afterwards for
        // the ListView to redraw.
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be attached before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Indexes straight into the list, so a position outside 0 to getCount()-1 throws.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so layout attributes on the row's root element in the XML
            // are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_my_purchase, null);
            viewHolder.item_my_purchase_name = view.findViewById(R.id.item_my_purchase_name);
            viewHolder.item_my_purchase_sumNum = view.findViewById(R.id.item_my_purchase_sumNum);
            viewHolder.item_my_purchase_num = view.findViewById(R.id.item_my_purchase_num);
            viewHolder.item_my_purchase_bt = view.findViewById(R.id.item_my_purchase_bt);
            viewHolder.tv_use_rv = view.findViewById(R.id.tv_use_rv);
            viewHolder.tv_text_rv = view.findViewById(R.id.tv_text_rv);
            viewHolder.tv_package_rv = view.findViewById(R.id.tv_package_rv);
            // The holder is kept on the view's tag so that a recycled view can skip the
            // findViewById lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Bound on every call so recycled rows report their current position
        viewHolder.item_my_purchase_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(position);
            }
        });
        viewHolder.item_my_purchase_name.setText(list.get(position).getPark_name());
        // Concatenating with an empty string turns the value into text whatever its type, so
        // setText always receives a CharSequence.
        viewHolder.item_my_purchase_sumNum.setText(list.get(position).getSum_number()+"");
        viewHolder.item_my_purchase_num.setText(list.get(position).getNumber()+"");
        // The shop name gets the card suffix, and the park name is wrapped in the limit phrase;
        // each line reads list.get(position) again, so the list must not shrink between getCount
        // and getView.
        viewHolder.tv_package_rv.setText(list.get(position).getShop_name() + "商家卡");
        viewHolder.tv_use_rv.setText("限制" + list.get(position).getPark_name() + "使用");
        viewHolder.tv_text_rv.setText(list.get(position).getCombo_name());
        return view;
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    class ViewHolder {
        public TextView item_my_purchase_name;
        public TextView item_my_purchase_sumNum;
        public TextView item_my_purchase_num;
        public Button item_my_purchase_bt;
        public TextView tv_package_rv;
        public TextView tv_text_rv;
        public TextView tv_use_rv;

    }
}
