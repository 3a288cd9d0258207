/*
 * Builds a DatePickerDialog that starts at the date in a caller's Calendar. On confirm it writes
 * the chosen date back into that same Calendar and shows it in a TextView. A static helper finds
 * the DatePicker inside a view tree.
 */
package com.garletec.birdparking.common.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 日期选择对话框：选定后把 "YYYY年M月"（或只选日时的 "D日"）写入 TextView
 */
public class DialogUtil {

    private DatePickerDialog dialog;

    public DialogUtil(Context context, int themeResId, TextView textView, Calendar calendar) {
        // Defaults to the year-and-month label.
        this(context, themeResId, textView, calendar, false);
    }

    public DialogUtil(Context context, int themeResId, final TextView textView, final Calendar calendar, final boolean day) {
        dialog = new DatePickerDialog(context, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Writes into the caller's Calendar, so a dialog built from it later starts at the
                // last pick.
                calendar.set(year, month, dayOfMonth);
                // month is zero-based, hence the +1: choosing day 5 of the third month passes
                // month 2, giving year + "年" + 3 + "月", or just "5日" when day is true.
                textView.setText(day ? dayOfMonth + "日" : year + "年" + (month + 1) + "月");
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public DatePickerDialog getDialog() {
        return dialog;
    }

    /** 在布局树中找到 DatePicker，找不到返回 null */
    public static DatePicker findDatePicker(ViewGroup group) {
        // Depth-first search in child order that returns the first DatePicker found; each nested
        // ViewGroup is searched fully before its next sibling.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof DatePicker) {
                return (DatePicker) child;
            }
            if (child instanceof ViewGroup) {
                DatePicker picker = findDatePicker((ViewGroup) child);
                if (picker != null) {
                    return picker;
                }
            }
        }
        return null;
    }
}
