/*
 * Binds five views of the help layout into HelpActivity's fields: the top strip, the title bar and
 * the three row containers. It nulls them again on unbind, which may succeed only once.
 */
package com.solvazo.enmoiraphone.ui.help.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvazo.common.commonwidget.NormalTitleBar;
import com.solvazo.enmoiraphone.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    // The lookup root is the window's decor view, so ids are found anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    // Lookups run in order, and each throws IllegalStateException if its id is absent or its view
    // has another class. Fields bound before the failure stay set.
    target.autoRl_top = Utils.findRequiredViewAsType(source, R.id.autoRl_top, "field 'autoRl_top'", AutoRelativeLayout.class);
    target.ntb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'ntb'", NormalTitleBar.class);
    target.autoRl_first = Utils.findRequiredViewAsType(source, R.id.autoRl_first, "field 'autoRl_first'", AutoRelativeLayout.class);
    target.autoRl_connect = Utils.findRequiredViewAsType(source, R.id.autoRl_connect, "field 'autoRl_connect'", AutoRelativeLayout.class);
    target.autoRl_control = Utils.findRequiredViewAsType(source, R.id.autoRl_control, "field 'autoRl_control'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws at the null check above.
    this.target = null;

    // Afterwards the activity holds none of the five views, and its click listeners can no longer
    // be reached through these fields.
    target.autoRl_top = null;
    target.ntb = null;
    target.autoRl_first = null;
    target.autoRl_connect = null;
    target.autoRl_control = null;
  }
}
