/*
 * Connects MainActivity's three menu fields to views in a layout and clears them again. Each
 * lookup needs a view with that id and type; otherwise ButterKnife throws with the quoted field
 * name in its message.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvazo.enmoiraphone.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class MainActivity_ViewBinding implements Unbinder
{
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target)
    {
        // Looks the views up in the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source)
    {
        this.target = target;

        target.menu_model = Utils.findRequiredViewAsType(source, R.id.menu_model, "field 'menu_model'", AutoRelativeLayout.class);
        target.menu_printer_state = Utils.findRequiredViewAsType(source, R.id.menu_printer_state, "field 'menu_printer_state'", ImageView.class);
        target.menu_setting = Utils.findRequiredViewAsType(source, R.id.menu_setting, "field 'menu_setting'", AutoRelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        MainActivity target = this.target;
        // unbind works once: it nulls target first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menu_model = null;
        target.menu_printer_state = null;
        target.menu_setting = null;
    }
}
