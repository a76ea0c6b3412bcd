/*
 * Settings screen built on BaseFragment and inflated from fragment_setting. It shows a title bar
 * and a cache-size label, and four tappable rows: print settings, clear cache, help and about.
 * initView registers this fragment as the click listener for all four rows, and onClick picks the
 * action by view id. The cache-size label is filled in initView and again each time the fragment
 * is shown after being hidden, so it reflects files added while the screen was away.
 */
package com.solvazo.enmoiraphone.ui.main.fragment;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.solvazo.common.base.BaseFragment;
import com.solvazo.common.commonwidget.NormalTitleBar;
import com.solvazo.common.commonwidget.StatusBarUtil;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.ui.about.activity.AboutActivity;
import com.solvazo.enmoiraphone.ui.help.activity.HelpActivity;
import com.solvazo.enmoiraphone.ui.paraset.activity.PrintActivity;
import com.solvazo.enmoiraphone.util.SDcardUtil;
import com.zhy.autolayout.AutoRelativeLayout;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.autoRl_top)
    AutoRelativeLayout autoRl_top;

    @BindView(R.id.ntb)
    NormalTitleBar ntb;
    @BindView(R.id.autoRl_print)
    AutoRelativeLayout autoRl_print;
    @BindView(R.id.autoRl_clear)
    AutoRelativeLayout autoRl_clear;
    @BindView(R.id.tv_clear_size)
    TextView tv_clear_size;
    @BindView(R.id.autoRl_help)
    AutoRelativeLayout autoRl_help;
    @BindView(R.id.autoRl_about)
    AutoRelativeLayout autoRl_about;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarMode(getActivity(), true);
        // The top strip is shown only on API level 19 (KITKAT) and above; on older devices it is
        // removed from layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            autoRl_top.setVisibility(View.GONE);
        } else {
            autoRl_top.setVisibility(View.VISIBLE);
        }

        ntb.setTitleText(getString(R.string.settings));
        ntb.setIvLeftVisibility(false);

        // 计算缓存大小
        tv_clear_size.setText("(" + SDcardUtil.getCacheSize() + ")");

        // All four rows share one listener, so onClick has to tell them apart by view id.
        autoRl_print.setOnClickListener(this);
        autoRl_clear.setOnClickListener(this);
        autoRl_help.setOnClickListener(this);
        autoRl_about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.autoRl_print:
                PrintActivity.startAction(getActivity(), getString(R.string.print_set_title));
                break;
            case R.id.autoRl_clear:// 清除缓存
                // The progress dialog is opened with false, and it stays up until the delayed
                // block below stops it.
                startProgressDialog(getContext().getString(R.string.clear_cache_ing), false);
                // A Handler built without a looper uses the current thread's looper; here that is
                // the click thread, so the clearing and the UI updates run there after a fixed
                // 2000 ms wait.
                new Handler().postDelayed(() -> {
                    SDcardUtil.clearCache();
                    stopProgressDialog();
                    // The label is set to a fixed zero value, not recomputed with getCacheSize.
                    tv_clear_size.setText("(0.0MB)");
                }, 2000);
                break;
            case R.id.autoRl_help:
                HelpActivity.startAction(getActivity());
                break;
            case R.id.autoRl_about:
                AboutActivity.startAction(getActivity());
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment becomes visible again; hiding it changes nothing here.
        if (!hidden) {
            StatusBarUtil.setStatusBarMode(getActivity(), true);
            // 计算缓存大小
            tv_clear_size.setText("(" + SDcardUtil.getCacheSize() + ")");
        }
    }
}
