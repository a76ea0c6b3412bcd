/*
 * Binds eighteen view fields of DataActivity by resource id and releases them on unbind. The
 * fields form ready, download and transfer groups, each with a progress bar, a state image and an
 * error text. Around these sit texts for download progress, print time, supplies and transfer
 * progress, the bt_re_transfer button and two layout containers. Lookup starts from the window
 * decor view in the one-argument constructor, or from a given root in the other. unbind can run
 * only once: it clears target before nulling the fields, so a repeated call throws
 * IllegalStateException.
 */
package com.solvazo.enmoiraphone.ui.work.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvazo.enmoiraphone.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class DataActivity_ViewBinding implements Unbinder {
  private DataActivity target;

  @UiThread
  public DataActivity_ViewBinding(DataActivity target) {
    // With the decor view as root, every id must exist somewhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataActivity_ViewBinding(DataActivity target, View source) {
    // target is the only state this binding keeps, and unbind uses it to reach the same activity
    // later.
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not the requested class,
    // so the layout must hold all eighteen ids with matching types.
    target.pb_data_ready_state = Utils.findRequiredViewAsType(source, R.id.pb_data_ready_state, "field 'pb_data_ready_state'", ProgressBar.class);
    target.iv_data_ready_state = Utils.findRequiredViewAsType(source, R.id.iv_data_ready_state, "field 'iv_data_ready_state'", ImageView.class);
    target.tv_data_ready_error = Utils.findRequiredViewAsType(source, R.id.tv_data_ready_error, "field 'tv_data_ready_error'", TextView.class);
    target.tv_data_download = Utils.findRequiredViewAsType(source, R.id.tv_data_download, "field 'tv_data_download'", TextView.class);
    target.pb_data_download_state = Utils.findRequiredViewAsType(source, R.id.pb_data_download_state, "field 'pb_data_download_state'", ProgressBar.class);
    target.iv_data_download_state = Utils.findRequiredViewAsType(source, R.id.iv_data_download_state, "field 'iv_data_download_state'", ImageView.class);
    target.autoRl_print_model = Utils.findRequiredViewAsType(source, R.id.autoRl_print_model, "field 'autoRl_print_model'", AutoRelativeLayout.class);
    target.tv_download_progress = Utils.findRequiredViewAsType(source, R.id.tv_download_progress, "field 'tv_download_progress'", TextView.class);
    target.tv_print_time = Utils.findRequiredViewAsType(source, R.id.tv_print_time, "field 'tv_print_time'", TextView.class);
    target.tv_supplies = Utils.findRequiredViewAsType(source, R.id.tv_supplies, "field 'tv_supplies'", TextView.class);
    target.tv_data_download_error = Utils.findRequiredViewAsType(source, R.id.tv_data_download_error, "field 'tv_data_download_error'", TextView.class);
    target.tv_data_transfer = Utils.findRequiredViewAsType(source, R.id.tv_data_transfer, "field 'tv_data_transfer'", TextView.class);
    target.pb_data_transfer_state = Utils.findRequiredViewAsType(source, R.id.pb_data_transfer_state, "field 'pb_data_transfer_state'", ProgressBar.class);
    target.iv_data_transfer_state = Utils.findRequiredViewAsType(source, R.id.iv_data_transfer_state, "field 'iv_data_transfer_state'", ImageView.class);
    target.tv_data_transfer_error = Utils.findRequiredViewAsType(source, R.id.tv_data_transfer_error, "field 'tv_data_transfer_error'", TextView.class);
    target.bt_re_transfer = Utils.findRequiredViewAsType(source, R.id.bt_re_transfer, "field 'bt_re_transfer'", Button.class);
    target.tv_transfer_process = Utils.findRequiredViewAsType(source, R.id.tv_transfer_process, "field 'tv_transfer_process'", TextView.class);
    target.autoRl_cancel = Utils.findRequiredViewAsType(source, R.id.autoRl_cancel, "field 'autoRl_cancel'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local before clearing the field keeps the activity reachable for the
    // nulling below.
    DataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views, so they can be
    // collected even if the activity object stays referenced.
    target.pb_data_ready_state = null;
    target.iv_data_ready_state = null;
    target.tv_data_ready_error = null;
    target.tv_data_download = null;
    target.pb_data_download_state = null;
    target.iv_data_download_state = null;
    target.autoRl_print_model = null;
    target.tv_download_progress = null;
    target.tv_print_time = null;
    target.tv_supplies = null;
    target.tv_data_download_error = null;
    target.tv_data_transfer = null;
    target.pb_data_transfer_state = null;
    target.iv_data_transfer_state = null;
    target.tv_data_transfer_error = null;
    target.bt_re_transfer = null;
    target.tv_transfer_process = null;
    target.autoRl_cancel = null;
  }
}
