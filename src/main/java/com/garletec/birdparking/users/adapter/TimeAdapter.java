/*
 * Shows a list of strings, one text row each, such as times or reasons, using plain BaseAdapter
 * row recycling.
 */
package com.garletec.birdparking.users.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletec.birdparking.R;

import java.util.List;

/**
 * 一行一个文字（时间、原因等）
 */
public class TimeAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public TimeAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // item_time is inflated only when there is no recycled row. The text is set on every call,
        // so a reused row never keeps the previous row's value.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_time, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_time)).setText(list.get(position));
        return convertView;
    }
}
