/*
 * Lets the user add up to three coupon images, either picked from the gallery or taken with the
 * camera and then cropped, and uploads each one to the server. A tap on add_image opens the popup,
 * and album() or photograph() checks the storage permission, asking for it through a dialog and
 * onRequestPermissionsResult when needed. onActivityResult then routes the result by request code:
 * a gallery pick is uploaded as is, while a photo first goes to the crop step and is then
 * re-encoded and uploaded. Each successful upload appends the server path to shop_list, which the
 * grid adapter shares and which commit() writes to shared storage. startTakePhoto sets imageruUri,
 * tempFile and filename, and the later crop step reads them, so the camera path must run first.
 */
package com.garletec.birdparking.merchant_stores.activity;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseCameraActivity;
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
 * 发送优惠劵页面
 */
public class SendCoupon extends BaseCameraActivity implements View.OnClickListener {

    private LinearLayout os_title;
    private TextView tv_title;
    private ImageView iv_back;
    private ImageView iv_right;
    private ImageView add_image;
    private Button coupon_commit;
    private GridView gridView_coupon;
    private PopupWindow popupWindow;//弹窗布局
    /**
     * The camera writes to this content URI, the crop step reads from it, and the crop output is
     * written back to it.
     */
    private Uri imageruUri;// 拍照图片路径
    /**
     * Lives in the external storage root and is named from filename. It is static, so every
     * instance shares it, and the crop step deletes it once a private copy is saved.
     */
    public static File tempFile;//拍照保存图片
    private Bitmap decodeBitmap;//从uri流加载出来的bitmap对象
    /**
     * Holds the path of the last successful upload, with backslashes turned into forward slashes.
     */
    private String imagePath;//压缩上传后图片路径
    /**
     * Holds a single permission, which both the gallery and the camera paths check before they
     * start.
     */
    private String[] permissions = new String[]{//动态权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE//系统存储
    };
    /**
     * A timestamp to the second, so two photos taken in the same second get the same name. Both
     * the external file and the private copies are named from it.
     */
    private String filename;//图片名称
    /**
     * Starts the camera, and is also the request code for the camera's permission request.
     */
    public static final int TAKE_PHOTO = 123;//打开相机
    public static final int CROP_PHOTP = 111;//调用剪切
    /**
     * The gallery's permission request uses code 321 instead of this value.
     */
    public static final int IMAGE = 3;//选择本地图片
    /**
     * Server paths of the uploaded images. postImage keeps at most three, and the adapter holds
     * this same list.
     */
    private List<String> shop_list;
    private GridViewAdapter shop_adapter;

    @Override
    public void initView() {
        gridView_coupon = findViewById(R.id.gridView_coupon);
        coupon_commit = findViewById(R.id.coupon_commit);
        add_image = findViewById(R.id.add_image);
        os_title = findViewById(R.id.os_title);
        tv_title = findViewById(R.id.tv_title);
        iv_back = findViewById(R.id.iv_back);
        iv_right = findViewById(R.id.iv_right);
        // The list and the adapter are made here, and initData later binds the adapter to the
        // grid.
        shop_list = new ArrayList<>();
        shop_adapter = new GridViewAdapter(this, shop_list);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_send_coupon;
    }

