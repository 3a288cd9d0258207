/*
 * A ListView BaseAdapter over parking Record entries, despite its name. getView chooses a state
 * icon and an exit text from the status, turns the raw entry time into a two-line label through
 * dataFormat, and turns the stay length into a day, hour and minute string through formatTime.
 * Both helpers are plain string functions that share no state with the adapter.
 */
package com.garletec.birdparking.users.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.users.entity.Record;

import java.util.List;

public class RecordRecyclerAdapter extends BaseAdapter {
    private Context context;
    private List<Record> records;

    public RecordRecyclerAdapter(Context context, List<Record> records) {
        this.context = context;
        this.records = records;
    }
    /**
     * This adapter notifies the view itself after swapping the list, so callers need no further
     * call.
     */
    public void setData(List<Record> records){
        this.records=records;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the row keeps its XML layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rv_record,parent,false);
            holder = new ViewHolder();
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_plate = convertView.findViewById(R.id.tv_plate);
            holder.tv_park = convertView.findViewById(R.id.tv_park);
            holder.tv_start = convertView.findViewById(R.id.tv_start);
            holder.tv_end = convertView.findViewById(R.id.tv_end);
            holder.tv_card = convertView.findViewById(R.id.tv_card);
            holder.tv_free = convertView.findViewById(R.id.tv_free);
            holder.tv_cost = convertView.findViewById(R.id.tv_cost);
            holder.iv_state = convertView.findViewById(R.id.iv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only a status of exactly "00" selects the output-time icon and the "未出场" exit text;
        // calling equals on the literal sends a null status to the else branch instead of
        // throwing.
        if("00".equals(records.get(position).getStatus())){
            holder.iv_state.setImageResource(R.mipmap.icon_output_time);
        }else {
            holder.iv_state.setImageResource(R.mipmap.icon_start_time);
        }
        holder.tv_plate.setText(records.get(position).getMedia_no());
        holder.tv_park.setText(records.get(position).getPark_name());


        String inputtime=records.get(position).getInput_time()==null?"还未入场":records.get(position).getInput_time();
        // The placeholder text is too short for dataFormat, so it is shown as is
        holder.tv_date.setText(records.get(position).getInput_time()==null?inputtime:dataFormat(inputtime));
        // The start, card and free-time fields are not filled from the record: start and free are
        // hidden, and card shows fixed text.
        holder.tv_start.setVisibility(View.GONE);
        holder.tv_end.setText("00".equals(records.get(position).getStatus())?"未出场":formatTime(records.get(position).getPark_count()));
        holder.tv_card.setText("暂无");
        holder.tv_free.setVisibility(View.GONE);
        // A null amount shows "0" instead of the text "null".
        holder.tv_cost.setText(records.get(position).getPay_money()==null?"0":records.get(position).getPay_money());
        return convertView;
    }
    /**
     * Needs at least 14 characters, because the last substring reads up to index 14; shorter input
     * throws StringIndexOutOfBoundsException. Only the first eight characters reach the result:
     * characters 0-3, a line break, then characters 4-5 and 6-7 joined by a dash.
     */
    private String dataFormat(String str){

        String Y=str.substring(0,4);
        String M=str.substring(4,6);
        String D=str.substring(6,8);
        String H=str.substring(8,10);
        String MI=str.substring(10,12);
        String S=str.substring(12,14);
        return Y + "\n" + M+"-"+D;
    }
    /**
     * Treats ms as milliseconds and drops the leftover seconds. For example, 90,000,000 gives day
     * 1 and a remainder of 3,600,000, then hour 1 and minute 0, so the result is "01天01时00 分钟 ";
     * 300,000 gives "05分钟".
     */
    public String formatTime(long ms) {

        long day = ms / (1000 * 60 * 60 * 24);
        long rem = ms - day * 1000 * 60 * 60 * 24;
        long hour = rem / (1000 * 60 * 60);
        long minute = (rem - hour * 1000 * 60 * 60) / (1000 * 60);
        String strDay = day < 10 ? "0" + day : day + "";
        String strHour = hour < 10 ? "0" + hour : hour + "";
        String strMinute = minute < 10 ? "0" + minute : minute + "";
        // Values under 10 are zero-padded, so comparing with "00" detects empty leading units;
        // only the form with days has spaces around the minute unit.
        if ("00".equals(strDay) && "00".equals(strHour)) {
            return  strMinute + "分钟";
        } else if ("00".equals(strDay)) {
            return strHour + "时" + strMinute + "分钟";
        } else {
            return strDay + "天" + strHour + "时" + strMinute + " 分钟 ";
        }

    }
    class ViewHolder {
        TextView tv_date;
        TextView tv_plate;
        TextView tv_park;
        TextView tv_start;
        TextView tv_end;
        TextView tv_card;
        TextView tv_free;
        TextView tv_cost;
        ImageView iv_state;
    }
}
