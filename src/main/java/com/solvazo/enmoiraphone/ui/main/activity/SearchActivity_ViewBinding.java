/*
 * Connects SearchActivity's five view fields to the views with matching ids, and clears them on
 * unbind. Each lookup throws, naming the field, when the id is absent or the view has another
 * type.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvazo.enmoiraphone.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class SearchActivity_ViewBinding implements Unbinder
{
    private SearchActivity target;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target)
    {
        // Uses the window's decor view as the root, so the layout must be set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target, View source)
    {
        this.target = target;

        target.autoRl_search = Utils.findRequiredViewAsType(source, R.id.autoRl_search, "field 'autoRl_search'", AutoRelativeLayout.class);
        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
        target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
        target.iv_clear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
        target.tv_clear_search = Utils.findRequiredViewAsType(source, R.id.tv_clear_search, "field 'tv_clear_search'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        SearchActivity target = this.target;
        // A second unbind throws because target is already null. SearchActivity.onDestroy calls
        // unbind once, through the Unbinder kept from ButterKnife.bind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.autoRl_search = null;
        target.et_search = null;
        target.iv_search = null;
        target.iv_clear = null;
        target.tv_clear_search = null;
    }
}
