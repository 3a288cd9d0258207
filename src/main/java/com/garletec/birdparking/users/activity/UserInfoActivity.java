/*
 * Shows the signed-in user's profile as stored in SharedUtils, lets the user change nickname and
 * sex through bottom popups, and replaces the avatar with a gallery pick or a camera shot that is
 * then cropped. An avatar change is uploaded at once by updateHead, which keeps the returned URL
 * in headImgPath. Nothing else reaches the server until the confirm button calls update, which
 * posts nickname, sex and headImgPath together and writes them back to SharedUtils only when the
 * server answers with code 1. On Android M and later, album and photograph first check storage
 * permission and may go through a dialog and onRequestPermissionsResult before they start the same
 * intents. The camera path runs TAKE_PHOTO, then CROP_PHOTP, then the upload, and these steps
 * share imageruUri, filename and tempFile.
 */
package com.garletec.birdparking.users.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseCameraActivity;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.utils.SharedUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UserInfoActivity extends BaseCameraActivity implements View.OnClickListener {

    /**
     * Header and edit-row views, bound once in initView; the rows and the avatar dispatch to
     * onClick.
     */
    private ImageView iv_user_head, iv_back, iv_right;
    private RelativeLayout modify_name, modify_phone, modify_sex, modify_vehicleCertification;
    private TextView tv_title;
    private TextView tv_user_account, tv_user_city, tv_user_nick, tv_user_phone, tv_user_sex, tv_user_aht, tv_join_date;
    private LinearLayout os_title;
    private Button btn_sure;

    /**
     * Holds whichever popup was opened last, because the inner listeners of each popup branch
     * dismiss it through this field.
     */
    private PopupWindow popupWindow;

    /**
     * Request codes for startActivityForResult; TAKE_PHOTO is also the permission request code for
     * the camera path, while the album path uses 321.
     */
    public static final int TAKE_PHOTO = 123;
    public static final int CROP_PHOTP = 111;
    public static final int IMAGE = 3;
    /**
     * Set by startTakePhoto to the external-storage photo path; saveToSystem names its private
     * copy after it, and the crop step deletes it after that copy is written.
     */
    public static File tempFile;
    /**
     * Content Uri from the MediaStore insert; the camera writes the photo here, and the crop
     * intent reads from and writes back to the same Uri.
     */
    private Uri imageruUri;
    /**
     * Timestamp base name of the current photo, reused to build the private file path in the crop
     * step.
     */
    private String filename;
    private Bitmap decodeBitmap;

    /**
     * Starts as the stored "imgPath" and is replaced by the upload response; update sends it and
     * saves it on success.
     */
    private String headImgPath;


    /**
     * Holds one entry; permissions[0] is checked and the whole array is passed to
     * requestPermissions.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public int intiLayout() {
        return R.layout.activity_user_info;
    }
    @Override
    public void initView() {
        os_title = (LinearLayout) findViewById(R.id.os_title);
        iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
        modify_name = (RelativeLayout) findViewById(R.id.modify_name);
        modify_phone = (RelativeLayout) findViewById(R.id.modify_phone);
        modify_sex = (RelativeLayout) findViewById(R.id.modify_sex);
        modify_vehicleCertification = (RelativeLayout) findViewById(R.id.modify_vehicleCertification);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_user_account = (TextView) findViewById(R.id.tv_user_account);
        tv_user_city = (TextView) findViewById(R.id.tv_user_city);
        tv_user_nick = (TextView) findViewById(R.id.tv_user_nick);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        tv_user_aht = (TextView) findViewById(R.id.tv_user_aht);
        tv_join_date = (TextView) findViewById(R.id.tv_join_date);
        btn_sure = (Button) findViewById(R.id.btn_sure);
    }
    @Override
    public void initData() {

        FlashActivity.setHight(os_title);
        iv_right.setVisibility(View.GONE);
        tv_title.setText("个人信息");
        // Read without a default; login stores the display label rather than the server value, so
        // it is shown as it is.
        String sex = SharedUtils.getInstance().getString("sex");
        headImgPath = SharedUtils.getInstance().getString("imgPath", "");
        tv_user_account.setText(SharedUtils.getInstance().getString("mobile", ""));
        tv_user_nick.setText(SharedUtils.getInstance().getString("nick_name", ""));
        tv_user_phone.setText(SharedUtils.getInstance().getString("mobile", ""));
        tv_user_sex.setText(sex);
        tv_join_date.setText(SharedUtils.getInstance().getString("create_time", ""));
        // Falls back to icon_head while loading and on failure, for example when no "imgPath" was
        // stored and the default "" is loaded.
        Glide.with(this).load(SharedUtils.getInstance().getString("imgPath", "")).
                placeholder(R.drawable.icon_head).error(R.drawable.icon_head).dontAnimate().
                into(iv_user_head);
    }
    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        modify_name.setOnClickListener(this);
        modify_phone.setOnClickListener(this);
        modify_sex.setOnClickListener(this);
        modify_vehicleCertification.setOnClickListener(this);
        iv_user_head.setOnClickListener(this);
    }

    /**
     * Each popup branch builds a new PopupWindow over the userInfo view and changes only the
     * on-screen text; the new values are sent only when btn_sure calls update.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_head: {
                //头像
                View popView = LayoutInflater.from(this).inflate(R.layout.popou_head, null, false);
                // Full-screen size makes the backdrop cover the page; setting a background
                // together with outside-touchable lets a tap outside the menu close it.
                popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                ColorDrawable drawable = new ColorDrawable(0xb0000000);
                popupWindow.setBackgroundDrawable(drawable);
                popupWindow.showAtLocation((View) findViewById(R.id.userInfo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                TextView albumView = (TextView) popView.findViewById(R.id.pop_head_album);
                TextView takeView = (TextView) popView.findViewById(R.id.pop_head_take);
                TextView cancelView = (TextView) popView.findViewById(R.id.pop_head_cancel);

                albumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        album();
                        popupWindow.dismiss();
                    }
                });
                takeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photograph();
                        popupWindow.dismiss();
                    }
                });
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
            }
            break;
            case R.id.modify_name: {
                //修改用户名
                View popView = LayoutInflater.from(this).inflate(R.layout.popu_name, null, false);
                popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Resizes for the soft keyboard so the name field is not covered while typing.
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//显示键盘遮罩
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAtLocation((View) findViewById(R.id.userInfo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


                final EditText popName = (EditText) popView.findViewById(R.id.pop_update_name);
                Button button = (Button) popView.findViewById(R.id.pop_name_ok);

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trimmed text is shown but not checked, so an empty nickname is
                        // accepted here and sent by update.
                        String name = popName.getText().toString().trim();
                        tv_user_nick.setText(name);
                        popupWindow.dismiss();
                    }
                });

            }
            break;
            case R.id.modify_sex: {
                //修改性别
                View popView = LayoutInflater.from(this).inflate(R.layout.popu_sex, null, false);
                popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAtLocation((View) findViewById(R.id.userInfo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                TextView nanView = (TextView) popView.findViewById(R.id.pop_sex_nan);
                TextView nvView = (TextView) popView.findViewById(R.id.pop_sex_nv);
                TextView cancelView = (TextView) popView.findViewById(R.id.pop_sex_cancel);

                 nanView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // Only the label changes here; update turns it into the value the server
                         // receives.
                         tv_user_sex.setText("男");
                         popupWindow.dismiss();
                     }
                 });
                nvView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_user_sex.setText("女");
                        popupWindow.dismiss();
                    }
                });
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

            }
            break;
            case R.id.btn_sure:
                //保存
                update();
                break;
            case R.id.iv_back:
                //返回
                finish();
                break;
            default:
                break;
        }
    }
    //提交修改后的用户信息
    private void update() {
        // The nickname is sent untrimmed, while the sex label is trimmed before it is compared.
        final String nick_name = tv_user_nick.getText().toString();
        final String sexText = tv_user_sex.getText().toString().trim();
        // Any label other than "男" maps to "girl": "男" sends "boy", while "女" or an empty label
        // sends "girl".
        String sex = sexText.equals("男") ? "boy" : "girl";
        // Tagged with this activity; the token comes from MainActivity and the avatar URL from the
        // last successful upload or the stored value.
        OkGo.<LzyResponse>post("https://parking-api.example/app/user/setInfo").tag(this).
                params("token", MainActivity.token).
                params("nick_name", nick_name).
                params("sex", sex).
                params("headimgurl", headImgPath).
                execute(new DialogCallback<LzyResponse>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        LzyResponse body = response.body();
                        // Code 1 is the only success case; on any other code the stored profile
                        // stays as before, so the screen shows the old values the next time
                        // initData runs.
                        if (body.code == 1) {
                            SharedUtils.getInstance().putString("nick_name", nick_name);
                            SharedUtils.getInstance().putString("sex", sexText);
                            SharedUtils.getInstance().putString("imgPath", headImgPath);
                            Toast.makeText(UserInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            // Opens MainActivity without finishing this screen.
                            Intent intent = new Intent(UserInfoActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(UserInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                        Toast.makeText(UserInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Uploads the given image file as "file", with no token, and treats data in the response as
     * the new avatar URL.
     */
    private void updateHead(File tempFile) {
        OkGo.<LzyResponse>post("https://parking-api.example/app/uploads/index").
                params("file", tempFile).
                execute(new DialogCallback<LzyResponse>(UserInfoActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        LzyResponse lzyResponse = response.body();
                        if (lzyResponse.code == 1) {
                            headImgPath = (String) lzyResponse.data;
                            // Turns backslash separators into slashes before Glide loads the URL,
                            // e.g. uploads\a.jpg becomes uploads/a.jpg.
                            headImgPath = headImgPath.replace("\\", "/");
                            Glide.with(UserInfoActivity.this).load(headImgPath).dontAnimate().placeholder(R.drawable.icon_head).
                                    error(R.drawable.icon_head).into(iv_user_head);

                        } else {
                            Toast.makeText(UserInfoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                        Toast.makeText(UserInfoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens the system image picker with request code IMAGE; below M the permission is not checked
     * at runtime.
     */
    private void album() {
        //照片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                // Argument 1 marks the album path, so a later grant reopens the picker.
                showDialogTipUserRequestPermission(1);
            } else {
                Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(albumIntent, IMAGE);
            }
        } else {
            Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(albumIntent, IMAGE);
        }
    }

    private void photograph() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                // Argument 0 marks the camera path, which maps to request code TAKE_PHOTO.
                showDialogTipUserRequestPermission(0);
            } else {
                startTakePhoto(this);
            }
        } else {
            startTakePhoto(this);
        }
    }

    /**
     * Registers the target path in MediaStore before it launches the camera, so the camera writes
     * the full-size photo to imageruUri instead of returning it in the result intent.
     */
    private void startTakePhoto(Activity activity) {
        // 跳转相机
        Intent startCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 定义照片名字
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Calendar calendar = Calendar.getInstance();
        // The pattern gives a sortable name; a shot taken at 9:05:03 ends in _09_05_03, and ".jpg"
        // is added below.
        filename = dateFormat.format(calendar.getTime());
        // 指定存储路径
        tempFile = new File(Environment.getExternalStorageDirectory(), (filename) + ".jpg");
        // 在媒体库中登记照片，取得相机的输出 Uri
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
        // The returned Uri is kept in a field because onActivityResult needs it for the crop
        // request and for decoding the result.
        imageruUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        startCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageruUri);
        activity.startActivityForResult(startCamera, TAKE_PHOTO);
    }

    /**
     * 版本大于23的时候，提示用户后动态申请权限
     */
    private void showDialogTipUserRequestPermission(final int isAlbum) {
        new AlertDialog.Builder(this).setTitle("储存权限不可用").setMessage("由于选择本地照片需要储存权限，请开启储存权限；\n否则，您将无法正常使用该软件").setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startRequestPermission(isAlbum);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false).show();

    }

    // 开始提交请求权限
    private void startRequestPermission(int isAlbum) {
        // Picks the request code that onRequestPermissionsResult uses to resume the right action.
        if (isAlbum == 1) {
            ActivityCompat.requestPermissions(this, permissions, 321);
        } else {
            ActivityCompat.requestPermissions(this, permissions, TAKE_PHOTO);
        }
    }

    // 用户权限 申请 的回调方法
    @RequiresApi(api = Build.VERSION_CODES.M)

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both branches act the same on denial: they call showDialogTipUserGoToAppSetting when no
        // rationale should be shown and finish otherwise; on a grant they start the action that
        // was interrupted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被打断时没有结果：什么也不做，用户可以再点一次
        if (grantResults.length == 0) {
            return;
        }

        // Request code 321 comes only from the album path in startRequestPermission.
        if (requestCode == 321) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 如果没有获取权限，那么可以提示用户去设置界面--->应用权限开启权限
                // 判断是否需要 向用户解释，为什么要申请该权限
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    showDialogTipUserGoToAppSetting();
                } else {
                    // 不需要提示用户关闭应用
                    finish();
                }
            } else {
                Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(albumIntent, IMAGE);
            }
        } else if (requestCode == TAKE_PHOTO) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 如果没有获取权限，那么可以提示用户去设置界面--->应用权限开启权限
                // 判断是否需要 向用户解释，为什么要申请该权限
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    showDialogTipUserGoToAppSetting();
                } else {
                    // 不需要提示用户关闭应用
                    finish();
                }
            } else {
                startTakePhoto(this);
            }
        }
    }

    private void showDialogTipUserGoToAppSetting() {

    }


    /**
     * Runs the camera and crop chain and the album result; each step reads the fields the earlier
     * step set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // Asks for a scaled crop of the photo, written back to the same imageruUri,
                    // which the CROP_PHOTP branch then decodes.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(imageruUri, "image/*");
                    intent.putExtra("scale", true);
                    intent.putExtra("output", imageruUri);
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

                // On a successful private copy the external photo is deleted, so the external file
                // remains only if that copy fails.
                if (saveToSystem(decodeBitmap)) {
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }
                // Built from the timestamp name of this shot; the bitmap is written here at JPEG
                // quality 20.
                String fileName = "/data/data/com.garletec.birdparking/files/" + filename + ".jpg";
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                decodeBitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                try {
                    FileOutputStream fos = new FileOutputStream(fileName);
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This local variable hides the static field; the upload uses the private file,
                // not the external photo.
                File tempFile = new File(fileName);

                // Rewrites the same file with the same bitmap at the same quality of 20.
                qualityCompress(decodeBitmap, tempFile);

                updateHead(tempFile);
                break;
            case IMAGE:
                if (resultCode == RESULT_OK) {
                    // Turns the picked content Uri into a file path by reading the DATA column of
                    // the first row, then uploads that file directly without cropping.
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = this.getContentResolver().query(uri, proj, null, null, null);
                    actualimagecursor.moveToFirst();
                    int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
                    String img_path = actualimagecursor.getString(actual_image_column_index);
                    actualimagecursor.close();
                    File file = new File(img_path);
                    updateHead(file);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the bitmap at quality 80 into app-private storage under tempFile's name; the stream
     * is closed by try-with-resources, and the method returns compress's result or false on any
     * exception.
     */
    private boolean saveToSystem(Bitmap bitmap) {
        try (FileOutputStream out = openFileOutput(tempFile.getName(), MODE_PRIVATE)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes a quality-20 JPEG of the bitmap to the file; a failure is only logged, so the caller
     * goes on to upload whatever the file holds.
     */
    public void qualityCompress(Bitmap bitmap, File file) {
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
