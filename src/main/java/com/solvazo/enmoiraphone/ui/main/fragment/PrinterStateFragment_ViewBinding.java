/*
 * Copies twenty-seven views from an inflated layout into package-visible fields of a
 * PrinterStateFragment, and later clears them. The views include containers, buttons, image
 * buttons, a printer ListView, two progress bars and a RoundFrameLayout. The constructor resolves
 * each id under source, casts it to the stated class and assigns it straight to the fragment.
 * unbind nulls the same fields in the same order and forgets the fragment. Construct once after
 * the fragment's view is inflated, then call unbind at most once when that view is released.
 */
package com.solvazo.enmoiraphone.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvazo.common.commonwidget.RoundFrameLayout;
import com.solvazo.enmoiraphone.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class PrinterStateFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null only by unbind; the null value is how a repeated
   * unbind is detected.
   */
  private PrinterStateFragment target;

  @UiThread
  public PrinterStateFragment_ViewBinding(PrinterStateFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing under source or the view is of another class, naming
    // the quoted field in the error; because the lookups run in sequence, a throw leaves all
    // fields above it already assigned.
    target.autoRl_top = Utils.findRequiredViewAsType(source, R.id.autoRl_top, "field 'autoRl_top'", AutoRelativeLayout.class);
    target.autoRl_top2 = Utils.findRequiredViewAsType(source, R.id.autoRl_top2, "field 'autoRl_top2'", AutoRelativeLayout.class);
    target.autoRl_un_connect = Utils.findRequiredViewAsType(source, R.id.autoRl_un_connect, "field 'autoRl_un_connect'", AutoRelativeLayout.class);
    target.autoRl_connected = Utils.findRequiredViewAsType(source, R.id.autoRl_connected, "field 'autoRl_connected'", AutoRelativeLayout.class);
    target.tv_connect_printer = Utils.findRequiredViewAsType(source, R.id.tv_connect_printer, "field 'tv_connect_printer'", TextView.class);
    // pb_printer_search and progress_bar_print are separate ProgressBar fields bound from
    // different ids, so code using them must pick the right one.
    target.pb_printer_search = Utils.findRequiredViewAsType(source, R.id.pb_printer_search, "field 'pb_printer_search'", ProgressBar.class);
    target.bt_to_print = Utils.findRequiredViewAsType(source, R.id.bt_to_print, "field 'bt_to_print'", Button.class);
    // The field name differs from the id: mPrinterLv is bound to R.id.lv_printer, and the error
    // message uses the field name, not the id.
    target.mPrinterLv = Utils.findRequiredViewAsType(source, R.id.lv_printer, "field 'mPrinterLv'", ListView.class);
    target.iv_stop = Utils.findRequiredViewAsType(source, R.id.iv_stop, "field 'iv_stop'", ImageView.class);
    target.iv_suspend = Utils.findRequiredViewAsType(source, R.id.iv_suspend, "field 'iv_suspend'", ImageView.class);
    target.iv_continue = Utils.findRequiredViewAsType(source, R.id.iv_continue, "field 'iv_continue'", ImageView.class);
    target.iv_material_in = Utils.findRequiredViewAsType(source, R.id.iv_material_in, "field 'iv_material_in'", ImageView.class);
    target.iv_material_stop_in = Utils.findRequiredViewAsType(source, R.id.iv_material_stop_in, "field 'iv_material_stop_in'", ImageView.class);
    target.iv_material_out = Utils.findRequiredViewAsType(source, R.id.iv_material_out, "field 'iv_material_out'", ImageView.class);
    target.iv_material_stop_out = Utils.findRequiredViewAsType(source, R.id.iv_material_stop_out, "field 'iv_material_stop_out'", ImageView.class);
    target.autoRl_printer_un_connect = Utils.findRequiredViewAsType(source, R.id.autoRl_printer_un_connect, "field 'autoRl_printer_un_connect'", AutoRelativeLayout.class);
    target.autoRl_printer = Utils.findRequiredViewAsType(source, R.id.autoRl_printer, "field 'autoRl_printer'", AutoRelativeLayout.class);
    target.iv_break_off = Utils.findRequiredViewAsType(source, R.id.iv_break_off, "field 'iv_break_off'", ImageView.class);
    target.autoRl_empty = Utils.findRequiredViewAsType(source, R.id.autoRl_empty, "field 'autoRl_empty'", AutoRelativeLayout.class);
    target.autoRl_printer_list = Utils.findRequiredViewAsType(source, R.id.autoRl_printer_list, "field 'autoRl_printer_list'", AutoRelativeLayout.class);
    target.autoRl_to_one = Utils.findRequiredViewAsType(source, R.id.autoRl_to_one, "field 'autoRl_to_one'", AutoRelativeLayout.class);
    target.iv_to_one = Utils.findRequiredViewAsType(source, R.id.iv_to_one, "field 'iv_to_one'", ImageView.class);
    target.tv_to_one = Utils.findRequiredViewAsType(source, R.id.tv_to_one, "field 'tv_to_one'", TextView.class);
    target.iv_model_cover = Utils.findRequiredViewAsType(source, R.id.iv_model_cover, "field 'iv_model_cover'", ImageView.class);
    target.progress_bar_print = Utils.findRequiredViewAsType(source, R.id.progress_bar_print, "field 'progress_bar_print'", ProgressBar.class);
    // RoundFrameLayout is the common-widget class, so the view under R.id.roundFrameLayout must be
    // that class or a subclass of it, or the cast check fails.
    target.roundFrameLayout = Utils.findRequiredViewAsType(source, R.id.roundFrameLayout, "field 'roundFrameLayout'", RoundFrameLayout.class);
    target.bt_to_balance = Utils.findRequiredViewAsType(source, R.id.bt_to_balance, "field 'bt_to_balance'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Working on a local copy keeps the fragment in hand while the field that referenced it is
    // cleared.
    PrinterStateFragment target = this.target;
    // Calling unbind twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared so the binder no longer pins the fragment in memory.
    this.target = null;

    // Must clear exactly the fields the constructor set; one left out would keep its view
    // referenced by the fragment after the layout is discarded.
    target.autoRl_top = null;
    target.autoRl_top2 = null;
    target.autoRl_un_connect = null;
    target.autoRl_connected = null;
    target.tv_connect_printer = null;
    target.pb_printer_search = null;
    target.bt_to_print = null;
    // Cleared under its field name; the id it was bound from is R.id.lv_printer.
    target.mPrinterLv = null;
    target.iv_stop = null;
    target.iv_suspend = null;
    target.iv_continue = null;
    target.iv_material_in = null;
    target.iv_material_stop_in = null;
    target.iv_material_out = null;
    target.iv_material_stop_out = null;
    target.autoRl_printer_un_connect = null;
    target.autoRl_printer = null;
    target.iv_break_off = null;
    target.autoRl_empty = null;
    target.autoRl_printer_list = null;
    target.autoRl_to_one = null;
    target.iv_to_one = null;
    target.tv_to_one = null;
    target.iv_model_cover = null;
    target.progress_bar_print = null;
    target.roundFrameLayout = null;
    target.bt_to_balance = null;
  }
}
