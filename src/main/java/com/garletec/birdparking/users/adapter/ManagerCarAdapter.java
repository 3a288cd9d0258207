/*
 * Shows the user's vehicle plates in a RecyclerView, each masked so that only the first character
 * and the last two stay visible. Tapping a row's card passes the full plate to an optional
 * OnItemClickListener. Tapping the row's more icon opens a confirmation dialog, and on confirm
 * OkGo posts the plate's id and the stored token to a delete endpoint. When the server answers
 * with code 1, the same PlateInfo object is removed from the shared list and the whole list is
 * redrawn. The token and the activity given to the constructor are used only for that request and
 * its callback.
 */
package com.garletec.birdparking.users.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.entity.PlateInfo;

import java.util.List;

public class ManagerCarAdapter extends RecyclerView.Adapter<ManagerCarAdapter.MyViewHolder> {

    private List<PlateInfo> list;
    private Context context;
    //点击事件
    private OnItemClickListener onItemClickListener;

    /**
     * Sent with each delete request as the token parameter.
     */
    private String token;

    /**
     * Handed to the DialogCallback of each delete request.
     */
    private Activity activity;

    //定义点击回调接口
    public interface OnItemClickListener {
        void onItemClick(String plate);
    }

    //公开方法给外部设置监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    public ManagerCarAdapter(List<PlateInfo> list, Context context,String token,Activity activity) {
        this.list = list;
        this.context = context;
        this.token = token;
        this.activity = activity;
    }

    @Override
    public ManagerCarAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false so the row keeps its XML layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_managercar, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ManagerCarAdapter.MyViewHolder holder, final int position) {

        // Plates of 7 characters, and new-energy plates of 8, get text and a click handler here.
        String plateNo = list.get(position).getPlate_no();
        if (plateNo.length() == 7 || plateNo.length() == 8) {
            // For an 8-character plate, head is the first character and tail the last two, so the
            // text is that character, then the fixed mask, then the two final characters.
            String head = plateNo.substring(0, 1);
            String tail = plateNo.substring(plateNo.length() - 2);
            holder.carPlate.setText(head + " *·* * * " + tail);
            holder.car_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is optional; without one, a card tap does nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(list.get(position).getPlate_no());
                    }

                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView carPlate;
        ImageView carPlate_more;
        LinearLayout car_card;

        public MyViewHolder(View itemView) {
            super(itemView);
            carPlate = (TextView) itemView.findViewById(R.id.carPlate);
            carPlate_more = (ImageView) itemView.findViewById(R.id.carPlate_more);
            car_card = (LinearLayout) itemView.findViewById(R.id.car_card);
            // Only the more icon opens the delete dialog; the card click is set on each bind in
            // onBindViewHolder.
            carPlate_more.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // getPosition gives the holder's current position, so the message names the plate this
            // row shows now.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("删除")
                    .setMessage("确定删除车牌为：" + list.get(getPosition()).getPlate_no() + "么？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The item is taken when the confirm button is tapped; its id is sent
                            // with the token, and that same item is removed on success.
                            final PlateInfo plate = list.get(getPosition());
                            OkGo.<LzyResponse>post("https://api.example/app/car/delete")
                                    .params("token", token)
                                    .params("id", plate.getId())
                                    .execute(new DialogCallback<LzyResponse>(activity) {
                                        @Override
                                        public void onSuccess(Response<LzyResponse> response) {
                                            // Only code 1 removes the item; any other code leaves
                                            // the list unchanged and shows no message.
                                            if (response.body().code == 1) {
                                                // Removing by object rather than by index still hits
                                                // the right plate if the list has shifted since the
                                                // dialog opened.
                                                list.remove(plate);
                                                notifyDataSetChanged();
                                                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling only closes the dialog, and no request is sent.
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
}
