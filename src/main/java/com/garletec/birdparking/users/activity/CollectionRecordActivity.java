/*
 * Shows the user's saved merchants or saved parking lots in one RecyclerView, and two tab buttons
 * switch between the two. getMerchantData and getParkData follow the same path: they post the
 * token held in MainActivity.token, and on a reply with code 1 they refill their own backing list.
 * They then show either the empty-state frame or the list, put a new adapter on the shared
 * RecyclerView, and attach a long-press handler. That handler confirms, posts a delete for the
 * pressed entry and, on success, fetches the same list again. The merchant list is loaded first
 * from initData, and onClick loads the parking list when its tab is pressed.
 */
package com.garletec.birdparking.users.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.adapter.MerchantListAdapter;
import com.garletec.birdparking.users.adapter.MerchantParkListAdapter;
import com.garletec.birdparking.users.entity.MerchantList;
import com.garletec.birdparking.users.entity.ParkList;

import java.util.ArrayList;
import java.util.List;

public class CollectionRecordActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back,iv_right;
    private TextView tv_title;
    private RecyclerView rv_collection;
    private MerchantListAdapter adapter;
    private MerchantParkListAdapter merchantParkListAdapter;
    /**
     * Backing list for MerchantListAdapter; each successful merchant fetch clears and refills it,
     * and the delete handler reads the shop id from it by position.
     */
    private List<MerchantList> merchantList=new ArrayList<>();
    /**
     * Backing list for MerchantParkListAdapter; it is refilled the same way by getParkData and
     * read by position for the parking delete.
     */
    private List<ParkList> parkList=new ArrayList<>();
    /**
     * Tab indicator views; onClick makes the pressed tab's indicator visible and the other one
     * INVISIBLE, so the tab row keeps its layout space.
     */
    private View select_sj,select_tc;
    private Button merchant_list,parking_list;
    private LinearLayout os_title;
    /**
     * Empty-state view, shown in place of rv_collection whenever the fetched list has no entries.
     */
    private FrameLayout noFrame;

    @Override
    public int intiLayout() {
        return R.layout.activity_collection_record;
    }

    @Override
    public void initView() {
        os_title=findViewById(R.id.os_title);
        iv_back=findViewById(R.id.iv_back);
        iv_right=findViewById(R.id.iv_right);
        tv_title=findViewById(R.id.tv_title);
        rv_collection=findViewById(R.id.rv_collection);
        select_sj=findViewById(R.id.select_sj);
        select_tc=findViewById(R.id.select_tc);
        merchant_list=findViewById(R.id.merchant_list);
        parking_list=findViewById(R.id.parking_list);
        // The decoration and layout manager are set once here, because later fetches only swap the
        // adapter and never rebuild the RecyclerView.
        rv_collection.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_collection.setLayoutManager(new LinearLayoutManager(this));
        noFrame=findViewById(R.id.noFrame);
    }

    @Override
    public void initData() {
        // Uses views looked up in initView, so it depends on initView having run first.
        FlashActivity.setHight(os_title);
        // The merchant tab is the content loaded when the screen opens.
        getMerchantData();
        iv_right.setVisibility(View.GONE);
        tv_title.setText("收藏记录");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        merchant_list.setOnClickListener(this);
        parking_list.setOnClickListener(this);
    }

    /**
     * Fetches saved merchants and rebinds the RecyclerView to them; it is also called after a
     * merchant delete and on every merchant tab press.
     */
    private void getMerchantData() {
        OkGo.<LzyResponse<List<MerchantList>>>post("https://api.server.example/app/favorites_shop/index")
                .params("token", MainActivity.token)
                .execute(new DialogCallback<LzyResponse<List<MerchantList>>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<MerchantList>>> response) {

                        LzyResponse<List<MerchantList>> body = response.body();

                        // Only code 1 changes the screen; any other code leaves the list, the
                        // adapter and the visibility as they were.
                        if (body.code==1) {
                            // Clearing before addAll makes the list hold exactly the server's
                            // entries, with nothing left over from an earlier fetch.
                            merchantList.clear();
                            merchantList.addAll(body.data);
                            // An empty reply (size 0) shows noFrame and hides the list; one or
                            // more entries do the reverse.
                            if (merchantList.size()<1){
                                noFrame.setVisibility(View.VISIBLE);
                                rv_collection.setVisibility(View.GONE);
                            }else {
                                noFrame.setVisibility(View.GONE);
                                rv_collection.setVisibility(View.VISIBLE);
                            }
                            // A new adapter replaces whatever adapter the RecyclerView had, which
                            // may be the parking one, so this is what switches the visible content
                            // to merchants.
                            adapter = new MerchantListAdapter(CollectionRecordActivity.this,merchantList);
                            rv_collection.setAdapter(adapter);

                            adapter.setItemClickListener(new MerchantListAdapter.onItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // A tap on an item only shows a short toast; it does not
                                    // navigate anywhere.
                                    Toast.makeText(CollectionRecordActivity.this, "点击", Toast.LENGTH_SHORT).show();
                                }
                            });

                            adapter.setItemLongClickListener(new MerchantListAdapter.onLongItemClickListener() {
                                @Override
                                public void onLongItemClick(final int position) {
                                    // A long press asks for confirmation first; the delete request
                                    // is sent only from the positive button.
                                    new AlertDialog.Builder(CollectionRecordActivity.this)
                                            .setTitle("删除")
                                            .setMessage("确定删除该收藏么？")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    OkGo.<LzyResponse>post("https://api.server.example/app/favorites_shop/delete")
                                                            .params("token", MainActivity.token)
                                                            .params("shop_id",merchantList.get(position).getShop_id())
                                                            .execute(new DialogCallback<LzyResponse>(CollectionRecordActivity.this) {
                                                                @Override
                                                                public void onSuccess(Response<LzyResponse> response) {
                                                                    LzyResponse body = response.body();
                                                                    if (body.code==1) {
                                                                        Toast.makeText(CollectionRecordActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                                                        // After a successful delete the whole list is
                                                                        // fetched again rather than removed locally, so both
                                                                        // the entries and the empty state come from the
                                                                        // server.
                                                                        getMerchantData();
                                                                    }
                                                                }
                                                            });
                                                }
                                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel only closes the dialog; nothing is sent.
                                            dialog.dismiss();
                                        }
                                    }).show();


                                }
                            });
                        }
                    }
                });


    }

    /**
     * Same flow as getMerchantData, but for saved parking lots: it uses ParkList entries,
     * MerchantParkListAdapter, and deletes by parking id instead of shop id.
     */
    private void getParkData() {
        OkGo.<LzyResponse<List<ParkList>>>post("https://api.server.example/app/favorites/index")
                .params("token", MainActivity.token)
                .execute(new DialogCallback<LzyResponse<List<ParkList>>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ParkList>>> response) {

                        LzyResponse<List<ParkList>> body = response.body();

                        if (body.code==1) {
                            // As with merchants, the list is cleared and refilled so it mirrors
                            // the latest reply.
                            parkList.clear();
                            parkList.addAll(body.data);

                            if (parkList.size()<1){
                                noFrame.setVisibility(View.VISIBLE);
                                rv_collection.setVisibility(View.GONE);
                            }else {
                                noFrame.setVisibility(View.GONE);
                                rv_collection.setVisibility(View.VISIBLE);
                            }

                            // Setting this adapter replaces the merchant adapter, so the
                            // RecyclerView now shows parking entries.
                            merchantParkListAdapter = new MerchantParkListAdapter(CollectionRecordActivity.this,parkList);
                            rv_collection.setAdapter(merchantParkListAdapter);

                            merchantParkListAdapter.setItemClickListener(new MerchantParkListAdapter.onItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Toast.makeText(CollectionRecordActivity.this, "点击", Toast.LENGTH_SHORT).show();
                                }
                            });

                            merchantParkListAdapter.setItemLongClickListener(new MerchantParkListAdapter.onItemLongClickListener() {
                                @Override
                                public void onLongItemClick(final int position) {
                                    new AlertDialog.Builder(CollectionRecordActivity.this)
                                            .setTitle("删除")
                                            .setMessage("确定删除该收藏么？")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    OkGo.<LzyResponse>post("https://api.server.example/app/favorites/delete")
                                                            .params("token", MainActivity.token)
                                                            .params("parking_id",parkList.get(position).getParking_id())
                                                            .execute(new DialogCallback<LzyResponse>(CollectionRecordActivity.this) {
                                                                @Override
                                                                public void onSuccess(Response<LzyResponse> response) {
                                                                    LzyResponse body = response.body();
                                                                    if (body.code==1) {
                                                                        Toast.makeText(CollectionRecordActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                                                        // After a delete, the parking list is fetched again
                                                                        // so the screen stays on the parking tab and shows
                                                                        // the server's current data.
                                                                        getParkData();
                                                                    }
                                                                }
                                                            });
                                                }
                                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.merchant_list:
                // The indicators swap only when the other tab's indicator is showing, but the
                // fetch below runs on every press, so pressing the active tab again reloads it.
                if (select_tc.getVisibility() == View.VISIBLE){
                    select_tc.setVisibility(View.INVISIBLE);
                    select_sj.setVisibility(View.VISIBLE);
                }
                getMerchantData();

                break;

            case R.id.parking_list:
                // Mirror of the merchant case: show the parking indicator, hide the merchant one,
                // then load the parking list.
                if (select_sj.getVisibility() == View.VISIBLE){
                    select_tc.setVisibility(View.VISIBLE);
                    select_sj.setVisibility(View.INVISIBLE);
                }
                getParkData();
                break;

            default:
                break;
        }
    }




}
