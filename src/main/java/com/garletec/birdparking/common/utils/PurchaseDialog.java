/*
 * Merchant card picker: a ListDialog over a DialogPurchaseListAdapter kept here so its rows can be
 * replaced.
 */
package com.garletec.birdparking.common.utils;

import android.content.Context;

import com.garletec.birdparking.park.entity.Purchase;
import com.garletec.birdparking.users.adapter.DialogPurchaseListAdapter;

import java.util.List;

/**
 * 选择商家卡
 */
public class PurchaseDialog extends ListDialog {

    private DialogPurchaseListAdapter adapter;

    public PurchaseDialog(Context context, List<Purchase> list) {
        // The adapter is created once and passed on, so the dialog and this field share it.
        this(context, new DialogPurchaseListAdapter(context, list));
    }

    private PurchaseDialog(Context context, DialogPurchaseListAdapter adapter) {
        super(context, adapter);
        this.adapter = adapter;
    }

    public void setData(List<Purchase> list) {
        // Changes the rows through the adapter shared with the dialog.
        adapter.setData(list);
    }
}
