/*
 * Lane picker: a ListDialog whose rows come from a LeanListViewAdapter that is kept here so the
 * rows can be replaced later.
 */
package com.garletec.birdparking.common.utils;

import android.content.Context;

import com.garletec.birdparking.park.adapter.LeanListViewAdapter;
import com.garletec.birdparking.park.entity.LeanDate;

import java.util.List;

/**
 * 选择车道
 */
public class LeanDialog extends ListDialog {

    private LeanListViewAdapter adapter;

    public LeanDialog(Context context, List<LeanDate> list) {
        // The adapter is built first and sent through the private constructor, so the base dialog
        // and this field hold the same instance.
        this(context, new LeanListViewAdapter(context, list));
    }

    private LeanDialog(Context context, LeanListViewAdapter adapter) {
        super(context, adapter);
        this.adapter = adapter;
    }

    public void setData(List<LeanDate> list) {
        // Replaces the rows through the shared adapter without building a new dialog.
        adapter.setData(list);
    }
}
