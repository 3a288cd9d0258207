/*
 * Draws the theme's list divider between RecyclerView items, either below each item or to the
 * right of each one. getItemOffsets reserves a gap the size of the divider's intrinsic height or
 * width after every child. onDraw then paints the drawable into that gap. Both follow the
 * orientation checked by setOrientation.
 */
package com.garletec.birdparking.park.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线
 */
public class RvDividerItemDecoration extends RecyclerView.ItemDecoration {
    public final String TAG = getClass().getSimpleName();
    /**
     * Looks up android:listDivider in the context's theme, so the theme sets the divider's look
     * and size.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * 水平方向
     */
    public static final int HORIZONTAL_LIST = 0;

    /**
     * 垂直方向
     */
    public static final int VERTICAL_LIST = 1;

    private Drawable divider;
    private int orientation;

    public RvDividerItemDecoration(Context context, int orientation) {

        // The TypedArray is recycled as soon as the drawable has been read, since typed arrays are
        // pooled for reuse.
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
        setOrientation(orientation);
    }

    /**
     * Accepts only HORIZONTAL_LIST or VERTICAL_LIST. Any other value throws
     * IllegalArgumentException, whether it comes from the constructor or a later call.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // VERTICAL_LIST draws horizontal lines under each item. Every other stored value, which
        // can only be HORIZONTAL_LIST, draws vertical lines after each item.
        if (orientation == VERTICAL_LIST) {
            drawForVertical(c, parent);
        } else {
            drawForHorizontal(c, parent);
        }
    }

    /**
     * Each line spans the parent's width minus its padding and starts just past the child's bottom
     * margin. For example, a child bottom of 200 with a margin of 8 and a divider height of 2
     * gives a top of 208 and a bottom of 210.
     */
    private void drawForVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView v = new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * The mirror of the vertical case. Each line spans the parent's height minus its padding and
     * starts just past the child's right margin, with the divider's intrinsic width as its
     * thickness.
     */
    private void drawForHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Every item gets the gap, including the last one, so there is also space after the final
     * item.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
