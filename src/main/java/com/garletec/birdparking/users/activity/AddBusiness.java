/*
 * Collects a merchant application: shop name, address, description, offer condition, a park picked
 * from a server list, opening and closing times, up to four shop photos, and one image each for ID
 * card, business license and permit. Each image button records a target in nowImgetFormWhere and
 * opens a popup offering the album or the camera; after a storage permission check, the result
 * comes back through onActivityResult, where camera shots are cropped and recompressed. postImage
 * then uploads the file and stores the returned server path in the list that nowImgetFormWhere
 * selects. submit reads those lists and the form fields and posts the application.
 */
package com.garletec.birdparking.users.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseCameraActivity;
import com.garletec.birdparking.common.utils.ParkNameDialog;
import com.garletec.birdparking.park.entity.ParkNameList;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.adapter.GridViewAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddBusiness extends BaseCameraActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_right;
    private LinearLayout os_title;
    private TextView tv_title;
    private GridView rv_park_business_img;
    private GridView rv_park_card_img;
    private GridView rv_park_permit_img;
    private EditText add_et_parkName;
    private EditText add_et_address;
    private EditText add_et_shopDetail;
    private EditText et_shop_give;
    private LinearLayout ll_choose_park;
    private TextView tv_choose_park;
    private RelativeLayout rl_choose_start;
    private RelativeLayout rl_choose_stop;
    private Button bt_setting_submit;
    /**
     * Park entries from the last getPark response; cleared and refilled in place, so the dialog
     * and the click index always refer to the same list.
     */
    private List<ParkNameList> list = new ArrayList<>();
    /**
     * Holds a single permission, which is why the checks and results below only read index 0.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private PopupWindow popupWindow;
    /**
     * MediaStore Uri made in startTakePhoto; the camera writes to it, and the crop step both reads
     * and writes it, so the CROP_PHOTP branch decodes the final image from here.
     */
    private Uri imageruUri;
    private ImageView iv_shop_add_img;
    private ImageView iv_card_add_img;
    private ImageView iv_card_business_img;
    private ImageView iv_card_permit_img;
    private GridView gridView_shop;
    /**
     * Server paths of uploaded images; shop_list grows to at most four entries, while card_list,
     * business_list and permit_list hold at most one each, since postImage replaces the old entry.
     */
    private List<String> shop_list;
    private List<String> card_list;
    private List<String> business_list;
    private List<String> permit_list;
    private GridViewAdapter shop_adapter;
    private GridViewAdapter card_adapter;
    private GridViewAdapter business_adapter;
    private GridViewAdapter permit_adapter;
    /**
     * Timestamp base name from startTakePhoto, reused after cropping to name the compressed copy
     * that is uploaded.
     */
    private String filename;
    public static File tempFile;
    /**
     * Request codes; TAKE_PHOTO is also the permission request code for the camera path, and IMAGE
     * marks album picks.
     */
    public static final int TAKE_PHOTO = 123;
    public static final int CROP_PHOTP = 111;
    public static final int IMAGE = 3;
    /**
     * Last path returned by the upload endpoint, with backslashes turned into slashes.
     */
    private String imagePath;
    private String img;
    private String img1;
    private String img2;
    private Bitmap decodeBitmap;
    /**
     * Set by the image buttons before the popup opens and read only when an upload succeeds, so it
     * must not change while an upload is running or the path lands in a different list.
     */
    private int nowImgetFormWhere;
    /**
     * Both are "HH : mm" strings from the time pickers and stay null until the user picks a time.
     */
    private String start_time;
    private String stop_time;
    private List<String> timeList;
    private TextView tv_choose_start;
    private TextView tv_choose_stop;
    private ParkNameDialog parkNameDialog;

    @Override
    public int intiLayout() {
        return R.layout.activity_add_business;
    }

    @Override
    public void initView() {
        // Finds every view and creates the lists; initData and initListener depend on these, so
        // this must run first.
        gridView_shop = (GridView) findViewById(R.id.gridView_shop);
        rv_park_card_img = (GridView) findViewById(R.id.rv_park_card_img);
        rv_park_business_img = (GridView) findViewById(R.id.rv_park_business_img);
        rv_park_permit_img = (GridView) findViewById(R.id.rv_park_permit_img);
        rl_choose_start = (RelativeLayout) findViewById(R.id.rl_choose_start);
        rl_choose_stop = (RelativeLayout) findViewById(R.id.rl_choose_stop);
        tv_choose_stop = (TextView) findViewById(R.id.tv_choose_stop);
        tv_choose_start = (TextView) findViewById(R.id.tv_choose_start);
        tv_choose_park = (TextView) findViewById(R.id.tv_choose_park);
        iv_shop_add_img = (ImageView) findViewById(R.id.iv_shop_add_img);
        iv_card_add_img = (ImageView) findViewById(R.id.iv_card_add_img);
        iv_card_business_img = (ImageView) findViewById(R.id.iv_card_business_img);
        iv_card_permit_img = (ImageView) findViewById(R.id.iv_card_permit_img);
        os_title = (LinearLayout) findViewById(R.id.os_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        add_et_parkName = (EditText) findViewById(R.id.add_et_parkName);
        add_et_address = (EditText) findViewById(R.id.add_et_address);
        add_et_shopDetail = (EditText) findViewById(R.id.add_et_shopDetail);
        et_shop_give = (EditText) findViewById(R.id.et_shop_give);
        bt_setting_submit = (Button) findViewById(R.id.bt_setting_submit);
        ll_choose_park = (LinearLayout) findViewById(R.id.ll_choose_park);
        shop_list = new ArrayList<>();
        card_list = new ArrayList<>();
        business_list = new ArrayList<>();
        permit_list = new ArrayList<>();
        timeList = new ArrayList<>();
        // Moving focus to the title bar keeps every EditText from taking focus when the screen
        // opens.
        os_title.setFocusable(true);
        os_title.setFocusableInTouchMode(true);
        os_title.requestFocus();
    }

    @Override
    public void initData() {
        // The dialog gets the same list object that getPark later refills.
        parkNameDialog = new ParkNameDialog(this, list);
        tv_title.setText("成为商家");
        iv_right.setVisibility(View.GONE);
        FlashActivity.setHight(os_title);
        // Each adapter wraps its own list; postImage changes the list and then calls syncData and
        // notifyDataSetChanged so the grid shows the new path.
        business_adapter = new GridViewAdapter(this, business_list);
        card_adapter = new GridViewAdapter(this, card_list);
        permit_adapter = new GridViewAdapter(this, permit_list);
        shop_adapter = new GridViewAdapter(this, shop_list);
        rv_park_business_img.setAdapter(business_adapter);
        rv_park_card_img.setAdapter(card_adapter);
        rv_park_permit_img.setAdapter(permit_adapter);
        gridView_shop.setAdapter(shop_adapter);
        // The bound is inclusive, so this builds 25 entries: i = 7 gives "07: 00", i = 12 gives
        // "12: 00", and the last is "24: 00".
        for (int i = 0; i <= 24; i++) {
            if (i < 10) {
                timeList.add("0" + i + ": 00");
            } else {
                timeList.add(i + ": 00");
            }
        }
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        rl_choose_start.setOnClickListener(this);
        rl_choose_stop.setOnClickListener(this);
        iv_shop_add_img.setOnClickListener(this);
        iv_card_add_img.setOnClickListener(this);
        iv_card_business_img.setOnClickListener(this);
        iv_card_permit_img.setOnClickListener(this);
        tv_choose_stop.setOnClickListener(this);
        tv_choose_start.setOnClickListener(this);
        bt_setting_submit.setOnClickListener(this);
        ll_choose_park.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The four image buttons only record which list the next upload belongs to and open the
        // source popup; the upload and list update happen later, in postImage.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_shop_add_img:
                this.nowImgetFormWhere = 1;                            //nowImgetFormWhere = 1是用来区分当前的图片是商店照片
                showPopupWindows();
                break;
            case R.id.iv_card_add_img:
                this.nowImgetFormWhere = 2;                            //nowImgetFormWhere = 2是用来区分当前的图片是身份证添加的
                showPopupWindows();
                break;
            case R.id.iv_card_business_img:
                this.nowImgetFormWhere = 3;                            //nowImgetFormWhere = 3是用来区分当前的图片是营业执照添加的
                showPopupWindows();
                break;
            case R.id.iv_card_permit_img:                                // nowImgetFormWhere = 4是用来区分当前的图片是经营许可添加的
                this.nowImgetFormWhere = 4;
                showPopupWindows();
                break;
            case R.id.bt_setting_submit:
                submit();
                break;
            case R.id.ll_choose_park:
                getPark();
                break;
            case R.id.rl_choose_start:
                // The picker opens at 00:00 in 24-hour mode; the callback pads both parts to two
                // digits, so 9 h 5 min becomes "09 : 05" on the label and in start_time.
                TimePickerDialog tp = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String hour = null;
                        String min = null;
                        if (hourOfDay < 10) {
                            hour = "0" + hourOfDay;
                        } else {
                            hour = String.valueOf(hourOfDay);
                        }
                        if (minute < 10) {
                            min = "0" + minute;
                        } else {
                            min = String.valueOf(minute);
                        }
                        tv_choose_start.setText(hour + " : " + min);
                        start_time = hour + " : " + min;
                    }
                }, 0, 0, true);
                tp.show();
                break;
            case R.id.rl_choose_stop:
                // Same formatting as the start picker, stored in stop_time and shown on
                // tv_choose_stop.
                TimePickerDialog to = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String hour = null;
                        String min = null;
                        if (hourOfDay < 10) {
                            hour = "0" + hourOfDay;
                        } else {
                            hour = String.valueOf(hourOfDay);
                        }
                        if (minute < 10) {
                            min = "0" + minute;
                        } else {
                            min = String.valueOf(minute);
                        }
                        tv_choose_stop.setText(hour + " : " + min);
                        stop_time = hour + " : " + min;
                    }
                }, 0, 0, true);
                to.show();
                break;
        }
    }

    /**
     * POSTs with no parameters, swaps the response data into list, hands it to the dialog and
     * shows it. The item listener is set again on every fetch and writes the chosen park name into
     * tv_choose_park, which submit sends as business_scope.
     */
    public void getPark() {
        OkGo.<LzyResponse<List<ParkNameList>>>post("https://api.parking.example/app/parking/parkings")
                .execute(new DialogCallback<LzyResponse<List<ParkNameList>>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ParkNameList>>> response) {
                        LzyResponse<List<ParkNameList>> lzyResponse = response.body();
                        list.clear();
                        list.addAll(lzyResponse.data);
                        parkNameDialog.setData(list);
                        parkNameDialog.showDialog();
                        parkNameDialog.setOnItemClickListener(new ParkNameDialog.onItemClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                tv_choose_park.setText(list.get(index).getName());
                            }
                        });
                    }
                });
    }

    private void submit() {
        // These locals shadow the fields with the same names, so the fields play no part in
        // submit.
        String img = "";
        String img1 = null;
        String img2 = null;
        String img3 = null;
        String img4 = null;
        // A shop count outside 1..4 shows a toast and leaves img empty, which fails the check
        // below; otherwise img is only a non-empty marker and is never sent.
        if (shop_list.size() < 1 || shop_list.size() > 4) {
            img = "";
            Toast.makeText(this, "商店照片最少添加1张", Toast.LENGTH_SHORT).show();
        }else {
            img = "ceshi";
        }

        // Reads up to four shop paths in order; the first missing index throws and ends the
        // copying. With two photos, img1 and img2 are set and img3 and img4 stay null.
        try {
            img1 = shop_list.get(0);
            img2 = shop_list.get(1);
            img3 = shop_list.get(2);
            img4 = shop_list.get(3);
        } catch (Exception e) {
        }
        String name = add_et_parkName.getText().toString().trim();
        String address = add_et_address.getText().toString().trim();
        String introduce = add_et_shopDetail.getText().toString().trim();
        String condition = et_shop_give.getText().toString().trim();
        String code = tv_choose_park.getText().toString().trim();
        // Every text field and the chosen park must be non-empty, and each image list must hold at
        // least one path. If any check fails, nothing is sent, and apart from the shop photo toast
        // above no message appears.
        if (name.length() == 0 || address.length() == 0 || introduce.length() == 0 || condition.length() == 0 || code.length() == 0 || img.length() == 0 || card_list.size() == 0 || business_list.size() == 0 || permit_list.size() == 0 || shop_list.size() == 0) {
        } else {

            // The token comes from MainActivity.token. start_time and end_time are not checked and
            // may be null. Shop paths shift by one name: local img1 goes out as "img", img2 as
            // "img1", and so on.
            OkGo.<LzyResponse>post("https://api.parking.example/app/shop/apply")
                    .params("token", MainActivity.token)
                    .params("name", name)
                    .params("address", address)
                    .params("start_time", start_time)
                    .params("end_time", stop_time)
                    .params("introduce", introduce)
                    .params("condition", condition)
                    .params("business_scope", code)
                    .params("img", img1)
                    .params("img1", img2)
                    .params("img2", img3)
                    .params("img3", img4)
                    .params("business_license", business_list.get(0))
                    .params("management", permit_list.get(0))
                    .params("identity", card_list.get(0))
                    .execute(new DialogCallback<LzyResponse>(AddBusiness.this) {
                        @Override
                        public void onSuccess(Response<LzyResponse> response) {
                            LzyResponse body = response.body();
                            // Code 1 shows a toast that the application awaits review and closes
                            // the screen; any other code shows a toast saying the user is already
                            // a merchant.
                            if (body.code == 1) {
                                Toast.makeText(AddBusiness.this, "请等待审核，审核通过后即可管理门店", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(AddBusiness.this, "您已经是商家了，请勿重复申请", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        }
    }

    /**
     * 照相弹窗
     */
    private void showPopupWindows() {
        // Builds a new full-screen popup on every call, with a translucent black background,
        // anchored to the layout's root view at the bottom.
        View inflate = LayoutInflater.from(this).inflate(R.layout.popou_head, null, false);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        // Focusable plus outside-touchable with a background drawable lets a tap outside the
        // content or the back key dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable color = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(color);
        popupWindow.showAtLocation((View) findViewById(R.id.activity_shop_setting),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        TextView ablum = (TextView) inflate.findViewById(R.id.pop_head_album);
        TextView take = (TextView) inflate.findViewById(R.id.pop_head_take);
        TextView cancel = (TextView) inflate.findViewById(R.id.pop_head_cancel);
        ablum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen action starts first and the popup closes right after; cancel only
                // closes it.
                album();
                popupWindow.dismiss();
            }
        });
        take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photograph();
                popupWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Uploads the file as the "file" form field. On code 1, the returned path has its backslashes
     * turned into slashes (for example "a\b.jpg" becomes "a/b.jpg") and goes into the list chosen
     * by nowImgetFormWhere.
     */
    private String postImage(File file) {
        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://api.parking.example/app/uploads/index")
                .params("file", file);
        request.execute(new DialogCallback<LzyResponse>(this) {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                LzyResponse body = response.body();
                if (body.code == 1) {
                    // The response data is cast to String, so the endpoint is expected to return
                    // the stored path as text.
                    imagePath = (String) body.data;
                    imagePath = imagePath.replace("\\", "/");
                    switch (nowImgetFormWhere) {
                        case 1:
                            // Shop photos append only while fewer than four are stored; a fifth
                            // upload is not added, but the success toast below still shows.
                            if (shop_list.size() < 4) {
                                shop_list.add(imagePath);
                                shop_adapter.syncData(shop_list);
                                shop_adapter.notifyDataSetChanged();
                            }
                            break;
                        case 2:
                            // The ID card keeps one image: a new upload replaces the old one, and
                            // the add button is then hidden.
                            if (card_list.size() < 1) {
                                card_list.add(imagePath);
                                card_adapter.syncData(card_list);
                                card_adapter.notifyDataSetChanged();
                            } else {
                                card_list.clear();
                                card_list.add(imagePath);
                                card_adapter.syncData(card_list);
                                card_adapter.notifyDataSetChanged();
                            }
                            iv_card_add_img.setVisibility(View.GONE);
                            break;
                        case 3:
                            // The business license follows the same single-image rule as the ID
                            // card.
                            if (business_list.size() < 1) {
                                business_list.add(imagePath);
                                business_adapter.syncData(business_list);
                                business_adapter.notifyDataSetChanged();
                            } else {
                                business_list.clear();
                                business_list.add(imagePath);
                                business_adapter.syncData(business_list);
                                business_adapter.notifyDataSetChanged();
                            }
                            iv_card_business_img.setVisibility(View.GONE);
                            break;
                        case 4:
                            // The permit follows the same single-image rule.
                            if (permit_list.size() < 1) {
                                permit_list.add(imagePath);
                                permit_adapter.syncData(permit_list);
                                permit_adapter.notifyDataSetChanged();
                            } else {
                                permit_list.clear();
                                permit_list.add(imagePath);
                                permit_adapter.syncData(permit_list);
                                permit_adapter.notifyDataSetChanged();
                            }
                            iv_card_permit_img.setVisibility(View.GONE);
                            break;
                    }
                    Toast.makeText(AddBusiness.this, "添加成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddBusiness.this, "服务器繁忙请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                // The base callback handles the error first; this only adds the busy-server toast.
                super.onError(response);
                Toast.makeText(AddBusiness.this, "服务器繁忙请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
        // execute is asynchronous, so this returns whatever imagePath holds at call time, not the
        // path from this upload; callers here ignore the return value.
        return imagePath;
    }

    /**
     * Kept distinct from TAKE_PHOTO so onRequestPermissionsResult can tell album and camera
     * requests apart.
     */
    private static final int PERMISSIONS_REQUEST_ALBUM = 321;

    /**
     * 相册
     */
    private void album() {
        // From Android M on, storage permission is checked at run time; if it is missing, the
        // explanation dialog is shown with 1 to mark the album path. Below M the picker opens at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int premission = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (premission != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission(1);
            } else {
                // 系统相册
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, IMAGE);
        }
    }

    /**
     * 相机
     */
    private void photograph() {
        //检查sd卡权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same check as album, but passes 0 so the granted request goes on to the camera.
            int premission = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (premission != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission(0);
            } else {
                startTakePhoto(AddBusiness.this);
            }
        } else {
            startTakePhoto(AddBusiness.this);
        }
    }

    private void startTakePhoto(Activity activity) {
        //创建拍照意图
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 为拍摄的图片创建一个路径
        SimpleDateFormat sdf = null;
        // File names follow yyyy_MM_dd_HH_mm_ss, so two shots in the same second get the same
        // name.
        sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        filename = sdf.format(Calendar.getInstance().getTime());
        //指定文件存储的位置
        tempFile = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
        // Inserting a MediaStore row with the DATA path yields a content Uri; the camera writes
        // the full-size photo there through EXTRA_OUTPUT, so the result Intent is not needed.
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());//这一句相当于指定路径和文件的名字
        imageruUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageruUri);//指定输出的Uri为刚才的新路径
        activity.startActivityForResult(openCameraIntent, TAKE_PHOTO);
    }

    private void showDialogTipUserGoToAppSetting() {

    }

    private void showDialogTipUserRequestPermission(final int isAlbum) {

        // The dialog cannot be cancelled, so the user must pick: the positive button asks for the
        // permission, and the negative one closes the whole activity.
        new AlertDialog.Builder(this)
                .setTitle("存储权限不可用")
                .setMessage("由于选择本地照片需要储存权限，请开启储存权限；\n否则，您将无法正常使用该软件")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission(isAlbum);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    //    进行权限申请，会在下次回调到 onRequestPermissionsResult()
    private void startRequestPermission(int isAlbum) {
        // 1 requests with the album code; any other value uses TAKE_PHOTO, which routes the result
        // back to the camera flow.
        if (isAlbum == 1) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_ALBUM);
        } else {
            ActivityCompat.requestPermissions(this, permissions, TAKE_PHOTO);
        }
    }

    /**
     * 权限申请回调函数
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被打断时没有结果：什么也不做，用户可以再点一次
        if (grantResults.length == 0) {
            return;
        }
        // When access is denied and shouldShowRequestPermissionRationale is false,
        // showDialogTipUserGoToAppSetting is called; when it is true, the activity closes. When
        // access is granted, the action that asked for the permission resumes.
        if (requestCode == PERMISSIONS_REQUEST_ALBUM) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 判断用户是否 点击了不再提醒。(检测该权限是否还可以申请)
                boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                if (!showRationale) {
                    showDialogTipUserGoToAppSetting();
                } else {
                    finish();
                }
            } else {
                // 系统相册
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE);
            }
        } else if (requestCode == TAKE_PHOTO) {
            // Mirrors the album branch, but a granted permission starts the camera.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 判断用户是否 点击了不再提醒。(检测该权限是否还可以申请)
                boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                if (!showRationale) {
                    showDialogTipUserGoToAppSetting();
                } else {
                    finish();
                }
            } else {
                startTakePhoto(AddBusiness.this);
            }
        }
    }

    /**
     * 这个方法主要是接收从摄像头传过来的图片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album picks are uploaded as they are. Camera shots go through a crop request first, and
        // only the crop result is compressed and uploaded. Other request codes are ignored.
        switch (requestCode) {
            case IMAGE:
                if (resultCode == RESULT_OK) {
                    // 用户从相册选择了图片。
                    Uri imageUri = data.getData();
                    final String filePathColumns[] = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(imageUri, filePathColumns, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    String imagePath = c.getString(columnIndex);
                    c.close();
                     // The album image is uploaded from its original path without any compression.
                     File f = new File(imagePath);
                     postImage(f);
                }
                break;
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // 拍照完成后进行裁剪
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(imageruUri, "image/*");
                    cropIntent.putExtra("scale", true);
                    //将裁剪好的图输出
                    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageruUri);
                    // setResult only sets what this activity returns to its own caller; it does
                    // not affect the crop request started next.
                    setResult(CROP_PHOTP, cropIntent);
                    startActivityForResult(cropIntent, CROP_PHOTP);
                }
                break;
            case CROP_PHOTP:
                // decodeBitmap is read from the same Uri after the crop.
                // 取消了裁剪，或裁剪后的图读不出来：不上传，也不沿用上一张
                decodeBitmap = croppedImage(resultCode, imageruUri);
                if (decodeBitmap == null) {
                    break;
                }
                // Writes a quality-80 JPEG with tempFile's name into private storage; the external
                // original is deleted only if that write succeeded.
                boolean isSave = saveToSystem(decodeBitmap);
                //删除原图
                if (isSave && tempFile.exists()) {
                    tempFile.delete();
                }
                // The upload copy is named filename + ".jpg" under this fixed directory.
                String path = "/data/data/com.garletec.birdparking/files/" + filename + ".jpg";
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG quality runs from 0 to 100; 20 trades image detail for a much smaller
                // upload.
                int options = 20;
                //把bitmap放入输出流里面,压缩率
                decodeBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

                // A write failure is only printed; qualityCompress and the upload still run on the
                // same path.
                try {
                    //把压缩后的数据写入文件
                    FileOutputStream fos = new FileOutputStream(path);
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // qualityCompress writes the same quality-20 bytes to this file again before it is
                // uploaded.
                File file = new File(path);
                qualityCompress(decodeBitmap, file);
                postImage(file);

                break;
        }
    }

    /**
     * Returns compress's own success flag; any exception, including failure to open the file,
     * gives false, and try-with-resources closes the stream either way.
     */
    private boolean saveToSystem(Bitmap bitmap) {
        //以私有模式打开与 tempFile 同名的文件
        try (FileOutputStream fos = openFileOutput(tempFile.getName(), MODE_PRIVATE)) {
            //将 bitmap 压缩成 jpg 文件并输出到指定的文件中
            //返回压缩结果 true 为成功
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //质量压缩
    public void qualityCompress(Bitmap bmp, File file) {
        // Encodes bmp as a quality-20 JPEG in memory and overwrites file with it; a failure is
        // only logged with tag "Six", and the file may then hold old or partial data.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int compress = 20;
        bmp.compress(Bitmap.CompressFormat.JPEG, compress, os);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(os.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.d("Six", "qualityCompress错误");
        }
    }

}
