/*
 * Builds an alert dialog titled with a coupon label, whose body is the dialog_share layout: a
 * preview image loaded from the given URL above four share options.
 */
package com.garletec.birdparking.merchant_stores.Dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garletec.birdparking.R;

public class ShareDialog extends AlertDialog {
    /**
     * The four share rows are public and get no listeners here; code holding the dialog reaches
     * them directly.
     */
    public LinearLayout ll_share_wx;
    public LinearLayout ll_share_qq;
    public LinearLayout ll_share_pyq;
    public LinearLayout ll_share_qqz;
    public ShareDialog(@NonNull Context context, String img) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share,null);
        this.setView(view);

        setTitle("门店优惠券");
        ImageView imageView = (ImageView) view.findViewById(R.id.shared_img);
        ll_share_wx = (LinearLayout) view.findViewById(R.id.ll_share_wx);
        ll_share_qq = (LinearLayout) view.findViewById(R.id.ll_share_qq);
        ll_share_pyq = (LinearLayout) view.findViewById(R.id.ll_share_pyq);
        ll_share_qqz = (LinearLayout) view.findViewById(R.id.ll_share_qqz);

        // Glide shows the loading placeholder until img has been fetched, so the picture can
        // appear after the dialog is already on screen.
        Glide.with(context).load(img).placeholder(R.mipmap.bga_refresh_loading01).into(imageView);
    }

}
