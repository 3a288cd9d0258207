/*
 * Adds load-more to pull-to-refresh. The layout watches each gesture, and when an upward drag ends
 * with the list's last row visible it sets the loading flag, adds a footer row and calls the
 * listener. The caller must call setLoading(false) when loading ends; that removes the footer and
 * allows the next load. A load cannot start while a refresh is showing.
 */
package com.garletec.birdparking.common.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新，列表拉到底部后继续上拉加载更多
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * Smallest drag in pixels that counts as a scroll on this device.
     */
    private final int touchSlop;
    /**
     * Found lazily among the direct children on first use, then cached.
     */
    private ListView listView;
    private TextView footer;
    private OnLoadListener onLoadListener;
    private boolean isLoading;
    /**
     * Y of the last ACTION_DOWN, compared on ACTION_UP to get the drag distance.
     */
    private float downY;

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setText("正在加载...");
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    private ListView getListView() {
        if (listView == null) {
            // With several ListView children the last one found is kept.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView) {
                    listView = (ListView) child;
                }
            }
        }
        return listView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The action is not masked, so multi-pointer events carrying a pointer index match no
        // case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 上拉距离足够且列表已到底部时加载
                if (downY - event.getY() >= touchSlop && isBottom()) {
                    load();
                }
                break;
        }
        // The event is always passed on, so the refresh gesture and the list still get it.
        return super.dispatchTouchEvent(event);
    }

    private boolean isBottom() {
        ListView list = getListView();
        // Bottom means the last visible position is the last item: with 20 items, last visible 19
        // gives true. An empty list or one without an adapter is never at the bottom.
        return list != null && list.getAdapter() != null && list.getCount() > 0
                && list.getLastVisiblePosition() == list.getCount() - 1;
    }

    private void load() {
        // A load is refused while one is running or a refresh is showing, so the listener is
        // called once per load until setLoading(false).
        if (onLoadListener != null && !isLoading && !isRefreshing()) {
            setLoading(true);
            onLoadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        ListView list = getListView();
        // Without a ListView only the flag changes, and an unchanged flag returns early, so the
        // footer is never added twice or removed while absent.
        if (list == null || isLoading == loading) {
            isLoading = loading;
            return;
        }
        isLoading = loading;
        if (loading) {
            // isSelectable false keeps the footer from being selected or clicked like a data row.
            list.addFooterView(footer, null, false);
        } else {
            list.removeFooterView(footer);
        }
    }
}
