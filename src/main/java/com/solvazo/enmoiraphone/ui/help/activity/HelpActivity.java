/*
 * Help menu screen. Besides the title bar and the top strip that depends on the API level, it has
 * three rows, and each row opens one help page: first use, connecting, or operating the printer.
 * Each page is its own activity started on top of this one, so finishing a page returns here.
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

public class HelpActivity extends BaseActivity {

    @BindView(R.id.autoRl_top)
    AutoRelativeLayout autoRl_top;
    @BindView(R.id.ntb)
    NormalTitleBar ntb;
    @BindView(R.id.autoRl_first)
    AutoRelativeLayout autoRl_first;
    @BindView(R.id.autoRl_connect)
    AutoRelativeLayout autoRl_connect;
    @BindView(R.id.autoRl_control)
    AutoRelativeLayout autoRl_control;

    @Override
    public void initPresenter() {
    }

    /**
     * Plain explicit Intent with no FLAG_ACTIVITY_NEW_TASK, so the context passed should be an
     * Activity.
     */
    public static void startAction(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarMode(this, true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // On API levels below 19 (KITKAT) the top strip is GONE; from 19 up it is VISIBLE.
            autoRl_top.setVisibility(View.GONE);
        }else {
            autoRl_top.setVisibility(View.VISIBLE);
        }
        ntb.setTitleText(mContext.getString(R.string.help));
        ntb.setIvLeftVisibility(true);
        ntb.setIvLeftImageResource(R.mipmap.common_nav_back);
        // The back arrow finishes the help menu itself.
        ntb.setOnIvLeftClickListener(v -> finish());
        // Each row passes HelpActivity.this, which gives startAction the Activity context it
        // needs. This screen stays underneath the page it opens.
        autoRl_first.setOnClickListener(v -> FirstUseActivity.startAction(HelpActivity.this));
        autoRl_connect.setOnClickListener(v -> ConnectActivity.startAction(HelpActivity.this));
        autoRl_control.setOnClickListener(v -> ControlActivity.startAction(HelpActivity.this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
