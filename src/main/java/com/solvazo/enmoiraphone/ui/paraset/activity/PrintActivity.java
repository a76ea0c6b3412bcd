/*
 * Screen for choosing a print fill density of 10 (low) or 20 (middle), opened through startAction
 * with a title string. initView restores the memory checkbox and the last density from
 * SharedPreferences, selects the matching radio button, and picks a mode by comparing the title
 * with the print-parameter title resource. Radio and confirm clicks all go through onClick, which
 * updates mFillDensity and calls setRb to keep both rows' highlights in step. Confirming always
 * stores the density; in save mode it just finishes, otherwise it hands the density back to the
 * caller as an OK result.
 */
package com.solvazo.enmoiraphone.ui.paraset.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import butterknife.BindView;

import com.solvazo.common.util.SpHelper;
import com.solvazo.common.util.StringUtil;
import com.solvazo.common.base.BaseActivity;
import com.solvazo.common.commonwidget.NormalTitleBar;
import com.solvazo.common.commonwidget.StatusBarUtil;
import com.solvazo.enmoiraphone.R;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 打印参数设置界面
 */

public class PrintActivity extends BaseActivity {
    @BindView(R.id.ntb)
    NormalTitleBar ntb;
    @BindView(R.id.autoRl_top)
    AutoRelativeLayout autoRl_top;
    @BindView(R.id.rb_low)
    RadioButton rb_low;
    @BindView(R.id.rb_middle)
    RadioButton rb_middle;
    @BindView(R.id.autoRl_low)
    AutoRelativeLayout autoRl_low;
    @BindView(R.id.autoRl_middle)
    AutoRelativeLayout autoRl_middle;
    @BindView(R.id.cb_memory)
    CheckBox cb_memory;
    @BindView(R.id.bt_to_print)
    Button bt_to_print;
    @BindView(R.id.autoRl_prompt)
    AutoRelativeLayout autoRl_prompt;

    /**
     * True when the title differs from the print-parameter title; confirming then only saves and
     * closes instead of returning a result.
     */
    private boolean isToSave;

    /**
     * 打开打印参数界面
     *
     * @param context
     * @param toPrintSetting 标题
     */
    public static void startAction(Context context, String toPrintSetting) {
        // The title goes in under TO_PRINT_SETTING, and initView uses it both as the title bar
        // text and to choose the mode.
        Intent intent = new Intent(context, PrintActivity.class);
        intent.putExtra("TO_PRINT_SETTING", toPrintSetting);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_print;
    }

    /**
     * Selected density, 10 for low or 20 for middle; any other stored value leaves both options
     * unselected.
     */
    private int mFillDensity;

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarMode(this, true);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            autoRl_top.setVisibility(View.GONE);
        } else {
            autoRl_top.setVisibility(View.VISIBLE);
        }

        String toPrintSetting = getIntent().getStringExtra("TO_PRINT_SETTING");
        /**
         * set normal title bar
         */
        ntb.setTitleText(toPrintSetting);
        ntb.setIvLeftVisibility(true);
        ntb.setIvLeftImageResource(R.mipmap.common_nav_back);
        ntb.setOnIvLeftClickListener(view -> finish());

        //data-record SP_KEY_PRINT_PARAMETER_SHOW and SP_KEY_PRINT_PARAMETER_MEMORY_VALUE
        setMemory(SpHelper.getBoolean(this, "SP_KEY_PRINT_PARAMETER_SHOW", false));
        // Toggling the checkbox writes the new state straight away through setMemory.
        cb_memory.setOnCheckedChangeListener((compoundButton, b) -> setMemory(b));


        // With nothing stored the density defaults to 10; a stored non-numeric string would make
        // Integer.valueOf throw NumberFormatException.
        String fillDensityStr = SpHelper.getString(this, "SP_KEY_PRINT_PARAMETER_MEMORY_VALUE", "");
        if (StringUtil.isEmpty(fillDensityStr)) {//empty
            mFillDensity = 10;
        } else {//not empty
            mFillDensity = Integer.valueOf(fillDensityStr);
        }

        // The click listeners are attached only at the end of initView, so performClick here only
        // toggles the radio button and does not reach onClick; setRb then applies the highlight.
        switch (mFillDensity) {
            case 10:
                rb_low.performClick();
                break;
            case 20:
                rb_middle.performClick();
                break;
            default:
                break;
        }
        //设置颜色
        setRb(mFillDensity);

        //设置模式
        if (getString(R.string.print_parameter_title).equals(toPrintSetting)) {
            //查看打印参数
            isToSave = false;
            // Viewing mode: the button shows the print image and the prompt area is visible, and
            // confirming returns the density as a result.
            bt_to_print.setBackgroundResource(R.mipmap.parameter_btn_print_default);
            autoRl_prompt.setVisibility(View.VISIBLE);
        } else {
            // Save mode: the button shows the save image, the prompt is hidden, and confirming
            // only stores the value and closes.
            isToSave = true;
            bt_to_print.setBackgroundResource(R.mipmap.parameter_btn_save_default);
            autoRl_prompt.setVisibility(View.GONE);
        }

        rb_low.setOnClickListener(this);
        rb_middle.setOnClickListener(this);
        bt_to_print.setOnClickListener(this);
    }

    /**
     * Highlights the row for the given density and unchecks the other radio button, while the
     * caller checks the chosen one; any value other than 10 or 20 clears both buttons and both
     * highlights.
     */
    private void setRb(int mFillDensity) {
        switch (mFillDensity) {
            case 10://low
                rb_middle.setChecked(false);
                autoRl_low.setBackgroundResource(R.color.print_parameter_selected);
                autoRl_middle.setBackgroundResource(R.color.white);
                break;
            case 20://middle
                rb_low.setChecked(false);
                autoRl_low.setBackgroundResource(R.color.white);
                autoRl_middle.setBackgroundResource(R.color.print_parameter_selected);
                break;
            default:
                rb_low.setChecked(false);
                rb_middle.setChecked(false);
                autoRl_low.setBackgroundResource(R.color.white);
                autoRl_middle.setBackgroundResource(R.color.white);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Both radio buttons and the confirm button share this handler.
        switch (view.getId()) {
            case R.id.rb_low:
                rb_low.setChecked(true);
                mFillDensity = 10;
                setRb(mFillDensity);
                break;
            case R.id.rb_middle:
                rb_middle.setChecked(true);
                mFillDensity = 20;
                setRb(mFillDensity);
                break;
            case R.id.bt_to_print:
                // The density is stored on every confirm whatever the memory checkbox says, so the
                // next initView restores it.
                SpHelper.putString(this, "SP_KEY_PRINT_PARAMETER_MEMORY_VALUE", String.valueOf(mFillDensity));
                if (isToSave) {
                    finish();
                } else {
                    closeShowViewEvent();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * 返回所选的填充密度并关闭界面
     */
    private void closeShowViewEvent() {
        // Reusing the launching intent means the TO_PRINT_SETTING extra goes back along with
        // RESULT_CODE_PRINT_SETTING_VALUE.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putInt("RESULT_CODE_PRINT_SETTING_VALUE", mFillDensity);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Sets the checkbox and writes the same state to SP_KEY_PRINT_PARAMETER_SHOW; when the
     * checkbox listener calls this, setChecked gets the value the box already has, so the listener
     * does not fire again.
     */
    private void setMemory(boolean isChecked) {
        cb_memory.setChecked(isChecked);
        SpHelper.putBoolean(this, "SP_KEY_PRINT_PARAMETER_SHOW", isChecked);
    }

}
