/*
 * Lets a merchant fill in shop details (name, address, business hours, description, offer terms,
 * served parking lot and one to four shop photos) and posts them to the shop settings endpoint.
 * Photos come from the gallery or the camera. Each picked or cropped image is uploaded on its own
 * through postImage, and the returned server path is kept in shop_list, which the grid adapter
 * shows and submit later reads as img to img3. Camera capture runs as a chain of activity results:
 * startTakePhoto sets filename, tempFile and imageruUri, the TAKE_PHOTO result launches a crop on
 * that Uri, and the CROP_PHOTP result compresses and uploads, so those fields must hold between
 * the steps. On Android M and later, storage permission is checked before either picker opens, and
 * request codes 321 and TAKE_PHOTO route a grant back to the matching action.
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
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseCameraActivity;
import com.garletec.birdparking.common.utils.ParkNameDialog;
import com.garletec.birdparking.merchant_stores.activity.SendCoupon;
import com.garletec.birdparking.park.entity.ParkNameList;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.adapter.GridViewAdapter;
import com.garletec.birdparking.users.utils.SharedUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 商家设置
 */
public class BusinessSetting extends BaseCameraActivity implements View.OnClickListener {
    private ImageView iv_shop_add_img, iv_back, iv_right;
    private PopupWindow popupWindow;
    private GridView gridView_shop;
    private GridViewAdapter shop_adapter;
    /**
     * Server paths of uploaded shop photos in upload order, kept at four or fewer by postImage;
     * indexes 0 to 3 become the img to img3 request fields in submit.
     */
    private List<String> shop_list;
    private String imagePath;
    /**
     * Timestamp name set by startTakePhoto, reused after cropping to name the private JPEG that
     * gets uploaded.
     */
    private String filename;
    private Bitmap decodeBitmap;
    /**
     * MediaStore Uri created for the camera output; the camera writes to it, the crop reads it and
     * writes back to it, and croppedImage decodes it.
     */
    private Uri imageruUri;
    /**
     * 各个控件
     * */
    private TextView tv_title, tv_choose_start, tv_choose_stop, tv_choose_park;
    private LinearLayout os_title, ll_choos_park, ll_send_coupon;
    private RelativeLayout rl_choose_start, rl_choose_stop;
    private List<String> timeList;
    private EditText add_et_parkName, add_et_address, add_et_shopDetail, et_shop_give, et_add_title, et_add_title1, et_add_title2;
    private Button bt_submit;
    /**
     * Parking lots from the last getPark response; the same list object is handed to
     * parkNameDialog, so it is cleared and refilled in place rather than replaced.
     */
    private List<ParkNameList> list = new ArrayList<>();
    private ParkNameDialog parkNameDialog;
    //框架方法
    @Override
    public void initView() {
        //商家图片
        iv_shop_add_img = (ImageView) findViewById(R.id.iv_shop_add_img);
        //返回
        iv_back = (ImageView) findViewById(R.id.iv_back);
        //右侧图标
        iv_right=(ImageView) findViewById(R.id.iv_right);
        //动态设置标题栏高度
        os_title = (LinearLayout) findViewById(R.id.os_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        //营业开始，点击的时间值设置
        tv_choose_start = (TextView) findViewById(R.id.tv_choose_start);
        tv_choose_stop = (TextView) findViewById(R.id.tv_choose_stop);
        //商家照片
        gridView_shop = (GridView) findViewById(R.id.gridView_shop);
        //绑定控件名称及id
        add_et_parkName = (EditText) findViewById(R.id.add_et_parkName);
        add_et_address = (EditText) findViewById(R.id.add_et_address);
        add_et_shopDetail = (EditText) findViewById(R.id.add_et_shopDetail);
        et_shop_give = (EditText) findViewById(R.id.et_shop_give);
        tv_choose_park = (TextView) findViewById(R.id.tv_choose_park);
        et_add_title = (EditText) findViewById(R.id.et_add_title);
        et_add_title1 = (EditText) findViewById(R.id.et_add_title1);
        et_add_title2 = (EditText) findViewById(R.id.et_add_title2);
        //选择营业开始、结束时间
        rl_choose_start = (RelativeLayout) findViewById(R.id.rl_choose_start);
        rl_choose_stop = (RelativeLayout) findViewById(R.id.rl_choose_stop);
        //提交按钮
        bt_submit = (Button) findViewById(R.id.bt_setting_submit);
        //初始化照片，GridView
        shop_list = new ArrayList<>();
        // The adapter holds shop_list; postImage calls syncData after each upload so the grid
        // redraws.
        shop_adapter = new GridViewAdapter(this, shop_list);
        //时间列表
        timeList = new ArrayList<>();
        //点击按钮触发后的车场选择dialog
        ll_choos_park = (LinearLayout) findViewById(R.id.ll_choose_park);
        //发放优惠券
        ll_send_coupon = (LinearLayout) findViewById(R.id.ll_send_coupon);
        /*改变焦点，使用户在修改时点击edittext时不弹出输入法*/
        os_title.setFocusable(true);
        os_title.setFocusableInTouchMode(true);
        os_title.requestFocus();

    }

    @Override
    public void initData() {
        // Built once with the shared list; getPark refreshes its data before each showing.
        parkNameDialog=new ParkNameDialog(this,list);
        /**动态设置标题栏高度*/
        FlashActivity.setHight(os_title);
        tv_title.setText("商家设置");
        iv_right.setVisibility(View.GONE);
        //设置适配器
        gridView_shop.setAdapter(shop_adapter);

        // Builds 25 labels for 0 to 24 inclusive, zero-padding single digits: i = 7 gives "07:
        // 00", i = 24 gives "24: 00".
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
        //添加图片
        iv_shop_add_img.setOnClickListener(this);
        //返回
        iv_back.setOnClickListener(this);
        //营业提交按钮点击
        bt_submit.setOnClickListener(this);
        //营业开始的点击事件
        rl_choose_start.setOnClickListener(this);
        rl_choose_stop.setOnClickListener(this);
        //选择业务范围点击事件，点击后回调显示
        ll_choos_park.setOnClickListener(this);
        //点击发放优惠券
        ll_send_coupon.setOnClickListener(this);


    }


    @Override
    public int intiLayout() {
        return R.layout.activity_business_setting;
    }

    @Override
    public void onClick(View v) {
        // Each view registered in initListener is routed by its id; any other id falls to default
        // and does nothing.
        switch (v.getId()) {
            case R.id.iv_shop_add_img://添加图片
                showPopupWindows();
                break;
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.rl_choose_start://开始营业时间选择点击事件
                // 24-hour picker that opens at 00:00 every time; the chosen time is written only
                // to the start label, which submit reads as start_time.
                TimePickerDialog timePickerDialog = new TimePickerDialog(BusinessSetting.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour,int minute) {
                        String hour_s,minute_s;
                        // Pads both parts to two digits and puts spaces around the colon, so 9 h 5
                        // min shows as "09 : 05".
                        if (hour<10){
                            hour_s="0"+hour;
                        }else {
                            hour_s=String.valueOf(hour);
                        }
                        if (minute<10){
                            minute_s="0"+minute;
                        }else {
                            minute_s=String.valueOf(minute);
                        }
                        tv_choose_start.setText(hour_s + " : " + minute_s);
                    }
                }, 0, 0, true);

                timePickerDialog.show();

                break;

            case R.id.rl_choose_stop://结束营业时间选择点击事件
                // Same picker and padding as the start time, but the result goes to the stop
                // label, which submit sends under the key ent_time.
                TimePickerDialog timePickerDialog1 = new TimePickerDialog(BusinessSetting.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String hour_s,minute_s;
                        if (hourOfDay<10){
                            hour_s="0"+hourOfDay;
                        }else {
                            hour_s=String.valueOf(hourOfDay);
                        }
                        if (minute<10){
                            minute_s="0"+minute;
                        }else {
                            minute_s=String.valueOf(minute);
                        }
                        tv_choose_stop.setText(hour_s + " : " + minute_s);
                    }
                }, 0, 0, true);
                timePickerDialog1.show();
                break;

            case R.id.bt_setting_submit:
                submit();
                break;
            case R.id.ll_choose_park:
                getPark();
                break;
            case R.id.ll_send_coupon:
                startActivity(new Intent(this, SendCoupon.class));
                break;

            default:
                break;
        }
    }
   //获取车场
    public void getPark(){
        // Posts with no parameters. On success the lots replace the contents of list and the
        // selection dialog opens; failures are left to DialogCallback, since onError is not
        // overridden here.
        String url="https://parking-api.example/app/parking/parkings";
        OkGo.<LzyResponse<List<ParkNameList>>>post(url).execute(new DialogCallback<LzyResponse<List<ParkNameList>>>(this) {
            @Override
            public void onSuccess(Response<LzyResponse<List<ParkNameList>>> response) {
                LzyResponse<List<ParkNameList>> body = response.body();
                // Clearing and refilling the shared list keeps the dialog and the item listener
                // reading the same entries by position.
                list.clear();
                list.addAll(body.data);
                parkNameDialog.setData(list);
                parkNameDialog.showDialog();
                // The listener is set again on every fetch; the chosen name goes to
                // tv_choose_park, which submit later sends as business_scope.
                parkNameDialog.setOnItemClickListener(new ParkNameDialog.onItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        tv_choose_park.setText(list.get(position).getName());
                    }
                });

            }
        });

    }


    /**
     * 点击提交按钮
     */
    private void submit() {
        // Coupon image values read under these keys; a missing key gives an empty string, and the
        // three values are sent as img4 to img6.
        String CouponImage0=SharedUtils.getInstance().getString("CouponImage0","");
        String CouponImage1=SharedUtils.getInstance().getString("CouponImage1","");
        String CouponImage2=SharedUtils.getInstance().getString("CouponImage2","");
        String imgs = "";
        // With fewer than one or more than four photos, imgs stays empty, so the completeness
        // check below also fails and no request is sent. The value "ceshi" only marks a valid
        // count and is not itself sent.
        if (shop_list.size() < 1
                || shop_list.size() > 4) {
            Toast.makeText(this, "商店照片最少添加1张最多4张", Toast.LENGTH_SHORT).show();
        }else {
            imgs = "ceshi";
        }

        String img1 = null;
        String img2 = null;
        String img3 = null;
        String img4 = null;
        // Reads the slots in order. When fewer than four photos exist, get throws at the first
        // missing index, the exception is swallowed, and that slot and every later one stay null:
        // with two photos, img1 and img2 are set while img3 and img4 stay null.
        try {
            img1 = shop_list.get(0);
            img2 = shop_list.get(1);
            img3 = shop_list.get(2);
            img4 = shop_list.get(3);
        } catch (Exception e) {
        }
        String name = add_et_parkName.getText().toString().trim();
        String address = add_et_address.getText().toString().trim();
        String start_time = tv_choose_start.getText().toString().trim();
        String end_time = tv_choose_stop.getText().toString().trim();
        String introduce = add_et_shopDetail.getText().toString().trim();
        String condition = et_shop_give.getText().toString().trim();
        String business_scope = tv_choose_park.getText().toString().trim();


        // Every text field, both time labels, the parking lot choice and a valid photo count must
        // be present; any one empty value stops the submit with a single toast.
        if (name.length() == 0
                || address.length() == 0
                ||introduce.length()== 0
                ||condition.length()==0
                || business_scope.length()==0
                || imgs.length()== 0
                || start_time.length()== 0
                || end_time.length() == 0) {
            Toast.makeText(this, "请将数据填写完毕", Toast.LENGTH_SHORT).show();
        }else {
            String urlshop = "https://parking-api.example/app/shop/set";
            // Sends the token held statically by MainActivity together with the form fields and
            // all seven image values.
            OkGo.<LzyResponse>post(urlshop)
                    .params("token", MainActivity.token)
                    .params("name", name)
                    .params("address", address)
                    .params("start_time", start_time)
                    .params("ent_time", end_time)
                    .params("introduce",introduce)
                    .params("condition", condition)
                    .params("business_scope", business_scope)
                    .params("img",img1)
                    .params("img1", img2)
                    .params("img2", img3)
                    .params("img3", img4)
                    .params("img4", CouponImage0)
                    .params("img5", CouponImage1)
                    .params("img6", CouponImage2)
                    .execute(new DialogCallback<LzyResponse>(BusinessSetting.this) {
                        @Override
                        public void onSuccess(Response<LzyResponse> response) {
                            LzyResponse body = response.body();
                            int code = body.code;
                            // Only code 1 counts as success and closes the screen; any other code
                            // keeps the form open for another attempt.
                            if (code == 1) {
                                Toast.makeText(BusinessSetting.this, "设置成功", Toast.LENGTH_SHORT).show();
                                finish();

                            } else {
                                Toast.makeText(BusinessSetting.this, "服务器繁忙请稍后再试", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        }
    }





   /*----------------------------------------------图片控件-----------------------------------------------------*/

    private void postImage(final File file) {
        String urlshopimg = "https://parking-api.example/app/uploads/index";
        // Uploads the image as a multipart field named file. Each call is independent, so several
        // uploads can be in flight at once, and their paths are appended in the order the
        // responses arrive.
        OkGo.<LzyResponse>post(urlshopimg).params("file", file).execute(new DialogCallback<LzyResponse>(this) {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                LzyResponse body = response.body();
                int code = body.code;
                // On code 1 the data is cast to String and kept as the stored path; other codes
                // are ignored silently, while transport failures reach onError.
                if (code == 1) {
                    imagePath = (String) body.data;
                    // Backslashes become forward slashes, so a returned "shop\a.jpg" is kept as
                    // "shop/a.jpg".
                    imagePath = imagePath.replace("\\", "/");
                    // Paths past the fourth are dropped, but the adapter is still resynced, so the
                    // grid never shows more than four photos.
                    if (shop_list.size() < 4) {
                        shop_list.add(imagePath);
                    }
                    shop_adapter.syncData(shop_list);

                }

            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
                Toast.makeText(BusinessSetting.this, "服务器繁忙请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void showPopupWindows() {
        View view = LayoutInflater.from(this).inflate(R.layout.popou_head, null, false);
        // Full-screen popup; giving it a background drawable together with outside-touchable lets
        // a touch outside its content dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(colorDrawable);
        // Anchored to the activity's root view and placed at the bottom center.
        popupWindow.showAtLocation((View) findViewById(R.id.activity_shop_setting2), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        TextView pop_head_album = (TextView) view.findViewById(R.id.pop_head_album);
        TextView pop_head_take = (TextView) view.findViewById(R.id.pop_head_take);
        TextView pop_head_cancel = (TextView) view.findViewById(R.id.pop_head_cancel);

        pop_head_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice closes the popup right after starting its action, so the permission
                // dialog or the picker opens without the popup behind it.
                album();
                popupWindow.dismiss();
            }
        });

        pop_head_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photograph();
                popupWindow.dismiss();
            }
        });
        pop_head_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void album() {
        // On M and later the storage permission must be granted before the gallery opens;
        // otherwise the explanation dialog starts the request with isAlbum 1, and
        // onRequestPermissionsResult opens the gallery once it is granted. Below M there is no
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission(1);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, IMAGE);

        }
    }

    private void photograph() {
        // Same gate as album but with isAlbum 0, so a later grant comes back under the TAKE_PHOTO
        // request code and calls startTakePhoto.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(BusinessSetting.this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission(0);
            } else {
                startTakePhoto(BusinessSetting.this);
            }
        } else {
            startTakePhoto(BusinessSetting.this);
        }
    }

    /**
     * One storage permission, checked for both the gallery and the camera; only index 0 is read.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /****
     * 使用照相机拍照获取图片
     * @param activity
     */
    public static final int TAKE_PHOTO = 123;
    /**
     * Static, so it keeps the last camera target across instances; the crop branch deletes it once
     * the private copy is saved.
     */
    public static File tempFile;// 创建一个以当前时间为名称的文件

    private void startTakePhoto(Activity activity) {
        // 跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name has seconds resolution and names both the external tempFile and the private
        // JPEG made after cropping.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");// 给拍下来的照片命名
        filename = simpleDateFormat.format(Calendar.getInstance().getTime());

        tempFile = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");

// 将拍摄的照片保存到系统相册
        ContentValues values = new ContentValues(1);
        // Registers tempFile's path with MediaStore and passes the returned Uri as EXTRA_OUTPUT,
        // so the camera writes the full image there instead of returning a thumbnail; the Uri is
        // kept for the crop step.
        values.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
        imageruUri = activity.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageruUri);
        activity.startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * 储存权限不可用时，弹出提示框
     *
     * @param isAlbum
     */
    private void showDialogTipUserRequestPermission(final int isAlbum) {

        // Back and outside touches cannot dismiss it: the user either starts the request or
        // leaves, since the negative button finishes the whole activity.
        new AlertDialog.Builder(this)
                .setTitle("储存权限不可用")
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
                })
                .setCancelable(false)
                .show();

    }

    /**
     * 开始提交请求权限
     *
     * @param isAlbum
     */
    private void startRequestPermission(int isAlbum) {
        // Code 321 means the album flow and any other value the camera flow;
        // onRequestPermissionsResult uses these codes to resume the right action.
        if (isAlbum == 1) {
            ActivityCompat.requestPermissions(this, permissions, 321);
        } else {
            ActivityCompat.requestPermissions(this, permissions, TAKE_PHOTO);
        }

    }

    /**
     * 用户权限处理,
     * 如果全部获取, 则直接过.
     * 如果权限缺失, 则提示Dialog.
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被打断时没有结果：什么也不做，用户可以再点一次
        if (grantResults.length == 0) {
            return;
        }

        // Both branches follow one pattern: on denial the activity finishes if a rationale would
        // be shown, or else calls showDialogTipUserGoToAppSetting; on grant it resumes the
        // original action.
        if (requestCode == 321) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(permissions[0])) {   /*判断是否勾选禁止后不再询问该权限*/
                    this.finish();
                } else {
                    showDialogTipUserGoToAppSetting();
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE);//打开本地图片
            }
        } else if (requestCode == TAKE_PHOTO) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(permissions[0])) {   /*判断是否勾选禁止后不再询问该权限*/
                    this.finish();
                } else {
                    showDialogTipUserGoToAppSetting();
                }
            } else {
                startTakePhoto(this);//调用相机拍照
            }
        }
    }

    private void showDialogTipUserGoToAppSetting() {

    }

    /**
     * Activity request codes; they differ from TAKE_PHOTO (123) and the album permission code 321,
     * so onActivityResult can tell the results apart.
     */
    public static final int CROP_PHOTP = 111;

    public static final int IMAGE = 3;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three flows meet here: IMAGE uploads a gallery pick directly, TAKE_PHOTO starts
        // cropping, and CROP_PHOTP compresses and uploads the crop.
        switch (requestCode) {
            case IMAGE: //打开本地图片
                if (resultCode == RESULT_OK) {
                    // Turns the content Uri into a file path through the DATA column of the first
                    // row, then uploads that original file without compressing it.
                    Uri originalUri = data.getData();        //获得图片的uri
                    String[] proj = {MediaStore.Images.Media.DATA};     //将图片URI转换成存储路径
                    Cursor cursor = BusinessSetting.this.getContentResolver().
                            query(originalUri, proj, null, null, null);
                    cursor.moveToFirst();
                    String img_path = cursor.getString(cursor.getColumnIndex(proj[0]));//获得用户选择的图片的存储路径
                    cursor.close();
                    File file = new File(img_path);

                    postImage(file);
                }

                break;
            case TAKE_PHOTO: //拍照返回，进入裁剪
                if (resultCode == RESULT_OK) {
                    // Uses the same Uri as crop input and output, so the cropped image replaces
                    // the camera file that croppedImage decodes next.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(imageruUri, "image/*");
                    intent.putExtra("scale", true);
                    // 输出图片的存储路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageruUri);
                    setResult(CROP_PHOTP, intent);
                    startActivityForResult(intent, CROP_PHOTP);
                }
                break;
            case CROP_PHOTP://截图
                // 取消了裁剪，或裁剪后的图读不出来：不上传，也不沿用上一张
                decodeBitmap = croppedImage(resultCode, imageruUri);
                if (decodeBitmap == null) {
                    break;
                }
                // Writes the bitmap at quality 80 into app-private storage under tempFile's name;
                // the external tempFile is removed only when that write succeeds.
                boolean isCreate = saveToSystem(decodeBitmap);
                if (isCreate && tempFile.exists()) {
                    tempFile.delete();
                }
                // Private path built from filename, so it depends on startTakePhoto having run in
                // this instance; it names the same file saveToSystem wrote when the app's files
                // directory is at this path.
                String abs = "/data/data/com.garletec.birdparking/files/" + filename + ".jpg";
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Compresses to JPEG quality 20 in memory and writes the bytes to abs; a write
                // failure is only printed, and the upload below still proceeds.
                decodeBitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);

                try {
                    FileOutputStream fos = new FileOutputStream(abs); //创建文件

                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();     //关闭输出流

                } catch (Exception e) {
                    e.printStackTrace();
                }
                File file = new File(abs);
                // Rewrites the same file at quality 20 again, then uploads it through postImage,
                // which adds the returned path to shop_list.
                qualityCompress(decodeBitmap, file);

                postImage(file);
                break;
        }


    }

    /**
     * Returns the result of compress, or false if opening or writing the private file fails;
     * try-with-resources closes the stream in both cases.
     */
    private boolean saveToSystem(Bitmap bimmap) {

        try (FileOutputStream fos = openFileOutput(tempFile.getName(), MODE_PRIVATE)) {
            return bimmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
    }


    /***
     * 图片压缩
     */
    public void qualityCompress(Bitmap bitmap, File file) {
        // Encodes the whole bitmap at quality 20 into memory, then overwrites file with those
        // bytes; errors are logged under the tag Six and not rethrown, so the caller cannot see a
        // failure.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.d("Six", "qualityCompress错误");
        }
    }


}
