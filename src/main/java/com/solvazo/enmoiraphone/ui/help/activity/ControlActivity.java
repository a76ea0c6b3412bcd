/*
 * Static help screen on operating the printer. It shows its layout, a title bar with a back arrow
 * that finishes the screen, and a top strip shown or hidden by API level.
 */
package com.solvazo.enmoiraphone.ui.help.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.solvazo.common.base.BaseActivity;
import com.solvazo.common.commonwidget.NormalTitleBar;
import com.solvazo.common.commonwidget.StatusBarUtil;
import com.solvazo.enmoiraphone.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class ControlActivity extends BaseActivity {
    @BindView(R.id.autoRl_top)
    AutoRelativeLayout autoRl_top;
    @BindView(R.id.ntb)
    NormalTitleBar ntb;

    @Override
    public void initPresenter() {
    }

    /**
     * Starts the screen with a plain explicit Intent. With no FLAG_ACTIVITY_NEW_TASK, the context
     * should be an Activity.
     */
    public static void startAction(Context context) {
        context.startActivity(new Intent(context, ControlActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_control;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarMode(this, true);
        // On API 18 or lower the top strip is GONE and collapses. From API 19 (KITKAT) up it is
        // VISIBLE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            autoRl_top.setVisibility(View.GONE);
        }else {
            autoRl_top.setVisibility(View.VISIBLE);
        }
        ntb.setTitleText(mContext.getString(R.string.how_operate_printer));
        ntb.setIvLeftVisibility(true);
        ntb.setIvLeftImageResource(R.mipmap.common_nav_back);
        // Tapping the back arrow finishes this screen, so the one underneath shows again.
        ntb.setOnIvLeftClickListener(v -> finish());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only delegates to the superclass.
        super.onCreate(savedInstanceState);
    }
}
