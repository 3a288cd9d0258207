/*
 * Feeds a ListView with lane rows, showing each LeanDate's vehicle lane name in a reused row view.
 * A null list counts as empty, and setData swaps the list without redrawing, so the caller must
 * call notifyDataSetChanged afterwards.
 */
package com.garletec.birdparking.park.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.park.entity.LeanDate;

import java.util.List;

public class LeanListViewAdapter  extends BaseAdapter {
    private Context context;
    private List<LeanDate> list;

    public LeanListViewAdapter(Context context, List<LeanDate> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<LeanDate> list) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so the layout is inflated and its
        // views are cached in a ViewHolder stored as the view's tag; later calls read that tag
        // instead of searching the layout again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itme_park_name, null);
            holder.parkNmae = (TextView) convertView.findViewById(R.id.dialog_park_name);
            holder.isCheck = (ImageView) convertView.findViewById(R.id.dialog_isCheck);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.parkNmae.setText(list.get(position).getVehicleLaneName());
        return convertView;
    }

    class ViewHolder {
        public TextView parkNmae;
        public ImageView isCheck;
    }
}
