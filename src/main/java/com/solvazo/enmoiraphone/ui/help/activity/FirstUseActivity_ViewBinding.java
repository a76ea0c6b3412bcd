/*
 * Binds FirstUseActivity's top strip and title bar into its fields and nulls both on unbind; a
 * second unbind throws.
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

public class FirstUseActivity_ViewBinding implements Unbinder {
  private FirstUseActivity target;

  @UiThread
  public FirstUseActivity_ViewBinding(FirstUseActivity target) {
    // Uses the decor view so that lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirstUseActivity_ViewBinding(FirstUseActivity target, View source) {
    this.target = target;

    // An absent id or a view of another class makes this throw IllegalStateException naming the
    // field.
    target.autoRl_top = Utils.findRequiredViewAsType(source, R.id.autoRl_top, "field 'autoRl_top'", AutoRelativeLayout.class);
    target.ntb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'ntb'", NormalTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstUseActivity target = this.target;
    // Reached on a repeated unbind, after the first call has set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoRl_top = null;
    target.ntb = null;
  }
}
