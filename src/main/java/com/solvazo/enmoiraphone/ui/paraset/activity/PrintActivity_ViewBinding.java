/*
 * Binds the nine view fields of PrintActivity to their views by resource id and clears them again
 * on unbind. The one-argument constructor searches the activity's window decor view, while the
 * two-argument form searches any root it is given. unbind can run only once, because it clears
 * target and a second call then throws IllegalStateException.
 */
package com.solvazo.enmoiraphone.ui.paraset.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvazo.common.commonwidget.NormalTitleBar;
import com.solvazo.enmoiraphone.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class PrintActivity_ViewBinding implements Unbinder {
  private PrintActivity target;

  @UiThread
  public PrintActivity_ViewBinding(PrintActivity target) {
    // The decor view holds the whole activity layout, so each id is searched across the full
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrintActivity_ViewBinding(PrintActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or the view has another type, and the
    // quoted field name appears in that error.
    target.autoRl_top = Utils.findRequiredViewAsType(source, R.id.autoRl_top, "field 'autoRl_top'", AutoRelativeLayout.class);
    target.ntb = Utils.findRequiredViewAsType(source, R.id.ntb, "field 'ntb'", NormalTitleBar.class);
    target.rb_low = Utils.findRequiredViewAsType(source, R.id.rb_low, "field 'rb_low'", RadioButton.class);
    target.rb_middle = Utils.findRequiredViewAsType(source, R.id.rb_middle, "field 'rb_middle'", RadioButton.class);
    target.autoRl_low = Utils.findRequiredViewAsType(source, R.id.autoRl_low, "field 'autoRl_low'", AutoRelativeLayout.class);
    target.autoRl_middle = Utils.findRequiredViewAsType(source, R.id.autoRl_middle, "field 'autoRl_middle'", AutoRelativeLayout.class);
    target.cb_memory = Utils.findRequiredViewAsType(source, R.id.cb_memory, "field 'cb_memory'", CheckBox.class);
    target.bt_to_print = Utils.findRequiredViewAsType(source, R.id.bt_to_print, "field 'bt_to_print'", Button.class);
    target.autoRl_prompt = Utils.findRequiredViewAsType(source, R.id.autoRl_prompt, "field 'autoRl_prompt'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first sends any later call into the exception branch above.
    this.target = null;

    // Nulling the fields lets the views be collected even while the activity object is still
    // referenced.
    target.autoRl_top = null;
    target.ntb = null;
    target.rb_low = null;
    target.rb_middle = null;
    target.autoRl_low = null;
    target.autoRl_middle = null;
    target.cb_memory = null;
    target.bt_to_print = null;
    target.autoRl_prompt = null;
  }
}
