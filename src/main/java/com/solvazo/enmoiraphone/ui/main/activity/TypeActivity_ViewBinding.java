/*
 * Binds TypeActivity's three annotated view fields to views looked up by id in a source view, and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as the
 * source. unbind can succeed only once per binding.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvazo.enmoiraphone.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class TypeActivity_ViewBinding implements Unbinder {
  private TypeActivity target;

  @UiThread
  public TypeActivity_ViewBinding(TypeActivity target) {
    // Searches the whole window, so the activity's content view must already be set when this
    // runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TypeActivity_ViewBinding(TypeActivity target, View source) {
    this.target = target;

    target.autoRl_top = Utils.findRequiredViewAsType(source, R.id.autoRl_top, "field 'autoRl_top'", AutoRelativeLayout.class);
    target.autoRl_parent = Utils.findRequiredViewAsType(source, R.id.autoRl_parent, "field 'autoRl_parent'", AutoRelativeLayout.class);
    target.mTypeLv = Utils.findRequiredViewAsType(source, R.id.lv_type, "field 'mTypeLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TypeActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoRl_top = null;
    target.autoRl_parent = null;
    target.mTypeLv = null;
  }
}
