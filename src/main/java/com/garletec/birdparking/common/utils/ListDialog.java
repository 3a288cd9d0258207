/*
 * Shows any BaseAdapter as a list inside an AlertDialog; tapping a row closes the dialog and
 * reports the row position to the listener.
 */
package com.garletec.birdparking.common.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 列表选择对话框：点击一行后关闭，并把行号交给监听
 */
public class ListDialog {

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    protected Context context;
    private BaseAdapter adapter;
    private onItemClickListener listener;
    /**
     * Assigned by showDialog; each call builds a new dialog and replaces this reference.
     */
    private AlertDialog dialog;

    public ListDialog(Context context, BaseAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        // A new ListView is made on each call, and each one gets the same adapter.
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dialog is already assigned here, because rows can only be tapped after show()
                // has returned and the field is set.
                dialog.dismiss();
                // 监听可能在 showDialog 之后才设置，所以点击时再读取
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        // show() builds and displays the dialog in one step; the instance is kept so a tap can
        // dismiss it.
        dialog = new AlertDialog.Builder(context).setView(listView).show();
    }
}
