/*
 * Lists SetMeal packages in a ListView, one row per entry showing its name and price. Row views
 * are inflated once, and their two text fields are cached in a ViewHolder on the view's tag for
 * reuse.
 */
package com.garletec.birdparking.users.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.park.entity.SetMeal;

import java.util.List;

public class PackageAdapter extends BaseAdapter {
    private Context context;
    private List<SetMeal> list;

    public PackageAdapter(Context ctx, List<SetMeal> data) {
        context = ctx;
        list = data;
    }

    @Override
    public int getCount() {
        // A null list shows an empty list instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so layout attributes on the root of the row XML are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.itme_package, null);
            viewHolder.tv_name = view.findViewById(R.id.item_package_name);
            viewHolder.tv_price = view.findViewById(R.id.item_package_price);
            view.setTag(viewHolder);
        } else {
            // A recycled view already carries its holder, so only the two texts are rebound below.
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_price.setText(list.get(position).getPrice());
        viewHolder.tv_name.setText(list.get(position).getName());

        return view;

    }

    class ViewHolder {
        public TextView tv_name;
        public TextView tv_price;


    }
}
