/*
 * Lets the user send the phone's current Wi-Fi name and a typed password through one of two
 * settings dialogs (df2 or df3), then shows a result dialog. At startup it asks for location
 * permission and only then reads the SSID into the name label, sets the password byte budget and
 * attaches the watcher that enforces it. Network-change callbacks refresh the name, the budget and
 * the start button. The two checkboxes act as a single choice, and the start button is enabled
 * only while a name is shown and one kind is checked. Pressing it checks permission again and
 * opens the matching dialog, whose dismiss callback passes its list to a result dialog that can
 * retry or close the screen.
 */
package com.solvazo.enmoiraphone.ui.oneset.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.solvazo.common.base.BaseActivity;
import com.solvazo.common.commonwidget.ConfirmDialog;
import com.solvazo.common.commonwidget.NormalTitleBar;
import com.solvazo.common.commonwidget.StatusBarUtil;
import com.solvazo.common.util.KeyboardUtil;
import com.solvazo.common.util.NetworkUtils;
import com.solvazo.common.util.StringUtil;
import com.solvazo.common.util.ToastUtil;
import com.solvazo.core.util.text.ByteUtil;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.ui.oneset.contract.OneSetContract;
import com.solvazo.enmoiraphone.ui.oneset.dialog.OneSetResultDialog;
import com.solvazo.enmoiraphone.ui.oneset.dialog.OneSettingDialog;
import com.solvazo.enmoiraphone.ui.oneset.dialog.OneSettingDialogForDf3;
import com.solvazo.enmoiraphone.ui.oneset.model.OneSetModel;
import com.solvazo.enmoiraphone.ui.oneset.presenter.OneSetPresenter;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

public class OneSetActivity extends BaseActivity<OneSetPresenter, OneSetModel> implements OneSetContract.View {
    private static final String TAG = OneSetActivity.class.getName();
    /**
     * Request code for the location request made at startup; onRequestPermissionsResult reacts
     * only to this code.
     */
    private static final int REQUEST_CODE_LOCATION = 1001;
    @BindView(R.id.rl_root)
    AutoRelativeLayout rl_root;
    @BindView(R.id.autoRl_top)
    AutoRelativeLayout autoRl_top;
    @BindView(R.id.ntb)
    NormalTitleBar ntb;
    @BindView(R.id.tv_wifi_name)
    TextView tv_wifi_name;
    @BindView(R.id.et_pwd)
    EditText et_pwd;
    @BindView(R.id.cb_pwd_eye)
    CheckBox cb_pwd_eye;
    @BindView(R.id.cb_df2)
    CheckBox cb_df2;
    @BindView(R.id.cb_df3)
    CheckBox cb_df3;
    @BindView(R.id.bt_to_start_set)
    Button bt_to_start_set;
    // 输入框位数限制
    private int MAX_LENGTH_WIFI_NAME_PWD = 118;

