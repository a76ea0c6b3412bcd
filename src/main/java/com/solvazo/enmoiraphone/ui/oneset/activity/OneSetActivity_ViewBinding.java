/*
 * Connects OneSetActivity's view fields to the views in its layout and later clears them. The
 * one-argument constructor uses the window's decor view as the root. The two-argument constructor
 * looks up each view by id under that root and fails if any view is absent or of another type.
 * unbind sets every field back to null and drops the activity reference, so a second call throws.
 */
package com.solvazo.enmoiraphone.ui.oneset.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvazo.common.commonwidget.NormalTitleBar;
import com.solvazo.enmoiraphone.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class OneSetActivity_ViewBinding implements Unbinder {
  private OneSetActivity target;

  @UiThread
  public OneSetActivity_ViewBinding(OneSetActivity target) {
    // The activity's content must already be set, since every view is searched for under its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OneSetActivity_ViewBinding(OneSetActivity target, View source) {
    this.target = target;

    // The string names the field in the error raised when the id is missing or the view has the
    // wrong type.
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", AutoRelativeLayout.class);
    target.autoRl_top = Utils.findRequiredViewAsType(source, R.id.autoRl_top, "field 'autoRl_top'", AutoRelativeLayout.class);
    target.ntb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'ntb'", NormalTitleBar.class);
    target.tv_wifi_name = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'tv_wifi_name'", TextView.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", EditText.class);
    target.cb_pwd_eye = Utils.findRequiredViewAsType(source, R.id.cb_pwd_eye, "field 'cb_pwd_eye'", CheckBox.class);
    target.cb_df2 = Utils.findRequiredViewAsType(source, R.id.cb_df2, "field 'cb_df2'", CheckBox.class);
    target.cb_df3 = Utils.findRequiredViewAsType(source, R.id.cb_df3, "field 'cb_df3'", CheckBox.class);
    target.bt_to_start_set = Utils.findRequiredViewAsType(source, R.id.bt_to_start_set, "field 'bt_to_start_set'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OneSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so callbacks that still run, such as
    // onNetChange, must check them first.
    target.rl_root = null;
    target.autoRl_top = null;
    target.ntb = null;
    target.tv_wifi_name = null;
    target.et_pwd = null;
    target.cb_pwd_eye = null;
    target.cb_df2 = null;
    target.cb_df3 = null;
    target.bt_to_start_set = null;
  }
}
