/*
 * Copies the seven SettingFragment views from an inflated layout into its fields, and later nulls
 * them. Build it once after inflation, then call unbind at most once; a second call throws.
 */
package com.solvazo.enmoiraphone.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvazo.common.commonwidget.NormalTitleBar;
import com.solvazo.enmoiraphone.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view is not of the
    // stated class.
    target.autoRl_top = Utils.findRequiredViewAsType(source, R.id.autoRl_top, "field 'autoRl_top'", AutoRelativeLayout.class);
    target.ntb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'ntb'", NormalTitleBar.class);
    target.autoRl_print = Utils.findRequiredViewAsType(source, R.id.autoRl_print, "field 'autoRl_print'", AutoRelativeLayout.class);
    target.autoRl_clear = Utils.findRequiredViewAsType(source, R.id.autoRl_clear, "field 'autoRl_clear'", AutoRelativeLayout.class);
    target.tv_clear_size = Utils.findRequiredViewAsType(source, R.id.tv_clear_size, "field 'tv_clear_size'", TextView.class);
    target.autoRl_help = Utils.findRequiredViewAsType(source, R.id.autoRl_help, "field 'autoRl_help'", AutoRelativeLayout.class);
    target.autoRl_about = Utils.findRequiredViewAsType(source, R.id.autoRl_about, "field 'autoRl_about'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binder releases the fragment, and so a later unbind fails
    // the null check.
    this.target = null;

    target.autoRl_top = null;
    target.ntb = null;
    target.autoRl_print = null;
    target.autoRl_clear = null;
    target.tv_clear_size = null;
    target.autoRl_help = null;
    target.autoRl_about = null;
  }
}
