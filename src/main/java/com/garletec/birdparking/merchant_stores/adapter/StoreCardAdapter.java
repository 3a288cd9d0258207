/*
 * A ListView adapter that shows one row per StoreCardList with its media number, its current time
 * and a button. Rows keep their child views in a ViewHolder stored as the view's tag, so recycled
 * rows skip the findViewById lookups. A button press reports the row position to the listener set
 * through setOnButtonClickListener. setData swaps in a new list and asks the list view to redraw.
 */
package com.garletec.birdparking.merchant_stores.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.merchant_stores.bean.StoreCardList;

import java.util.List;

public class StoreCardAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports zero rows; setData can replace it at any time.
     */
    private List<StoreCardList> list;
    private Context context;
    class ViewHolder{
        TextView item_store_plate;
        TextView item_store_time;
        Button item_store_bt;
    }

    public StoreCardAdapter(List<StoreCardList> list, Context context) {
        this.list = list;
        this.context = context;
    }
    /**
     * Replaces the reference instead of copying the list, then notifies the list view so it
     * queries getCount and getView again.
     */
    public void setData(List<StoreCardList> list){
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
        // The id is just the position, so after setData the same id can refer to a different store
        // card.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is inflated only when the ListView has none to recycle; a recycled view already
        // carries its ViewHolder as its tag.
        if (convertView == null) {
            viewHolder  = new ViewHolder();
            // attachToRoot is false because the ListView adds the returned row to parent itself;
            // parent still supplies the layout parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_card, parent, false);
            viewHolder.item_store_plate = (TextView) convertView.findViewById(R.id.item_store_plate);
            viewHolder.item_store_time = (TextView) convertView.findViewById(R.id.item_store_time);
            viewHolder.item_store_bt = (Button) convertView.findViewById(R.id.item_store_bt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.item_store_plate.setText(list.get(position).getMedia_no());
        viewHolder.item_store_time.setText(list.get(position).getCurrent_time());
        // A new click handler is set on every bind, so a recycled row reports its current position
        // instead of the one it was first created for.
        viewHolder.item_store_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the button is clicked, not when the row is bound, so
                // setOnButtonClickListener has to be called before the user can press a button.
                listener.itemClick(position);
            }
        });
        return convertView;
    }

    private onButtonClickListener listener;
    public interface onButtonClickListener{
        void itemClick(int position);
    }
    public void setOnButtonClickListener(onButtonClickListener listener){
        this.listener = listener;
    }

}
