/*
 * Stand-in for Umeng share 6 (com.umeng.socialize), which no registry serves: only the members the app
 * calls. Sharing is a service these machines lack: share() tells the callback that no share app is
 * installed. The content is taken and not sent anywhere.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction withSubject(String subject) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    /** 没有可分享的应用：回调 onError */
    public void share() {
        if (callback != null) {
            callback.onError(platform, new Throwable("没有安装可分享的应用"));
        }
    }
}
