/*
 * Car park picker: a ListDialog over a DialogParkListAdapter that stays reachable so its rows can
 * be swapped.
 */
package com.garletec.birdparking.common.utils;

import android.content.Context;

import com.garletec.birdparking.park.entity.ParkNameList;
import com.garletec.birdparking.users.adapter.DialogParkListAdapter;

import java.util.List;

/**
 * 选择停车场
 */
public class ParkNameDialog extends ListDialog {

    private DialogParkListAdapter adapter;

    public ParkNameDialog(Context context, List<ParkNameList> list) {
        // The private constructor lets one adapter instance go to both the base dialog and the
        // field below.
        this(context, new DialogParkListAdapter(context, list));
    }

    private ParkNameDialog(Context context, DialogParkListAdapter adapter) {
        super(context, adapter);
        this.adapter = adapter;
    }

    public void setData(List<ParkNameList> list) {
        // Updates the rows through the same adapter the dialog lists.
        adapter.setData(list);
    }
}
