/*
 * ListView adapter that shows each notice's title, content and time, reusing row views the list
 * hands back.
 */
package com.garletec.birdparking.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.common.entity.MessageData;

import java.util.List;

/**
 * 公告列表：标题、内容、发布时间
 */
public class MessageAdapter extends BaseAdapter {

    private List<MessageData> list;
    private Context context;

    public MessageAdapter(List<MessageData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount this expects a non-null list; ListView asks only for positions below the
        // count.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates only when no reused row is given; all three fields are set each time, so a
        // reused row keeps no old text.
        if (view == null) {
            view = View.inflate(context, R.layout.item_message, null);
        }
        // Views are found by id on every call, since no holder is cached on the row.
        MessageData data = list.get(position);
        ((TextView) view.findViewById(R.id.tv_message_title)).setText(data.getTitle());
        ((TextView) view.findViewById(R.id.tv_message_content)).setText(data.getContent());
        ((TextView) view.findViewById(R.id.tv_message_time)).setText(data.getCreate_time());
        return view;
    }
}
