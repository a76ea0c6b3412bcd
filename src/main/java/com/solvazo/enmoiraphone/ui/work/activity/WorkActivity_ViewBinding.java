/*
 * Binds WorkActivity's view fields to the views in its layout by id, and clears them again on
 * unbind. The one-argument constructor searches the window's decor view, so the activity's content
 * view must already be set. The two-argument form looks up each id under source and casts the view
 * to the field's type. unbind may be called once; a second call throws.
 */
package com.solvazo.enmoiraphone.ui.work.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvazo.enmoiraphone.R;
import com.youth.banner.Banner;
import com.zhy.autolayout.AutoRelativeLayout;

public class WorkActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as cleared.
     */
    private WorkActivity target;

    @UiThread
    public WorkActivity_ViewBinding(WorkActivity target) {
        // The decor view is the root of the whole window, so every id is searched across the
        // activity's full view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WorkActivity_ViewBinding(WorkActivity target, View source) {
        this.target = target;

        // Each lookup needs the id to be present and of the given class; the description string
        // names the field in the error raised when it is not.
        target.autoRl_top = Utils.findRequiredViewAsType(source, R.id.autoRl_top, "field 'autoRl_top'", AutoRelativeLayout.class);
        target.iv_return = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'iv_return'", ImageView.class);
        target.empty_view_match_parent = Utils.findRequiredViewAsType(source, R.id.empty_view_match_parent, "field 'empty_view_match_parent'", AutoRelativeLayout.class);
        target.tv_parent_title_msg = Utils.findRequiredViewAsType(source, R.id.tv_parent_title_msg, "field 'tv_parent_title_msg'", TextView.class);
        target.tv_parent_error_msg = Utils.findRequiredViewAsType(source, R.id.tv_parent_error_msg, "field 'tv_parent_error_msg'", TextView.class);
        target.autoRl_work = Utils.findRequiredViewAsType(source, R.id.autoRl_work, "field 'autoRl_work'", AutoRelativeLayout.class);
        target.empty_view_model = Utils.findRequiredViewAsType(source, R.id.empty_view_model, "field 'empty_view_model'", AutoRelativeLayout.class);
        target.tv_empty_model_title_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_model_title_msg, "field 'tv_empty_model_title_msg'", TextView.class);
        target.tv_empty_model_error_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_model_error_msg, "field 'tv_empty_model_error_msg'", TextView.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.id_banner, "field 'mBanner'", Banner.class);
        // The field tv_work_name is bound to the view with id tv_model_name.
        target.tv_work_name = Utils.findRequiredViewAsType(source, R.id.tv_model_name, "field 'tv_work_name'", TextView.class);
        target.tv_model_type = Utils.findRequiredViewAsType(source, R.id.tv_model_type, "field 'tv_model_type'", TextView.class);
        target.tv_upload_date = Utils.findRequiredViewAsType(source, R.id.tv_upload_date, "field 'tv_upload_date'", TextView.class);
        target.iv_author_head = Utils.findRequiredViewAsType(source, R.id.iv_author_head, "field 'iv_author_head'", ImageView.class);
        target.tv_author_name = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'tv_author_name'", TextView.class);
        target.tv_point_count = Utils.findRequiredViewAsType(source, R.id.tv_point_count, "field 'tv_point_count'", TextView.class);
        target.tv_work_describe = Utils.findRequiredViewAsType(source, R.id.tv_work_describe, "field 'tv_work_describe'", TextView.class);
        target.rv_work_stl_list = Utils.findRequiredViewAsType(source, R.id.rv_work_stl_list, "field 'rv_work_stl_list'", RecyclerView.class);
        target.bt_to_print = Utils.findRequiredViewAsType(source, R.id.bt_to_print, "field 'bt_to_print'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WorkActivity target = this.target;
        // The target is nulled on the first unbind, so a second call reaches this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field releases the activity's references to its views once the
        // bindings are cleared.
        target.autoRl_top = null;
        target.iv_return = null;
        target.empty_view_match_parent = null;
        target.tv_parent_title_msg = null;
        target.tv_parent_error_msg = null;
        target.autoRl_work = null;
        target.empty_view_model = null;
        target.tv_empty_model_title_msg = null;
        target.tv_empty_model_error_msg = null;
        target.mBanner = null;
        target.tv_work_name = null;
        target.tv_model_type = null;
        target.tv_upload_date = null;
        target.iv_author_head = null;
        target.tv_author_name = null;
        target.tv_point_count = null;
        target.tv_work_describe = null;
        target.rv_work_stl_list = null;
        target.bt_to_print = null;
    }
}
