/*
 * Reuses the park-list adapter for search results. Its constructor swaps the argument order for
 * the superclass, and setlist forwards to setData.
 */
package com.garletec.birdparking.users.adapter;

import android.content.Context;

import com.garletec.birdparking.common.entity.Park;
import com.garletec.birdparking.park.adapter.ParkListViewAdater;

import java.util.List;

/**
 * 停车场搜索结果，行与停车场列表相同
 */
public class ListViewAdapter extends ParkListViewAdater {

    public ListViewAdapter(Context context, List<Park> parks) {
        super(parks, context);
    }

    public void setlist(List<Park> parks) {
        setData(parks);
    }
}