    @Override
    public void initData() {
        FlashActivity.setHight(os_title);
        tv_title.setText("上传优惠卷");
        iv_right.setVisibility(View.GONE);
        gridView_coupon.setAdapter(shop_adapter);
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        coupon_commit.setOnClickListener(this);
        add_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coupon_commit:
                commit();
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.add_image:
                showPopupWindows();
                break;
        }
    }

    public void commit(){
        // With no uploaded images, the screen closes and the stored keys are left as they were.
        if (shop_list.size()<1){
            finish();
        }else {
            // 三个位置都写：少于 3 张时清掉上次留下的，门店设置只发这次的图片
            for (int i = 0; i < 3; i++) {
                // For example, with two images, CouponImage0 and CouponImage1 get their paths and
                // CouponImage2 gets "".
                SharedUtils.getInstance().putString("CouponImage" + i, i < shop_list.size() ? shop_list.get(i) : "");
            }
            finish();
        }

    }
    /**
     * 向服务器发送图片
     *
     * @param file 发送文件
     */
    private void postImage(File file) {
        // Sends the image as the multipart field "file".
        PostRequest<LzyResponse> postRequest = OkGo.<LzyResponse>post("https://api.example/app/uploads/index").params("file", file);
        postRequest.execute(new DialogCallback<LzyResponse>(this) {
            //请求成功的操作
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                LzyResponse lzyResponse = response.body();
                // The server signals success with code 1, and data is then read as the stored path
                // string. Any other code changes nothing.
                if (lzyResponse.code == 1) {
                    imagePath = (String) lzyResponse.data;
                    imagePath = imagePath.replace("\\", "/");
                    Log.d("神奇的list长度是多少 ? ", "当然是:" + shop_list.size());
                    // Under three images the path is appended. At three, index 1 is removed before
                    // appending, so [a, b, c] plus d becomes [a, c, d].
                    if (shop_list.size() < 3) {
                        shop_list.add(imagePath);
                    } else {
                        shop_list.remove(1);
                        shop_list.add(imagePath);
                    }
                    // Pushes the updated list to the grid so the new image shows.
                    shop_adapter.syncData(shop_list);
                }
            }
            //请求失败的操作
            @Override
            public void onError(Response<LzyResponse> response) {
                // Lets the base callback do its own handling before the toast is shown.
                super.onError(response);
                Toast.makeText(SendCoupon.this, "服务器繁忙请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 弹出框
     */

    private void showPopupWindows() {
        View view = LayoutInflater.from(this).inflate(R.layout.popou_head, null, false);
        // Fills the whole window, so the tinted background covers the screen behind the option
        // rows.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        //设置点击外部可取消弹框
        popupWindow.setFocusable(true);
        //点击外部消失，前提条件：popupWindow要有背景才可以；
        popupWindow.setOutsideTouchable(true);
        // 设置弹窗的背景颜色
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(colorDrawable);
        // The popup is anchored to the view with id showPop, which must exist in this activity's
        // layout.
        popupWindow.showAtLocation((View) findViewById(R.id.showPop), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        TextView album = view.findViewById(R.id.pop_head_album);
        TextView take = view.findViewById(R.id.pop_head_take);
        TextView cancel = view.findViewById(R.id.pop_head_cancel);
        // Each option starts its action first and then closes the popup.
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void album() {
        // Runtime permissions exist only from API 23 on. Below that the permission is granted at
        // install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                // Code 1 marks the gallery, so the permission grant can later resume the right
                // action.
                showDialogTipUserRequestPermission(1);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, IMAGE);
        }

    }

    private void photograph() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                // Code 0 marks the camera path.
                showDialogTipUserRequestPermission(0);
            } else {
                startTakePhoto(SendCoupon.this);
            }
        } else {
            startTakePhoto(SendCoupon.this);
        }
    }

    /**
     * 打开相机拍照，照片先写入外部存储
     */
    private void startTakePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Sets the shared filename, which the crop step later reuses for the private files.
        filename = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(Calendar.getInstance().getTime());
        tempFile = new File(Environment.getExternalStorageDirectory(), filename + ".jpg");
        ContentValues contentValues = new ContentValues(1);
        // Adds a MediaStore row whose DATA column points at tempFile, and the insert returns a
        // content URI for that file.
        contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
        imageruUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        // Passing EXTRA_OUTPUT makes the camera write the full-size photo to this URI, so data
        // carries no image on return.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageruUri);
        // Every caller passes this activity, so the result arrives in this class's
        // onActivityResult.
        activity.startActivityForResult(intent, TAKE_PHOTO);
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被打断时没有结果：什么也不做，用户可以再点一次
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 321) {
            //从相册选择
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // A denial with no rationale to show usually means the user chose not to be asked
                // again, so the settings dialog is used. Otherwise the screen closes.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    showDialogTipUserGoToAppSetting();
                } else {
                    finish();
                }
            } else {
                //授权成功，打开相册
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE);
            }

        } else if (requestCode == TAKE_PHOTO) {
            //拍照
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    showDialogTipUserGoToAppSetting();
                } else {
                    finish();
                }
            } else {
                //授权成功，拍照
                startTakePhoto(SendCoupon.this);
            }
        }
    }
    private void showDialogTipUserGoToAppSetting() {
    }

    /**
     * 权限询问弹窗
     *
     * @param i 0 -- 相机拍照  1 --读写相册
     */
    private void showDialogTipUserRequestPermission(final int i) {
        // The dialog cannot be cancelled, so the user must either request the permission or leave
        // the screen.
        new AlertDialog.Builder(this)
                .setTitle("储存权限不可用")
                .setMessage("由于选择本地照片需要储存权限，请开启储存权限；\n否则，您将无法正常使用该软件")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission(i);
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
     * 1 requests with code 321 for the gallery, and any other value uses TAKE_PHOTO.
     * onRequestPermissionsResult matches both codes.
     */
    private void startRequestPermission(int i) {
        if (i == 1) {
            //从相册选择 id为321
            ActivityCompat.requestPermissions(this, permissions, 321);
        } else {
            //拍照
            ActivityCompat.requestPermissions(this, permissions, TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE:
                if (resultCode == RESULT_OK) {
                    // The picker returns a content URI, and the query below turns it into a file
                    // path through the DATA column.
                    Uri uri = data.getData();
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, filePathColumns, null,
                            null, null);
                    // Reads only the first row, since one picked image yields one row.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                    String imagePath = cursor.getString(columnIndex);
                    cursor.close();
                    File fimg = new File(imagePath);
                    // Gallery images are uploaded without the re-compression that photos get.
                    postImage(fimg);
                }
                break;
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    // 设置数据源
                    intent.setDataAndType(imageruUri, "image/*");// imageruUri是拍照时已经创建的图片URI
                    intent.putExtra("scale", true);
                    // The crop overwrites the original photo at the same URI, which is why
                    // CROP_PHOTP reads imageruUri.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageruUri);
                    setResult(CROP_PHOTP, intent);
                    startActivityForResult(intent, CROP_PHOTP);
                }
                break;
            case CROP_PHOTP:
                // 取消了裁剪，或裁剪后的图读不出来：不上传，也不沿用上一张
                decodeBitmap = croppedImage(resultCode, imageruUri);
                if (decodeBitmap == null) {
                    break;
                }
                // saveToSystem writes a quality-80 copy into the app's private files. The external
                // photo is deleted only when that write succeeds and the file exists.
                if (saveToSystem(decodeBitmap) && tempFile.exists()) {//tempFile 拍照保存的本地路径
                    tempFile.delete();//删除
                }
                //得到路径
                String path = "/data/data/com.garletec.birdparking/files/" + filename + ".jpg";
                //保存到文件
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                //设置压缩的 图片格式,压缩程度,输出流
                decodeBitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                try {
                    //压缩
                    FileOutputStream fos = new FileOutputStream(path);// 我设置了得到的路径
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    // A write failure is only logged, and the upload below still goes ahead.
                    e.printStackTrace();
                }
                //转为file
                File file = new File(path);
                // Writes the same quality-20 JPEG to the same file again.
                qualityCompress(decodeBitmap, file);
                postImage(file);
                break;
        }
    }

    /**
     * 设置图片保存路径
     */
    private boolean saveToSystem(Bitmap bmp) {
        // Returns false when the file cannot be opened or compress fails, and stays false when an
        // exception is thrown.
        boolean isOK = false;
        //openFileOutput()用于把得到的数据存储到指定的文件内
        try (FileOutputStream fos = openFileOutput(tempFile.getName(), MODE_PRIVATE)) {
            //getName()方法得到文件的名字
            isOK = bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOK;
    }

    //质量压缩
    public void qualityCompress(Bitmap originBitmap, File file) {
        //进行一次质量压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        originBitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        try {
            //保存图片
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.d("Six", "qualityCompress错误");
        }
    }
}
