/*
 * Wires ten views of the balance layout into BalanceActivity's fields and later clears them. A
 * constructor looks up each id under a root view and writes the result into the matching field.
 * unbind must then be called once to drop those references, and a second call fails.
 */
package com.solvazo.enmoiraphone.ui.balance.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvazo.enmoiraphone.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class BalanceActivity_ViewBinding implements Unbinder {
  /**
   * Set only between binding and unbind; null afterwards marks this binding as spent.
   */
  private BalanceActivity target;

  @UiThread
  public BalanceActivity_ViewBinding(BalanceActivity target) {
    // Uses the window's decor view as the lookup root, so each id is searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BalanceActivity_ViewBinding(BalanceActivity target, View source) {
    this.target = target;

    // Lookups run in this order. Each throws IllegalStateException naming the quoted field if its
    // id is absent under source or its view is not of the given class, so earlier fields stay set
    // when a later one fails.
    target.auRl_val = Utils.findRequiredViewAsType(source, R.id.auRl_val, "field 'auRl_val'", AutoRelativeLayout.class);
    target.autoRl_reduction = Utils.findRequiredViewAsType(source, R.id.autoRl_reduction, "field 'autoRl_reduction'", AutoRelativeLayout.class);
    target.iv_reduction = Utils.findRequiredViewAsType(source, R.id.iv_reduction, "field 'iv_reduction'", ImageView.class);
    target.et_balance_val = Utils.findRequiredViewAsType(source, R.id.et_balance_val, "field 'et_balance_val'", EditText.class);
    target.autoRl_add = Utils.findRequiredViewAsType(source, R.id.autoRl_add, "field 'autoRl_add'", AutoRelativeLayout.class);
    target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    target.pb_printer_balancing = Utils.findRequiredViewAsType(source, R.id.pb_printer_balancing, "field 'pb_printer_balancing'", ProgressBar.class);
    target.tv_ready_error = Utils.findRequiredViewAsType(source, R.id.tv_ready_error, "field 'tv_ready_error'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceActivity target = this.target;
    // A second unbind reaches this check and throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from holding views after unbinding; any use of them
    // later sees null.
    target.auRl_val = null;
    target.autoRl_reduction = null;
    target.iv_reduction = null;
    target.et_balance_val = null;
    target.autoRl_add = null;
    target.iv_add = null;
    target.tv_balance = null;
    target.tv_cancel = null;
    target.pb_printer_balancing = null;
    target.tv_ready_error = null;
  }
}
