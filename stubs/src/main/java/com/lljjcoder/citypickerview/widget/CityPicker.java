/*
 * Stand-in for CityPicker (com.lljjcoder.citypickerview), which no registry serves: only the members the
 * app calls. There is no wheel to turn: show() reports the Builder's province, city and district to the
 * listener as the pick, on the main thread right after (the app sets the listener after show()).
 * Look settings are taken and not used.
 */
package com.lljjcoder.citypickerview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CityPicker {

    private final String province;
    private final String city;
    private final String district;
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder) {
        province = builder.province;
        city = builder.city;
        district = builder.district;
    }

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** 把 Builder 给的省、市、区当作选中的结果交给监听器 */
    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSelected(province, city, district);
                }
            }
        });
    }

    public static class Builder {

        private String province;
        private String city;
        private String district;

        public Builder(Context context) {
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        // 以下样式只接下，不用

        public Builder textSize(int textSize) {
            return this;
        }

        public Builder title(String title) {
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            return this;
        }

        public Builder confirTextColor(String color) {
            return this;
        }

        public Builder cancelTextColor(String color) {
            return this;
        }

        public Builder textColor(int textColor) {
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder itemPadding(int padding) {
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean flag) {
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
