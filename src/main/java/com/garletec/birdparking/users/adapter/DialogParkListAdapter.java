/*
 * Supplies one row per park-name entry to a list view, showing only the entry's name. setData
 * replaces the whole list and refreshes, and a null list is shown as empty. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.garletec.birdparking.users.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.park.entity.ParkNameList;

import java.util.List;

public class DialogParkListAdapter extends BaseAdapter {

    private List<ParkNameList> list;
    private Context context;

    public DialogParkListAdapter(Context context, List<ParkNameList> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<ParkNameList> list){
        this.list = list;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // Null is treated as an empty list rather than failing.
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
        // Inflation and view lookup happen only for new rows; recycled rows read their holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itme_park_name, null);
            holder.parkNmae = (TextView) convertView.findViewById(R.id.dialog_park_name);
            holder.isCheck = (ImageView) convertView.findViewById(R.id.dialog_isCheck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.parkNmae.setText(list.get(position).getName());
        return convertView;
    }

    /**
     * Caches the two child views of a park row so lookups run once per inflated view.
     */
    class ViewHolder {
        public ImageView isCheck;
        public TextView parkNmae;
    }
}
