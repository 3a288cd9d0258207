/*
 * Base for screens that take or pick photos, adding one helper that turns a crop result into a
 * Bitmap.
 */
package com.garletec.birdparking.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、选图界面的基类；权限和图片结果由各界面自己处理，裁剪好的图用 croppedImage 读
 */
public abstract class BaseCameraActivity extends BaseActivity {

    /** 裁剪界面返回后读出 uri 里裁剪好的图；取消了裁剪或图读不出来时为 null */
    protected Bitmap croppedImage(int resultCode, Uri uri) {
        // Any result other than OK, such as a cancelled crop, returns null without opening the
        // uri.
        if (resultCode != RESULT_OK) {
            return null;
        }
        // try-with-resources closes the stream, and decodeStream returns null when the data is not
        // an image.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
