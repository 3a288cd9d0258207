/*
 * Dialog for picking one string from a list; the tapped position indexes the caller's list.
 */
package com.garletec.birdparking.common.utils;

import android.content.Context;

import com.garletec.birdparking.users.adapter.TimeAdapter;

import java.util.List;

/**
 * 从一组文字中选择一项
 */
public class StringDialog extends ListDialog {

    public StringDialog(Context context, List<String> list) {
        // Rows are drawn by TimeAdapter.
        super(context, new TimeAdapter(context, list));
    }
}
