/*
 * A RecyclerView adapter for the home page with three view types. getItemViewType maps position 0
 * to a banner, position 1 to a row of entry buttons, and any later position to a block that embeds
 * a ListView. onCreateViewHolder inflates the layout for the chosen type. onBindViewHolder checks
 * the holder's class and sends it to setBanner, to setChannel, or to the ListView setup. The
 * banner draws from picList, the entry row from formList, and the ListView from parkList.
 */
package com.garletec.birdparking.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garletec.birdparking.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.List;
import java.util.Map;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> picList;
    private List<Map<String, Object>> formList;
    private List<Integer> parkList;
    /**
     * getItemViewType returns these constants, and onCreateViewHolder uses them to pick a layout.
     */
    private static final int BANNER_TYPE = 0;
    private static final int FORM_TYPE = 1;
    private static final int NORMAL_TYPE = 2;

    public HomeRecyclerAdapter(Context context, List<String> picList, List<Map<String, Object>> formList, List<Integer> parkList) {
        this.context = context;
        this.picList = picList;
        this.formList = formList;
        this.parkList = parkList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than banner or form falls through to the park block, including values not
        // listed here.
        if (viewType == BANNER_TYPE) {
            View view = getView(R.layout.item_fg_banner);
            return new BannerViewHolder(view);
        } else if (viewType == FORM_TYPE) {
            View view = getView(R.layout.item_form);
            return new FormViewHolder(view);
        } else {
            View view = getView(R.layout.item_park_recommend);
            return new NormalViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bind step is chosen by the holder's class, not its position, so each holder is
        // filled by the method that matches its layout.
        if (holder instanceof BannerViewHolder) {
            setBanner((BannerViewHolder) holder);
        } else if (holder instanceof FormViewHolder) {
            setChannel((FormViewHolder) holder);
        } else if (holder instanceof NormalViewHolder) {
            NormalViewHolder normalHolder = (NormalViewHolder) holder;
            // Every bind builds a new ListViewAdapter over the same parkList reference.
            ListViewAdapter adapter = new ListViewAdapter(context, parkList);
            normalHolder.lv_home_park.setAdapter(adapter);
            normalHolder.lv_home_park.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent();


                    context.startActivity(intent);
                }
            });
        }
    }

    private void setChannel(FormViewHolder holder) {
        // 重新绑定时先清掉上次加的入口
        holder.ll_park_form.removeAllViews();
        // Each map in formList becomes one entry and must hold "pic" and "title" keys. A map
        // without "title" makes toString throw NullPointerException.
        for (int i = 0; i < formList.size(); i++) {
            View formView = View.inflate(context, R.layout.item_form, null);
            ImageView formImage = formView.findViewById(R.id.iv_park_form);
            TextView formText = formView.findViewById(R.id.tv_park_form);
            Glide.with(context).load(formList.get(i).get("pic")).into(formImage);
            formText.setText(formList.get(i).get("title").toString());
            // LayoutParams uses wrap-content for both width and height, so each entry is sized to
            // its image and text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            formView.setLayoutParams(params);
            // The margins are set after setLayoutParams, and this still works because the view
            // holds this same params object. setMargins takes pixels, so neighbouring entries end
            // up 24 + 24 = 48 px apart.
            params.setMargins(24, 0, 24, 0);
            formView.setTag(i);
            // An anonymous class can only capture effectively final locals, so the loop index is
            // copied here for the click handler.
            final int finalI = i;
            formView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap shows a short toast with that entry's title.
                    Toast.makeText(context, formList.get(finalI).get("title").toString(), Toast.LENGTH_SHORT).show();
                }
            });
            holder.ll_park_form.addView(formView);
        }
    }

    private void setBanner(BannerViewHolder holder) {
        holder.banner.setBannerStyle(1);
        // GlideImageLoader is what turns each picList string into a picture on the banner.
        holder.banner.setImageLoader(new GlideImageLoader());
        holder.banner.setImages(picList);
        holder.banner.setBannerAnimation(Transformer.Default);
        holder.banner.isAutoPlay(true);
        holder.banner.setIndicatorGravity(6);
        // start is called last, so the style, loader, images and animation set above are already
        // in place when the banner begins.
        holder.banner.start();
    }

    private View getView(int layoutRes) {
        // With a null root, the inflated view gets no layout params from a parent.
        return View.inflate(context, layoutRes, null);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the banner and position 1 is the entry row; any other position, such as 5,
        // is a park block.
        if (position == 0) {
            return BANNER_TYPE;
        } else if (position == 1) {
            return FORM_TYPE;
        }
        return NORMAL_TYPE;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        Banner banner;

        public BannerViewHolder(View view) {
            super(view);
            banner = (Banner) view.findViewById(R.id.banner);
        }
    }

    class FormViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_park_form;

        public FormViewHolder(View view) {
            super(view);
            ll_park_form = (LinearLayout) view.findViewById(R.id.ll_park_form);
        }
    }

    class NormalViewHolder extends RecyclerView.ViewHolder {
        ListView lv_home_park;

        public NormalViewHolder(View view) {
            super(view);
            lv_home_park = (ListView) view.findViewById(R.id.lv_home_park);
        }
    }

    /**
     * Lets the Banner draw through Glide. Each path it receives is one element of picList, passed
     * in by setImages.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }
}
