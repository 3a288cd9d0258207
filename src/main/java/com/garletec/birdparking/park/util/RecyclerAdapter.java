/*
 * Fills the two-level bill list. One row layout serves both levels, and groups and sub items
 * differ only in the name colour. Each item must be a list of at least two entries, name then
 * amount. setData hands the trees to the base class, which rebuilds the rows and redraws the list.
 */
package com.garletec.birdparking.park.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletec.birdparking.R;

import java.util.List;

/**
 * 账单明细：每行是 [名称, 金额]，一级行可展开
 */
public class RecyclerAdapter extends SecondaryListAdapter {

    private Context context;

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * New data collapses every group, since the base class resets all expanded flags.
     */
    public void setData(List<DataTree<String, String>> datas) {
        setDataTrees(datas);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView name, money;

        ItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_detail_name);
            money = (TextView) itemView.findViewById(R.id.tv_detail_money);
        }

        // 行数据实际是 List<String>：0 名称，1 金额
        void bind(Object item) {
            // Each item must be a List with at least two entries; any other shape throws here.
            List<?> row = (List<?>) item;
            name.setText(String.valueOf(row.get(0)));
            // A row ["Parking", "12.5"] shows 12.5元; the amount is shown as given, without
            // formatting.
            money.setText(row.get(1) + "元");
        }
    }

    /**
     * Only the name colour depends on the level; the money colour comes from the layout.
     */
    private ItemViewHolder create(ViewGroup parent, int color) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_park_detail, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        holder.name.setTextColor(ContextCompat.getColor(context, color));
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
        // Group rows get darker names than the gray sub rows.
        return create(parent, R.color.text_black);
    }

    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
        return create(parent, R.color.gray_text);
    }

    /**
     * Group rows show the DataTree key, and sub rows show one entry of its list; both come through
     * the base class lookups.
     */
    @Override
    public void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex) {
        ((ItemViewHolder) holder).bind(getGroupItem(groupItemIndex));
    }

    @Override
    public void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex) {
        ((ItemViewHolder) holder).bind(getSubItem(groupItemIndex, subItemIndex));
    }
}
