/*
 * Shows the about screen: a title bar whose back icon finishes the activity, and the app version
 * read through AppVersionUtil. The three views are assigned by AboutActivity_ViewBinding before
 * initView reads them.
 */
package com.solvazo.enmoiraphone.ui.about.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.solvazo.common.base.BaseActivity;
import com.solvazo.common.commonwidget.NormalTitleBar;
import com.solvazo.common.commonwidget.StatusBarUtil;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.util.AppVersion.AppVersionUtil;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 类描述：关于界面
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.autoRl_top)
    AutoRelativeLayout autoRl_top;

    @BindView(R.id.ntb)
    NormalTitleBar ntb;

    @BindView(R.id.tv_app_version)
    TextView tv_app_version;

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so callers are expected to pass an Activity context.
     */
    public static void startAction(Context packageContext) {
        packageContext.startActivity(new Intent(packageContext, AboutActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        // Requests the status bar mode with the flag set to true before the top layout is shown or
        // hidden.
        StatusBarUtil.setStatusBarMode(this, true);
        // API 19 以下隐藏顶部布局
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            autoRl_top.setVisibility(View.GONE);
        } else {
            autoRl_top.setVisibility(View.VISIBLE);
        }

        ntb.setTitleText(getString(R.string.about));
        ntb.setIvLeftVisibility(true);
        ntb.setIvLeftImageResource(R.mipmap.common_nav_back);
        // The back icon only finishes this screen; nothing is returned to the caller.
        ntb.setOnIvLeftClickListener(v -> finish());

        // 版本号
        String appVersionName = AppVersionUtil.getVersionFromXml(this);
        // Prefixes the version name, so "1.2.0" is shown as "V 1.2.0".
        tv_app_version.setText("V " + appVersionName);
    }
}
