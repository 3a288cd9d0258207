/*
 * Backs a ListView of coupon applications, and each row shows the plate number, the park name
 * joined with the card name, and the operation time. setData replaces the whole list and triggers
 * a redraw. A registered onItemClickListener receives the row position when the row's button is
 * tapped. Row views are recycled through a ViewHolder kept in the view's tag, so inflation and
 * listener wiring happen once per view and only the texts and the button tag are rebound for each
 * position.
 */
package com.garletec.birdparking.users.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.users.entity.CouponList;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private List<CouponList> list;
    private Context context ;
    private onItemClickListener listener;

    public CouponAdapter(Context context, List<CouponList> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps in a new list reference and asks the attached list view to redraw. The log call reads
     * list.size(), so the argument must be non-null here.
     */
    public void setData(List<CouponList> list){
        this.list = list;
        notifyDataSetChanged();
        Log.d("mess","Coupon刷新："+list.size());
    }

    public void setOnItemClickListener(onItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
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
        ViewHolder holder ;
        // Only a fresh row is inflated and wired; a recycled row reuses its stored holder and its
        // existing button listener.
        if (convertView == null){
            holder = new ViewHolder();
            convertView =LayoutInflater.from(context).inflate(R.layout.item_my_package,null);
            holder.tv_package_month = (TextView) convertView.findViewById(R.id.tv_package_month);
            holder.tv_card_use = (TextView) convertView.findViewById(R.id.tv_card_use);
            holder.tv_card_useful = (TextView) convertView.findViewById(R.id.tv_card_useful);
            holder.btn_renewal = (Button) convertView.findViewById(R.id.btn_renewal);
            holder.btn_renewal.setText("提交");
            holder.btn_renewal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // recycled rows carry the currently bound position in the tag
                    listener.itemClick((Integer) v.getTag());
                }
            });
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The button tag is rewritten on every bind so the shared click listener reports the
        // position now shown, not the one from when the view was first created.
        holder.btn_renewal.setTag(position);
        holder.tv_card_use.setText("申请的车牌号为:"+list.get(position).getPlate_no());
        holder.tv_package_month.setText(list.get(position).getPark_name()+list.get(position).getCard_name());
        holder.tv_card_useful.setText(list.get(position).getOperation_time());
        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs once per inflated row.
     */
    class ViewHolder{
        public TextView tv_package_month;
        public TextView tv_card_use;
        public TextView tv_card_useful;
        public Button btn_renewal;
    }

    public interface onItemClickListener{
        void itemClick(int position);
    }
}
