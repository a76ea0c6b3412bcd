/*
 * Copies nineteen views from an inflated layout into package-visible fields of a ModelFragment,
 * and later clears them. The constructor looks up each id under source, casts the view to the
 * stated class and stores it straight into the fragment. unbind nulls the same fields and drops
 * this binder's reference to the fragment. The calls must come in order: construct once after the
 * view exists, then unbind at most once when that view is torn down.
 */
package com.solvazo.enmoiraphone.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvazo.enmoiraphone.R;
import com.jimi_wu.ptlrecyclerview.PullToLoad.PullToLoadRecyclerView;
import com.zhy.autolayout.AutoRelativeLayout;

public class ModelFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its sign that the bindings are
   * already cleared.
   */
  private ModelFragment target;

  @UiThread
  public ModelFragment_ViewBinding(ModelFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class, and the quoted field name goes into that message. Lookups run top to bottom, so
    // a failure part-way leaves the earlier fields already set on the fragment.
    target.autoRl_top = Utils.findRequiredViewAsType(source, R.id.autoRl_top, "field 'autoRl_top'", AutoRelativeLayout.class);
    target.autoRl_header = Utils.findRequiredViewAsType(source, R.id.autoRl_header, "field 'autoRl_header'", AutoRelativeLayout.class);
    target.empty_view_match_parent = Utils.findRequiredViewAsType(source, R.id.empty_view_match_parent, "field 'empty_view_match_parent'", AutoRelativeLayout.class);
    target.tv_parent_title_msg = Utils.findRequiredViewAsType(source, R.id.tv_parent_title_msg, "field 'tv_parent_title_msg'", TextView.class);
    target.tv_parent_error_msg = Utils.findRequiredViewAsType(source, R.id.tv_parent_error_msg, "field 'tv_parent_error_msg'", TextView.class);
    target.autoRl_search = Utils.findRequiredViewAsType(source, R.id.autoRl_search, "field 'autoRl_search'", AutoRelativeLayout.class);
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", TextView.class);
    target.tv_clear_search = Utils.findRequiredViewAsType(source, R.id.tv_clear_search, "field 'tv_clear_search'", TextView.class);
    target.autoRl_type = Utils.findRequiredViewAsType(source, R.id.autoRl_type, "field 'autoRl_type'", AutoRelativeLayout.class);
    target.iv_menu_style_selected = Utils.findRequiredViewAsType(source, R.id.iv_menu_style_selected, "field 'iv_menu_style_selected'", ImageView.class);
    target.iv_menu_style = Utils.findRequiredViewAsType(source, R.id.iv_menu_style, "field 'iv_menu_style'", ImageView.class);
    target.tv_type = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tv_type'", TextView.class);
    target.autoRl_banner_work = Utils.findRequiredViewAsType(source, R.id.autoRl_banner_work, "field 'autoRl_banner_work'", AutoRelativeLayout.class);
    target.empty_view_banner_work = Utils.findRequiredViewAsType(source, R.id.empty_view_banner_work, "field 'empty_view_banner_work'", AutoRelativeLayout.class);
    target.tv_empty_banner_work_title_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_banner_work_title_msg, "field 'tv_empty_banner_work_title_msg'", TextView.class);
    target.tv_empty_banner_work_error_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_banner_work_error_msg, "field 'tv_empty_banner_work_error_msg'", TextView.class);
    target.autoRl_work = Utils.findRequiredViewAsType(source, R.id.autoRl_work, "field 'autoRl_work'", AutoRelativeLayout.class);
    target.rcv = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", PullToLoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the field into a local lets the check and every clear below act on one value, even
    // though the field itself is reset first.
    ModelFragment target = this.target;
    // A second unbind throws rather than passing silently, so a doubled teardown shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields so this binder stops keeping the fragment reachable.
    this.target = null;

    // This list must match the constructor field for field; a view bound there but not cleared
    // here would stay referenced by the fragment after its layout is gone.
    target.autoRl_top = null;
    target.autoRl_header = null;
    target.empty_view_match_parent = null;
    target.tv_parent_title_msg = null;
    target.tv_parent_error_msg = null;
    target.autoRl_search = null;
    target.iv_search = null;
    target.et_search = null;
    target.tv_clear_search = null;
    target.autoRl_type = null;
    target.iv_menu_style_selected = null;
    target.iv_menu_style = null;
    target.tv_type = null;
    target.autoRl_banner_work = null;
    target.empty_view_banner_work = null;
    target.tv_empty_banner_work_title_msg = null;
    target.tv_empty_banner_work_error_msg = null;
    target.autoRl_work = null;
    target.rcv = null;
  }
}
