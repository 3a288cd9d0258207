/*
 * Collects a new parking lot's name, address, description, space count, three prices, opening and
 * closing hours and one picture, then posts them to the server for review. The overridden setup
 * methods bind views, build the hour list and register clicks, and each click opens a full-screen
 * popup held in the shared popupWindow field. The picture comes from the gallery or the camera.
 * The camera path goes through a system crop, a local JPEG and an upload, and the upload's reply
 * sets imagePath, which submission requires. On API 23 and up, storage permission is checked
 * before either source, and the request code routes the grant back to the source the user chose.
 */
package com.garletec.birdparking.park.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseCameraActivity;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.adapter.TimeAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddPark extends BaseCameraActivity implements View.OnClickListener{
    private ImageView iv_back;
    private ImageView iv_right;
    private ImageView iv_park_add_img;
    private TextView tv_title;
    private PopupWindow popupWindow;
    private RelativeLayout park_rl_choose_start;
    private RelativeLayout park_rl_choose_stop;
    /**
     * Hour labels from "00: 00" to "24: 00", 25 entries shared by both pickers, so a row position
     * equals its hour.
     */
    private List<String> timeList;
    /**
     * Set only by the picker rows and shown in the matching text views.
     */
    private String start_time,stop_time;
    private TextView park_tv_choose_start,park_tv_choose_stop;
    private EditText year_price,month_price,quarter_price;
    private LinearLayout os_title;
    private ImageView image_park;
    /**
     * Points to the full-size camera picture on external storage. Its name is reused by
     * saveToSystem for the private copy.
     */
    public static File tempFile;//临时文件
    private Bitmap decodeBitmap;//裁剪后的图片
    /**
     * Media-store entry inserted before the camera starts. The camera and then the crop both write
     * into it, so it must still hold that entry when the crop result arrives.
     */
    private Uri imageruUri;
    /**
     * A single entry; index 0 is what gets checked and requested.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Null until an upload succeeds, then the server path with forward slashes. addParkSubmit
     * refuses to post while it is null or empty.
     */
    private String imagePath;//图片路径
    private EditText add_park_et_address,//住址
            add_park_et_parkName,//名称
            et_park_number,//数量
            add_et_parkDetail;//描述信息
    private Button bt_addPark_submit;

    /**
     * Activity request codes. TAKE_PHOTO also serves as the camera's permission request code, and
     * the album uses 321.
     */
    public static final int CROP_PHOTP = 111;//裁剪图片
    public static final int IMAGE = 3;//相册标识
    public static final int TAKE_PHOTO = 123;
    /**
     * Timestamp set in startTakePhoto and read again when the crop returns, so a crop result is
     * only meaningful after a camera launch in the same instance.
     */
    private String filename;//图片名称


    @Override
    public int intiLayout() {
        return R.layout.activity_add_park;
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_park_add_img = (ImageView) findViewById(R.id.iv_park_add_img);
        tv_title = (TextView) findViewById(R.id.tv_title);
        park_tv_choose_start = (TextView) findViewById(R.id.park_tv_choose_start);
        park_tv_choose_stop = (TextView) findViewById(R.id.park_tv_choose_stop);
        year_price = (EditText) findViewById(R.id.year_price);
        month_price = (EditText) findViewById(R.id.month_price);
        quarter_price = (EditText) findViewById(R.id.quarter_price);
        os_title = (LinearLayout) findViewById(R.id.os_title);
        image_park = (ImageView) findViewById(R.id.image_park);
        add_park_et_address = (EditText)findViewById(R.id.add_park_et_address);
        add_park_et_parkName = (EditText) findViewById(R.id.add_park_et_parkName);
        et_park_number = (EditText)findViewById(R.id.et_park_number);
        add_et_parkDetail = (EditText)findViewById(R.id.add_et_parkDetail);
        park_rl_choose_start = (RelativeLayout) findViewById(R.id.park_rl_choose_start);
        park_rl_choose_stop = (RelativeLayout) findViewById(R.id.park_rl_choose_stop);
        bt_addPark_submit = (Button) findViewById(R.id.bt_addPark_submit);

        // timeList must exist here because initData fills it. The blank popup keeps the field
        // non-null until a picker replaces it.
        timeList = new ArrayList<>();
        popupWindow = new PopupWindow();

    }

    @Override
    public void initData() {
        iv_right.setVisibility(View.GONE);
        tv_title.setText("添加停车场");
        FlashActivity.setHight(os_title);
        // The loop runs from 0 to 24 inclusive. Single digits get a leading zero: i = 7 gives "07:
        // 00", while i = 24 gives "24: 00".
        for(int i=0;i<=24;i++){
            if(i<10){
                timeList.add("0"+i+": 00");
            }else{
                timeList.add(i + ": 00");
            }
        }
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        park_rl_choose_start.setOnClickListener(this);
        park_rl_choose_stop.setOnClickListener(this);
        bt_addPark_submit.setOnClickListener(this);
        iv_park_add_img.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.park_rl_choose_start:
                View view1 = LayoutInflater.from(this).inflate(R.layout.popu_time, null);
                // The window fills the screen, with a translucent dark background (alpha 0xb0)
                // behind the list. Focusable plus a background drawable lets the back key close
                // it.
                popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                ColorDrawable drawable = new ColorDrawable(0xb0000000);
                popupWindow.setBackgroundDrawable(drawable);
                // Anchored to the root view R.id.addPark, whose window token the popup needs to be
                // shown.
                popupWindow.showAtLocation((View) findViewById(R.id.addPark), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                ListView listView = (ListView) view1.findViewById(R.id.pop_list);
                TimeAdapter adapter = new TimeAdapter(this, timeList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter wraps the same list, so position indexes it directly.
                        // Tapping the ninth row (position 8) gives "08: 00".
                        start_time = timeList.get(position);
                        park_tv_choose_start.setText(start_time);
                        // Dismisses through the field, which still holds the popup created just
                        // above.
                        popupWindow.dismiss();
                    }
                });
                break;
            // Mirrors the start picker, but writes stop_time and its label instead.
            case R.id.park_rl_choose_stop:
                View view2 = LayoutInflater.from(this).inflate(R.layout.popu_time, null);
                popupWindow = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                ColorDrawable drawable1 = new ColorDrawable(0xb0000000);
                popupWindow.setBackgroundDrawable(drawable1);
                popupWindow.showAtLocation((View) findViewById(R.id.addPark), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                ListView listView1 = (ListView) view2.findViewById(R.id.pop_list);
                TimeAdapter adapter1 = new TimeAdapter(this, timeList);
                listView1.setAdapter(adapter1);
                listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        stop_time = timeList.get(position);
                        park_tv_choose_stop.setText(stop_time);
                        popupWindow.dismiss();
                    }
                });
                break;
            case R.id.bt_addPark_submit://提交数据
                addParkSubmit();
                break;
            case R.id.iv_park_add_img:
                showPopupWindows();
                break;
        }

    }

    /**
     * 提交数据
     */
    private void addParkSubmit() {
        String name = add_park_et_parkName.getText().toString().trim();
        String address = add_park_et_address.getText().toString().trim();
        String content = add_et_parkDetail.getText().toString().trim();
        String number = et_park_number.getText().toString().trim();
        String year_price1 = year_price.getText().toString().trim();
        String month_price1 = month_price.getText().toString().trim();
        String quarter_price1 = quarter_price.getText().toString().trim();
        // Whitespace-only input counts as empty because of trim(). The check covers name, address,
        // description, the three prices and the uploaded image path.
        if (name.length() == 0||address.length()==0||content.length()==0||year_price1.length()==0||month_price1.length()==0||quarter_price1.length()==0||imagePath==null||imagePath.length()==0){
            Toast.makeText(AddPark.this,"请将信息填写完毕",Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends everything as form parameters. img carries the server path returned by postImage,
        // not a local file.
        OkGo.<LzyResponse>post("https://api.parking-service.example/app/parking/add")
                .params("name",name)
                .params("address",address)
                .params("content",content)
                .params("img",imagePath)
                .params("number",number)
                .params("year_price",year_price1)
                .params("month_price",month_price1)
                .params("quarter_price",quarter_price1)
                .execute(new DialogCallback<LzyResponse>(AddPark.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        LzyResponse lzyResponse = response.body();
                        // Only code 1 counts as accepted: the user is told to wait for review and
                        // the form closes. Any other code leaves the form open without a message.
                        if (lzyResponse.code==1){
                            Toast.makeText(AddPark.this,"请等待审核",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }
    /**
     * Uploads the file as the "file" parameter. A code-1 reply replaces imagePath and previews the
     * picture.
     */
    private void postImage(final File file) {
        OkGo.<LzyResponse>post("https://api.parking-service.example/app/uploads/index")
                .params("file", file)
                .execute(new DialogCallback<LzyResponse>(AddPark.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        LzyResponse lzyResponse = response.body();
                        if (lzyResponse.code == 1) {
                             // data is cast to String, then backslashes become slashes, so
                             // "upload\img.jpg" becomes "upload/img.jpg".
                             imagePath = (String) lzyResponse.data;
                            imagePath = imagePath.replace("\\","/");
                            // Loads the returned path into image_park, showing the parking icon
                            // both while loading and on failure.
                            Glide.with(AddPark.this).
                                    load(imagePath).
                                    error(R.mipmap.parking).//加载失败
                                    placeholder(R.mipmap.parking).//占位图
                                    into(image_park);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        // Runs the base callback's error handling first, then tells the user the
                        // server is busy.
                        super.onError(response);
                        Toast.makeText(AddPark.this, "服务器繁忙请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 选择图片地址
     */
    private void showPopupWindows() {
        //选择图片地址的PopupWindow
        View view = LayoutInflater.from(this).inflate(R.layout.popou_head, null, false);
        // Replaces the shared field, so each option's dismiss closes this chooser.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable drawable = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.showAtLocation((View) findViewById(R.id.addPark), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        TextView pop_head_album = (TextView) view.findViewById(R.id.pop_head_album);
        TextView pop_head_take = (TextView) view.findViewById(R.id.pop_head_take);
        TextView pop_head_cancel = (TextView) view.findViewById(R.id.pop_head_cancel);

        pop_head_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before dismiss; it may start the gallery or open the permission dialog.
                album();
                popupWindow.dismiss();
            }
        });
        pop_head_take.setOnClickListener(new View.OnClickListener() {//拍照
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
    /**
     * 相册操作
     */
    private void album() {
        // Runtime permission checks apply only from API 23. Older systems grant at install, so the
        // gallery opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                // Argument 1 tells startRequestPermission to use the album's request code; 0
                // selects the camera.
                showDialogTipUserRequestPermission(1);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE);
            }
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE);
        }
    }
    /**
     * 拍照操作
     */
    private void photograph() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                // Argument 0 routes the eventual grant to the camera branch.
                showDialogTipUserRequestPermission(0);
            } else {
                startTakePhoto(this);
            }
        } else {
            startTakePhoto(this);
        }
    }
    /**
     * 开启照相机
     */
    private void startTakePhoto(Activity activity) {
        //初始化拍照界面
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //初始化文件名
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        // The pattern gives underscore-separated year, month, day, hour, minute and second. Two
        // shots within one second get the same name.
        filename = format1.format(Calendar.getInstance().getTime());

        //初始化存放拍照所得图片文件
        tempFile = new File(Environment.getExternalStorageDirectory(), filename+".jpg");

        // The inserted row's DATA column points at tempFile. Passing the returned URI as
        // EXTRA_OUTPUT makes the camera write the full-size image there instead of returning a
        // thumbnail.
        ContentValues conValues = new ContentValues(1);
        conValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
        imageruUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, conValues);
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageruUri);
        activity.startActivityForResult(intent1, TAKE_PHOTO);
    }

    /**
     * 弹出Dialog提示，用户手动开启权限
     */
    private void showDialogTipUserRequestPermission(final int isAlbum) {
        // The dialog cannot be cancelled, so the user must pick a button. Choosing "取消" finishes
        // the activity and drops the form.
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
                }).setCancelable(false).show();
    }

    /**
     * 开始提交请求权限
     */
    private void startRequestPermission(int isAlbum) {
        // These codes must match the branches in onRequestPermissionsResult: 321 for the album,
        // TAKE_PHOTO for the camera.
        if (isAlbum == 1) {
            ActivityCompat.requestPermissions(this, permissions, 321);
        } else {
            ActivityCompat.requestPermissions(this, permissions, TAKE_PHOTO);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被打断时没有结果：什么也不做，用户可以再点一次
        if (grantResults.length == 0) {
            return;
        }
        // grantResults[0] belongs to the single storage permission that was requested.
        if (requestCode == 321) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // A false result after a denial means the system will no longer show its prompt,
                // so the settings helper is called; otherwise the activity finishes.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    showDialogTipUserGoToAppSetting();
                } else {
                    finish();
                }
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE);
            }
        } else if (requestCode == TAKE_PHOTO) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    showDialogTipUserGoToAppSetting();
                } else {
                    finish();
                }
            } else {
                // Once granted, the camera branch starts the camera directly, just as photograph
                // would.
                startTakePhoto(this);
            }
        }
    }

    private void showDialogTipUserGoToAppSetting() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO:
                //拍照后返回
                if (resultCode == RESULT_OK) {
                    //跳转到裁剪页面
                    Intent intent3 = new Intent("com.android.camera.action.CROP");
                    intent3.setDataAndType(imageruUri, "image/*");
                    intent3.putExtra("scale", true);
                    intent3.putExtra(MediaStore.EXTRA_OUTPUT, imageruUri);
                    setResult(CROP_PHOTP, intent3);
                    startActivityForResult(intent3, CROP_PHOTP);
                }
                break;
            case CROP_PHOTP://裁剪图片后返回
                // The crop was told to write back into imageruUri, so the cropped picture is read
                // from the entry the camera filled.
                // 取消了裁剪，或裁剪后的图读不出来：不上传，也不沿用上一张
                decodeBitmap = croppedImage(resultCode, imageruUri);
                if (decodeBitmap == null) {
                    break;
                }
                //裁剪后的图片
                boolean result = saveToSystem(decodeBitmap);
                if (result && tempFile.exists()) {
                    tempFile.delete();
                }
                // Builds an app-files path from the same filename, so the quality-20 bytes written
                // below replace the private copy saveToSystem made.
                String fileName = "/data/data/com.garletec.birdparking/files/" + filename + ".jpg";
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Encodes the cropped bitmap at JPEG quality 20 in memory before writing it out.
                // Write failures are only printed, and the steps below still run.
                decodeBitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                try {
                    FileOutputStream outputStream = new FileOutputStream(fileName);
                    outputStream.write(baos.toByteArray());
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                File file = new File(fileName);
                //压缩图片
                qualityCompress(decodeBitmap, file);// 压缩图片
                //上传服务器网路请求
                postImage(file);
                break;
            case IMAGE:
                if (resultCode == RESULT_OK) {
                    // The gallery returns a content URI. Its DATA column is queried to get a file
                    // path that postImage can send.
                    Uri uri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String imgPath = cursor.getString(columnIndex);
                    cursor.close();
                    //上传服务器网路请求
                    postImage(new File(imgPath));
                }
                break;
        }
    }

    /**
     * Returns compress's result, or false when opening or writing throws. try-with-resources
     * closes the stream either way.
     */
    private boolean saveToSystem(Bitmap bmp) {
        boolean saved = false;
        try (FileOutputStream fos = this.openFileOutput(tempFile.getName(),MODE_PRIVATE)) {
            saved = bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saved;
    }

    //压缩图片
    public void qualityCompress(Bitmap bmp, File mfile) {
        // Encodes the whole bitmap at quality 20 into memory, then writes the bytes over mfile. A
        // failure is only logged, so the caller goes on to upload whatever the file holds.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.JPEG, 20, baos); // 质量压缩，20为压缩质量（0－100），压缩后的数据存放到baos中

        try {
            FileOutputStream fos = new FileOutputStream(mfile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.d("Six","qualityCompress错误");
        }
    }




}
