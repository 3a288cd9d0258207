/*
 * Lists the user's packages in a ListView, and each row shows the card's name, a usage line built
 * from the park name and plate number, and the card's validity term in days. A renewal button on
 * each row reports its position to the listener set with setOnItemClickListener. Rows are recycled
 * through a ViewHolder kept in the view's tag, and only the button tag and the texts are rebound
 * for each position. setData replaces the list and triggers a redraw.
 */
package com.garletec.birdparking.users.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.users.entity.MyPackage;

import java.util.List;

public class MyPackageAdapter extends BaseAdapter {
    /**
     * Receives row positions from renewal button taps; it is called directly, so it must be set
     * before any button is tapped.
     */
    private onItemClickListener listener;
    /**
     * 数据源，一个 List<Bean>
     */
    private List<MyPackage> list;

    /**
     * 上下文环境
     */
    private Context context;

    /**
     * 构造器中初始化
     *
     * @param context 上下文
     * @param list    数据源
     */
    public MyPackageAdapter(Context context, List<MyPackage> list) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(onItemClickListener listener){
        this.listener = listener;
    }

    public void setData(List<MyPackage> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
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
     * 与 ListView 息息相关的函数 , 很关键
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // 加载布局文件
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_package, parent, false);
            holder.tv_package_month = (TextView) convertView.findViewById(R.id.tv_package_month);   //包月
            holder.tv_card_use = (TextView) convertView.findViewById(R.id.tv_card_use);   //使用
            holder.tv_card_useful = (TextView) convertView.findViewById(R.id.tv_card_useful);   //使用期限
            holder.btn_renewal = (Button) convertView.findViewById(R.id.btn_renewal);   //更新续费
            // Wired once per inflated row, so the position comes from the tag rather than the
            // captured position, which belongs to the first bind.
            holder.btn_renewal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //续费，位置取自当前绑定时写入的 tag
                    listener.itemClick((Integer) v.getTag());
                }
            });
            //  缓存holder的视图集合
            convertView.setTag(holder);

        } else {
            //进行类型判断（获取holder）
            holder = (ViewHolder) convertView.getTag();

        }
        //获取一个合适的View 的Holder后，给holder相关视图赋值
        holder.btn_renewal.setTag(position);
        // getCard is dereferenced directly, so each package needs a non-null card.
        holder.tv_package_month.setText(list.get(position).getCard().getName());
        holder.tv_card_use.setText("限制"+list.get(position).getPark_name()+"使用限制"+list.get(position).getPlate_no()+"车牌使用");
        // The validity term gets a day suffix; for example, a term of 30 shows as 30 followed by
        // the suffix.
        holder.tv_card_useful.setText(list.get(position).getCard().getValidity_term()+"天");
        return convertView;
    }

    /**
     * Holds the three texts and the renewal button of a package row.
     */
    class ViewHolder{
        public TextView tv_package_month;
        public TextView tv_card_use;
        public TextView tv_card_useful;
        public Button btn_renewal;
    }

    public interface onItemClickListener{
        void itemClick(int position);
    }
}