    // 按字节数限制wifi名与密码的总长度,超出时删除刚输入的字符
    TextWatcher mTextWatcher = new TextWatcher() {
        // Cursor range read after each edit; selectionStart - 1 is taken as the position of the
        // character just typed.
        private int selectionStart;
        private int selectionEnd;
        // Holds the text passed to beforeTextChanged, which afterTextChanged converts to a string
        // and measures in bytes.
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //记录当前文本
            lastText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = et_pwd.getSelectionStart();//光标开始位置
            selectionEnd = et_pwd.getSelectionEnd();//光标结束位置
            //计算当前文本字节
            byte[] bytes_text = ByteUtil.getBytes(lastText.toString());
            // Worked example: if the SSID encodes to 7 bytes the budget is 111, so once the
            // measured text reaches 112 bytes the character before the cursor is removed.
            if (bytes_text.length > MAX_LENGTH_WIFI_NAME_PWD) {
                // Deletes from one before the cursor start to the cursor end, which is the single
                // character just typed when nothing is selected.
                s.delete(selectionStart - 1, selectionEnd);//编辑框删除该字符
                int tempSelection = selectionStart;//复位
                // setText fires this watcher again, and if the text is within budget that nested
                // pass moves the cursor to the end, so the saved position is applied after it
                // returns.
                et_pwd.setText(s);//显示
                et_pwd.setSelection(tempSelection);//复位
            } else {
                // Within budget the cursor is always moved to the end of the text, even after an
                // edit in the middle.
                et_pwd.setSelection(s.length());//光标置末
            }
        }
    };
    /**
     * At most one confirm dialog is kept: toShowConfirmDialog cancels any earlier one, and
     * onDestroy cancels the current one.
     */
    ConfirmDialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_set;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        // Sets up the network-change receiver under this screen's event name; onNetChange below
        // reacts to the connection state.
        initNetChangeBroadcastReceiver("EVENT_ONE_SET_CHANGE_WIFI_CONNECT");
        StatusBarUtil.setStatusBarMode(this, true);
        // Below KitKat the top container is hidden; from KitKat on it is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            autoRl_top.setVisibility(View.GONE);
        } else {
            autoRl_top.setVisibility(View.VISIBLE);
        }

        ntb.setTitleText(getString(R.string.one_key_configure));
        ntb.setIvLeftVisibility(true);
        ntb.setIvLeftImageResource(R.mipmap.common_nav_back);
        ntb.setOnIvLeftClickListener(v -> finish());

        // Touching the background moves focus off the password box and hides the keyboard;
        // returning false leaves the touch unconsumed.
        rl_root.setOnTouchListener((v, event) -> {
            controlFocus();
            return false;
        });

        // Checked shows the password as plain text; unchecked masks it.
        cb_pwd_eye.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        // Checking one kind unchecks the other, which fires the other listener too, so every
        // change re-evaluates the start button.
        cb_df2.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        cb_df2.setBackgroundResource(R.mipmap.deploy_btn_df2_selected);
                        cb_df3.setChecked(false);
                    } else {
                        cb_df2.setBackgroundResource(R.mipmap.deploy_btn_df2_deafult);
                    }
                    setBtToStartSet();
                }
        );
        cb_df3.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        cb_df3.setBackgroundResource(R.mipmap.deploy_btn_df3_selected);
                        cb_df2.setChecked(false);
                    } else {
                        cb_df3.setBackgroundResource(R.mipmap.deploy_btn_df3_deafult);
                    }
                    setBtToStartSet();
                }
        );
        bt_to_start_set.setOnClickListener(this);

        // The SSID is read only once location permission is known to be granted, either here or in
        // onRequestPermissionsResult.
        checkSelfPermission();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_to_start_set:  // 开始配置
                // Coarse location is checked again on each tap, and configuration starts only from
                // the granted callback.
                requestPermission();
                break;
            default:
                break;
        }
    }

    /**
     * 先检查并申请定位权限,读取wifi信息前,需要给予定位权限
     */
    private void checkSelfPermission() {
        // Requests both location permissions if either is missing; otherwise the name is read at
        // once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
        } else {
            initWifiName();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Only the first result is checked, which is fine location, the first entry in the
            // requested array. A denial shows a dialog whose confirm button closes the screen.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                initWifiName();
            } else {
                toShowConfirmDialog(mContext.getString(R.string.toast_location_permission_granted));
            }
        }
    }

    /**
     * 控制光标显示
     */
    private void controlFocus() {
        rl_root.requestFocus();
        KeyboardUtil.hideSoftInput(this);
    }

    /**
     * 初始化wifi名
     */
    private void initWifiName() {
        String wifi_ssid = NetworkUtils.getWifiSsid(this);
        tv_wifi_name.setText(wifi_ssid);

        et_pwd.setText("");
        // 按wifi名字节数计算密码位数限制
        byte[] bytes1 = ByteUtil.getBytes(wifi_ssid);
        // The password budget is what remains of 118 bytes after the SSID; for example, a 10-byte
        // SSID leaves 108 bytes for the password.
        MAX_LENGTH_WIFI_NAME_PWD = 118 - bytes1.length;
        // The watcher is attached here, so the budget is enforced only after permission is granted
        // and this method has run.
        et_pwd.addTextChangedListener(mTextWatcher);
    }

    /**
     * 设置下一步开始配置enable
     */
    private void setBtToStartSet() {
        // Enabled only when a name is shown and a kind is checked; checkbox changes and network
        // changes both call this method.
        if (!StringUtil.isEmpty(tv_wifi_name.getText().toString()) && (cb_df2.isChecked() || cb_df3.isChecked())) {
            bt_to_start_set.setEnabled(true);
            bt_to_start_set.setBackgroundResource(R.mipmap.deploy_btn_deploy_default);
        } else {
            bt_to_start_set.setEnabled(false);
            bt_to_start_set.setBackgroundResource(R.mipmap.deploy_btn_deploy_nomal);
        }
    }

    /**
     * 申请运行时权限
     */
    private void requestPermission() {
        requestRunPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new BaseActivity.PermissionListener() {
            @Override
            public void onGranted() {
                // 全部允许后开始一键配置
                oneSetConfirm();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                // Shows one toast per denied permission.
                for (String permission : deniedPermissions) {
                    ToastUtil.showLong("Please grant permission（" + permission + "） first");
                }
            }
        });
    }

    /**
     * 一键配置
     */
    private void oneSetConfirm() {
        KeyboardUtil.hideSoftInput(this);
        // The password and SSID are trimmed, so leading or trailing spaces are not passed to the
        // dialog.
        String pwd = et_pwd.getText().toString().trim();
        String ssid = tv_wifi_name.getText().toString().trim();
        // Any state other than df2 being checked uses the df3 dialog; the start button is enabled
        // only when one of the two is checked.
        if (cb_df2.isChecked()) {  // df2
            // The settings dialog's dismiss callback passes its list on to the result dialog.
            new OneSettingDialog(this, pwd, ssid).setOnDismissMyListener(list -> oneSetResult(list));
        } else {
            new OneSettingDialogForDf3(this, pwd, ssid).setOnDismissMyListener(list -> oneSetResult(list));
        }
    }

    /**
     * 配置结果
     */
    final void oneSetResult(List<String> unAddPrinter) {
        OneSetResultDialog dialog = new OneSetResultDialog(this) {
            @Override
            public void onLeftButtonClick() {
                dismiss();
                // The left button reruns configuration with the current name and password; the
                // right button closes the screen.
                oneSetConfirm();
            }

            @Override
            public void onRightButtonClick() {
                dismiss();
                finish();
            }
        };
        // Sizes 0 and 1 use the singular string and larger sizes the plural; for example, a list
        // of 3 gives "3" followed by the plural text.
        dialog.setMessage((unAddPrinter.size() == 0 || unAddPrinter.size() == 1) ? unAddPrinter.size() + mContext.getString(R.string.printer_configure_success) : unAddPrinter.size() + mContext.getString(R.string.printers_configure_success));
        dialog.show();
    }

    @Override
    public void onNetChange(int netMobile) {
        // Ignores events that arrive while the name view is not bound.
        if (null != tv_wifi_name) {
            String old_wifi_name = tv_wifi_name.getText().toString();
            // -1 is treated as no network: the name and password are cleared and the full 118-byte
            // budget is restored.
            if (-1 == netMobile) {
                tv_wifi_name.setText("");
                et_pwd.setText("");
                ToastUtil.show(getString(R.string.toast_no_wifi));
                MAX_LENGTH_WIFI_NAME_PWD = 118;
            } else {
                String wifi_ssid = NetworkUtils.getWifiSsid(this);
                tv_wifi_name.setText(wifi_ssid);
                // The password survives a reconnect to the same network and is cleared only when
                // the name changes.
                if (!old_wifi_name.equals(wifi_ssid)) { // wifi已切换,清空密码
                    et_pwd.setText("");
                }
                byte[] bytes1 = ByteUtil.getBytes(wifi_ssid);
                MAX_LENGTH_WIFI_NAME_PWD = 118 - bytes1.length;
            }
            // Runs after both branches, so an empty name disables the start button.
            setBtToStartSet();
        }
    }

    public void showLoading(String message) {

    }

    public void stopLoading() {

    }

    public void showErrorTip(String msg) {

    }

    @Override
    protected void onDestroy() {
        // Cancels the confirm dialog before the activity is torn down.
        toDismissConfirmDialog();
        super.onDestroy();
    }

    /**
     * 关闭确认消息框
     */
    private void toDismissConfirmDialog() {
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.cancel();
            }
            confirmDialog = null;
        }
    }

    /**
     * 非正常结束通知
     *
     * @param message 文本信息
     */
    private void toShowConfirmDialog(String message) {
        // Any earlier dialog is cancelled first, so only one is shown.
        toDismissConfirmDialog();
        confirmDialog = new ConfirmDialog(this);
        // Confirming closes the screen.
        confirmDialog.setConfirmListener(this::finish);
        confirmDialog.setMessage(message);
        confirmDialog.show();
    }
}
