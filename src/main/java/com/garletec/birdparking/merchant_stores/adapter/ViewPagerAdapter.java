/*
 * A ViewPager adapter that shows one image per URL in its list. Each page is inflated fresh, and
 * Glide loads the image into it, using a fallback picture when the load fails. The inflated page
 * view is itself the key object returned to the pager, which is why isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.garletec.birdparking.merchant_stores.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garletec.birdparking.R;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<String> imgUrl;
    private Context context;

    public ViewPagerAdapter(List<String> imgUrl, Context context) {
        this.imgUrl = imgUrl;
        this.context = context;
    }

    public void setData(List<String> imgUrl){
        this.imgUrl = imgUrl;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return imgUrl == null ? 0 : imgUrl.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works only because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are not recycled: each call inflates a new layout, and destroyItem only detaches
        // it from the container.
        View view = View.inflate(context, R.layout.item_merchant_vp, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.merchant_iv_item);

        // If the URL fails to load, Glide shows the home_background mipmap in its place.
        Glide.with(context).load(imgUrl.get(position)).error(R.mipmap.home_background).into(imageView);
        // The view is added to the container and also returned as the key, so destroyItem can
        // later remove it by casting the key back to a View.
        container.addView(view);
        return view;
    }


}
