/*
 * Binds the views of a NavigationAdapter layout to the adapter's fields, then releases them. The
 * constructor looks each view up by id under the given source view and stores it in the matching
 * field of the target. There are eight numbered item slots (icon, name and row container each),
 * plus one more container. unbind() nulls the same fields and may run only once per binding, since
 * it clears the stored target before releasing anything.
 */
package com.garletec.birdparking.merchant_stores.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garletec.birdparking.R;

public class NavigationAdapter_ViewBinding implements Unbinder {
  /**
   * The adapter being bound; it is non-null from construction until unbind(), and null afterwards
   * marks the bindings as already cleared.
   */
  private NavigationAdapter target;

  @UiThread
  public NavigationAdapter_ViewBinding(NavigationAdapter target, View source) {
    this.target = target;

    // Slots 1 to 8 follow one pattern: iv_iconN goes to ivIconN, tv_nameN to tvNameN and ll_itemN
    // to llItemN; adding or dropping a slot means editing both this constructor and unbind().
    target.ivIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_icon1, "field 'ivIcon1'", ImageView.class);
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'tvName1'", TextView.class);
    target.llItem1 = Utils.findRequiredViewAsType(source, R.id.ll_item1, "field 'llItem1'", LinearLayout.class);
    target.ivIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_icon2, "field 'ivIcon2'", ImageView.class);
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tv_name2, "field 'tvName2'", TextView.class);
    target.llItem2 = Utils.findRequiredViewAsType(source, R.id.ll_item2, "field 'llItem2'", LinearLayout.class);
    target.ivIcon3 = Utils.findRequiredViewAsType(source, R.id.iv_icon3, "field 'ivIcon3'", ImageView.class);
    target.tvName3 = Utils.findRequiredViewAsType(source, R.id.tv_name3, "field 'tvName3'", TextView.class);
    target.llItem3 = Utils.findRequiredViewAsType(source, R.id.ll_item3, "field 'llItem3'", LinearLayout.class);
    target.ivIcon4 = Utils.findRequiredViewAsType(source, R.id.iv_icon4, "field 'ivIcon4'", ImageView.class);
    target.tvName4 = Utils.findRequiredViewAsType(source, R.id.tv_name4, "field 'tvName4'", TextView.class);
    target.llItem4 = Utils.findRequiredViewAsType(source, R.id.ll_item4, "field 'llItem4'", LinearLayout.class);
    target.ivIcon5 = Utils.findRequiredViewAsType(source, R.id.iv_icon5, "field 'ivIcon5'", ImageView.class);
    target.tvName5 = Utils.findRequiredViewAsType(source, R.id.tv_name5, "field 'tvName5'", TextView.class);
    target.llItem5 = Utils.findRequiredViewAsType(source, R.id.ll_item5, "field 'llItem5'", LinearLayout.class);
    target.ivIcon6 = Utils.findRequiredViewAsType(source, R.id.iv_icon6, "field 'ivIcon6'", ImageView.class);
    target.tvName6 = Utils.findRequiredViewAsType(source, R.id.tv_name6, "field 'tvName6'", TextView.class);
    target.llItem6 = Utils.findRequiredViewAsType(source, R.id.ll_item6, "field 'llItem6'", LinearLayout.class);
    target.ivIcon7 = Utils.findRequiredViewAsType(source, R.id.iv_icon7, "field 'ivIcon7'", ImageView.class);
    target.tvName7 = Utils.findRequiredViewAsType(source, R.id.tv_name7, "field 'tvName7'", TextView.class);
    target.llItem7 = Utils.findRequiredViewAsType(source, R.id.ll_item7, "field 'llItem7'", LinearLayout.class);
    target.ivIcon8 = Utils.findRequiredViewAsType(source, R.id.iv_icon8, "field 'ivIcon8'", ImageView.class);
    target.tvName8 = Utils.findRequiredViewAsType(source, R.id.tv_name8, "field 'tvName8'", TextView.class);
    target.llItem8 = Utils.findRequiredViewAsType(source, R.id.ll_item8, "field 'llItem8'", LinearLayout.class);
    // This id does not follow the field's name: the layout's ll_vp_two ends up in llLine2, so
    // renaming either side needs this line changed too.
    target.llLine2 = Utils.findRequiredViewAsType(source, R.id.ll_vp_two, "field 'llLine2'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationAdapter target = this.target;
    // A second unbind() on the same binding fails here, because the previous call has already
    // nulled the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is cleared before the fields, so the binding no longer holds the
    // adapter even while its fields are being nulled.
    this.target = null;

    // Nulling every bound field lets the adapter drop its references to the inflated views, so
    // they can be released independently of the adapter.
    target.ivIcon1 = null;
    target.tvName1 = null;
    target.llItem1 = null;
    target.ivIcon2 = null;
    target.tvName2 = null;
    target.llItem2 = null;
    target.ivIcon3 = null;
    target.tvName3 = null;
    target.llItem3 = null;
    target.ivIcon4 = null;
    target.tvName4 = null;
    target.llItem4 = null;
    target.ivIcon5 = null;
    target.tvName5 = null;
    target.llItem5 = null;
    target.ivIcon6 = null;
    target.tvName6 = null;
    target.llItem6 = null;
    target.ivIcon7 = null;
    target.tvName7 = null;
    target.llItem7 = null;
    target.ivIcon8 = null;
    target.tvName8 = null;
    target.llItem8 = null;
    target.llLine2 = null;
  }
}
