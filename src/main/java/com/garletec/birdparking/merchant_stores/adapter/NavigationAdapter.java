/*
 * Pager of category buttons, eight per page. Each page inflates a fixed layout, and ButterKnife
 * binds its icon, name and container views into this adapter's fields. The slots are then filled
 * from the list by page offset. Each bind overwrites those fields, so they point at the newest
 * page and are copied into local arrays at once. All pages are rebuilt on refresh, and taps go to
 * the caller's listener with the tapped container view.
 */
package com.garletec.birdparking.merchant_stores.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.merchant_stores.bean.NavigationItemBean;

import java.util.List;

import butterknife.ButterKnife;

/**
 * 商家分类导航，每页两行共 8 个；每页的控件由 ButterKnife 通过 NavigationAdapter_ViewBinding 绑定
 */
public class NavigationAdapter extends PagerAdapter {

    /**
     * Slots per page; half of it is how many fit before the second row is needed.
     */
    private static final int PAGE_SIZE = 8;

    /**
     * Package-private so ButterKnife's generated binding can set them; each instantiateItem
     * overwrites them.
     */
    ImageView ivIcon1, ivIcon2, ivIcon3, ivIcon4, ivIcon5, ivIcon6, ivIcon7, ivIcon8;
    TextView tvName1, tvName2, tvName3, tvName4, tvName5, tvName6, tvName7, tvName8;
    LinearLayout llItem1, llItem2, llItem3, llItem4, llItem5, llItem6, llItem7, llItem8;
    LinearLayout llLine2;

    private Context context;
    private List<NavigationItemBean> list;
    private View.OnClickListener listener;

    public NavigationAdapter(Context context, List<NavigationItemBean> list, View.OnClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    public void refresh(List<NavigationItemBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Ceiling division: 17 items give (17+7)/8 = 3 pages, 16 give 2 and an empty list gives 0.
        return (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public int getItemPosition(Object object) {
        // 刷新时重建每一页
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_navigation_page, container, false);
        // Binding into the adapter rather than into a per-page holder means these fields change
        // for every page, so they are read into arrays right away.
        ButterKnife.bind(this, page);
        ImageView[] icons = {ivIcon1, ivIcon2, ivIcon3, ivIcon4, ivIcon5, ivIcon6, ivIcon7, ivIcon8};
        TextView[] names = {tvName1, tvName2, tvName3, tvName4, tvName5, tvName6, tvName7, tvName8};
        LinearLayout[] items = {llItem1, llItem2, llItem3, llItem4, llItem5, llItem6, llItem7, llItem8};
        int selected = ContextCompat.getColor(context, R.color.cam_blue);
        int normal = ContextCompat.getColor(context, R.color.text_black);
        for (int i = 0; i < PAGE_SIZE; i++) {
            // Maps slot i on this page to a list index: page 2, slot 3 is 2*8+3 = 19.
            int index = position * PAGE_SIZE + i;
            if (index < list.size()) {
                NavigationItemBean bean = list.get(index);
                icons[i].setImageResource(bean.getIcon());
                names[i].setText(bean.getIconName());
                names[i].setTextColor(bean.isSelected() ? selected : normal);
                // Every slot shares one listener that is not given the index, so it must tell the
                // tapped view apart by itself.
                items[i].setOnClickListener(listener);
                items[i].setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the empty slot's space so the filled ones stay where they are in
                // the grid.
                items[i].setVisibility(View.INVISIBLE);
            }
        }
        // Counts items from this page's start: with 11 items, page 1 has 11-8 = 3, not above 4, so
        // the second row is gone; page 0 has 11, so it shows.
        llLine2.setVisibility(list.size() - position * PAGE_SIZE > PAGE_SIZE / 2 ? View.VISIBLE : View.GONE);
        // The page is added to the container here and removed again in destroyItem.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
