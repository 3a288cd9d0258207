/*
 * Shows a progress dialog for as long as a request runs. The dialog is built once in the
 * constructor from the calling activity, shown in onStart and dismissed in onFinish, while JSON
 * parsing comes from JsonCallback.
 */
package com.garletec.birdparking.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.lzy.okgo.request.base.Request;

/**
 * 请求期间显示进度对话框
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {

    private ProgressDialog dialog;

    public DialogCallback(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请求网络中...");
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // The isShowing check stops a second onStart from showing the same dialog again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        // Dismissing only when showing makes a repeated onFinish harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
