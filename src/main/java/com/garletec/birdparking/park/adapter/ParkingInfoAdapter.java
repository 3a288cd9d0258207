/*
 * Lists parking lots in a ListView with their image, name, day, month and year income, entry and
 * exit counts and free spaces. getView reuses rows through a ViewHolder tag and refills every
 * field for each position. setList replaces the data and calls notifyDataSetChanged itself, so the
 * list redraws at once. A null list shows no rows.
 */
package com.garletec.birdparking.park.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garletec.birdparking.R;
import com.garletec.birdparking.park.entity.ParkingInfo;

import java.util.List;

public class ParkingInfoAdapter extends BaseAdapter {
    private Context context;
    private List<ParkingInfo> list;

    public ParkingInfoAdapter(Context context, List<ParkingInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<ParkingInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * The lint warning is suppressed because the texts are built by joining values to fixed
     * Chinese units rather than taken from resources.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a new row is inflated; recycled rows return the ViewHolder
        // saved with setTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_park_info, parent, false);

            holder.iv_park_img = (ImageView) convertView.findViewById(R.id.iv_park_img);
            holder.tv_park_name = (TextView) convertView.findViewById(R.id.tv_park_name);
            holder.tv_park_txt = (TextView) convertView.findViewById(R.id.tv_park_txt);
            holder.tv_money_day = (TextView) convertView.findViewById(R.id.tv_money_day);
            holder.tv_money_month = (TextView) convertView.findViewById(R.id.tv_money_month);
            holder.tv_money_year = (TextView) convertView.findViewById(R.id.tv_money_year);
            holder.tv_park_come = (TextView) convertView.findViewById(R.id.tv_park_come);
            holder.tv_park_enter = (TextView) convertView.findViewById(R.id.tv_park_enter);
            holder.tv_park_odd = (TextView) convertView.findViewById(R.id.tv_park_odd);
            holder.iv_park_img = (ImageView) convertView.findViewById(R.id.iv_park_img);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_park_name.setText(list.get(position).getName());
        // The second text view shows the lot's name as well.
        holder.tv_park_txt.setText(list.get(position).getName());
        // Amounts get a yuan suffix, so a day income of 120 shows as "120元".
        holder.tv_money_day.setText(list.get(position).getDay_income()+"元");
        holder.tv_money_month.setText(list.get(position).getMonth_income()+"元");
        holder.tv_money_year.setText(list.get(position).getYear_income()+"元");
        // Counts are wrapped in a fixed prefix and suffix, so an exit count of 8 shows "出场8车次" and
        // 12 free spaces show "剩余12车位".
        holder.tv_park_come.setText("出场"+list.get(position).getOutput_count()+"车次");
        holder.tv_park_enter.setText("进场"+list.get(position).getInput_count()+"车次");
        holder.tv_park_odd.setText("剩余"+list.get(position).getUsable_number()+"车位");
       // The same icon stands in while loading and when the load fails, so a recycled row never
       // keeps the previous lot's image.
       Glide.with(context).load(list.get(position).getImg())
               .placeholder(R.mipmap.icon_test_three)
               .error(R.mipmap.icon_test_three).into(holder.iv_park_img);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_park_img;
        TextView tv_park_name, tv_park_txt, tv_money_day, tv_money_month, tv_money_year;
        TextView tv_park_come, tv_park_enter, tv_park_odd;

    }
}
