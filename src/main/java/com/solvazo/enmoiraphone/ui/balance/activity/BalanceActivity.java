/*
 * Lets the user pick a balance value from 0 to 5 in 0.1 steps and sends it to the connected
 * printer. The value lives as text in et_balance_val; the intent extra, the +/- buttons and the
 * text watcher all write it, and setTv_balance_valControl keeps the +/- buttons matched to it.
 * Pressing balance checks the socket and the saved printer info, shows a progress dialog and posts
 * EVENT_STATE_MONITOR_STOP. controlPrinterBalance, a contract callback, sends the value as tenths
 * on a KeepAliveThread, and controlPrinterBalanceResponse acts on the result code by restarting
 * state monitoring or dropping the connection. refresh redraws the status line from the saved
 * SolvazoPrinterInfo.
 */
package com.solvazo.enmoiraphone.ui.balance.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.solvazo.common.util.KeyboardUtil;
import com.solvazo.common.util.SpHelper;
import com.solvazo.common.util.StringUtil;
import com.solvazo.common.base.BaseActivity;
import com.solvazo.common.commonwidget.ConfirmDialog;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.ui.balance.contract.BalanceContract;
import com.solvazo.enmoiraphone.ui.balance.model.BalanceModel;
import com.solvazo.enmoiraphone.ui.balance.presenter.BalancePresenter;
import com.solvazo.enmoiraphone.ui.main.fragment.PrinterStateFragment;
import com.solvazo.protocol.printer.SolvazoPrinterInfo;
import com.solvazo.protocol.printer2.FrameUtil;
import com.solvazo.protocol.printer2.KeepAliveThread;
import com.solvazo.protocol.socket.SocketClient;
import com.zhy.autolayout.AutoRelativeLayout;

import java.math.BigDecimal;

/**
 * 类描述：平衡界面
 */
public class BalanceActivity extends BaseActivity<BalancePresenter, BalanceModel> implements BalanceContract.View {
    private static final String TAG = BalanceActivity.class.getName();
    @BindView(R.id.autoRl_reduction)
    AutoRelativeLayout autoRl_reduction;

    @BindView(R.id.iv_reduction)
    ImageView iv_reduction;

    @BindView(R.id.et_balance_val)
    EditText et_balance_val;

    @BindView(R.id.iv_add)
    ImageView iv_add;

    @BindView(R.id.autoRl_add)
    AutoRelativeLayout autoRl_add;

    @BindView(R.id.tv_ready_error)
    TextView tv_ready_error;

    @BindView(R.id.pb_printer_balancing)
    ProgressBar pb_printer_balancing;

    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    @BindView(R.id.tv_balance)
    TextView tv_balance;

    @BindView(R.id.auRl_val)
    AutoRelativeLayout auRl_val;

    /**
     * The command thread currently tracked; stopDoControlPrinter cancels it and resets this to
     * null.
     */
    private KeepAliveThread controlPrinter;
    /**
     * Created on first use and reused, so at most one confirm dialog is held at a time.
     */
    private ConfirmDialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        // The extra holds the current balance in tenths, so 23 becomes 2.3 and a missing extra
        // gives 0.0.
        int balanceTenths = getIntent().getIntExtra("PRINTER_STATE_TO_BALANCE", 0);
        double balanceVal = balanceTenths / 10.0;
        setTv_balance_valControl(balanceVal);
        et_balance_val.setText(balanceVal + "");
        // Places the cursor after the text so further typing appends.
        et_balance_val.setSelection(StringUtil.getText(et_balance_val).length());

        autoRl_reduction.setOnClickListener(this);
        autoRl_add.setOnClickListener(this);
        tv_balance.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        auRl_val.setOnClickListener(this);
        // The watcher edits the text while it is handling a change, so each setText, clear or
        // insert runs the watcher again on the new text.
        et_balance_val.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most one decimal digit: for "1.25" two digits follow the point, so the
                // text is cut to "1.2".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                        et_balance_val.setText(s);
                        et_balance_val.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." and the cursor moves after the point.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    et_balance_val.setText(s);
                    et_balance_val.setSelection(2);
                }

                // Drops a leading zero that is not followed by a point: "05" becomes "5". Only the
                // second character is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_balance_val.setText(s.subSequence(1, 2));
                        et_balance_val.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strVal = s.toString();
                Double dStrVal;
                // Empty text or a bare point counts as 0.0, so the range checks below still have a
                // number to compare.
                if (StringUtil.isEmpty(strVal) || ".".equals(strVal)) {
                    dStrVal = 0.0;
                } else {
                    dStrVal = Double.valueOf(strVal);
                }

                // Clamps to the range 0 to 5: "6" is replaced with "5". The replacement runs the
                // watcher again, and that pass updates the buttons.
                if (dStrVal.compareTo(5.0) > 0) {
                    s.clear();
                    s.insert(0, "5");
                } else if (dStrVal.compareTo(0.0) < 0) {
                    s.clear();
                    s.insert(0, "0");
                } else {
                    // Empty text disables both +/- buttons and the balance button. In-range text
                    // enables the balance button and sets +/- by the value.
                    if (StringUtil.isEmpty(s.toString())) {
                        setTv_balance_valControl(null);
                        setTv_balance(false);
                    } else {
                        setTv_balance_valControl(dStrVal);
                        setTv_balance(true);
                    }
                }
            }
        });
    }

    public void showErrorTip(String msg) {

    }

    public void showLoading(String title) {

    }

    public void stopLoading() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.autoRl_reduction:
                addBalanceVal(false);
                break;
            case R.id.autoRl_add:
                addBalanceVal(true);
                break;
            case R.id.tv_balance:
                toBalance();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            // Tapping the value area focuses the field, moves the cursor to the end and opens the
            // keyboard.
            case R.id.auRl_val:
                et_balance_val.setFocusable(true);
                et_balance_val.setFocusableInTouchMode(true);
                et_balance_val.requestFocus();
                et_balance_val.setSelection(StringUtil.getText(et_balance_val).length());
                KeyboardUtil.showKeyboard(et_balance_val, this);
                break;
            default:
                break;
        }
    }

    /**
     * The back key is ignored; the cancel button is the way to leave this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the confirm dialog if it is showing, so no dialog outlives the activity.
        toDismissConfirmDialog();
    }

    @Override
    public void controlPrinterBalance() {
        // Converts the text to tenths, truncating through the int cast: "1.5" gives 15. Clamping
        // to 0 through 5 keeps the result between 0 and 50, which fits in the signed byte passed
        // to the frame builder.
        int balanceVal = (int) (10 * Double.valueOf(StringUtil.getText(et_balance_val)));
        byte[] msg = FrameUtil.CommandFrames.buildBalanceCommand((byte) balanceVal);
        // The event name is handed to the thread together with mRxManager.
        doControlPrinter("EVENT_BALANCE_BALANCE", msg);
    }

    @Override
    public void controlPrinterBalanceResponse(int code) {
        // Every result first closes the progress dialog and locks all controls; only the default
        // branch unlocks them again.
        stopProgressDialog();
        setIvReductionView(false);
        setIvAddView(false);
        setTv_balance(false);
        et_balance_val.setEnabled(false);
        auRl_val.setEnabled(false);

        // Cancels the command thread before the code is handled, so no further frames are sent for
        // this request.
        stopDoControlPrinter();

        String errorMsg = "";
        switch (code) {
            case 0:
                // 开始 平衡
                tv_ready_error.setText("");
                tv_ready_error.setVisibility(View.GONE);
                pb_printer_balancing.setVisibility(View.VISIBLE);

                // Restarts state monitoring while the controls stay locked and the progress bar
                // stays visible.
                mRxManager.onResult("EVENT_STATE_MONITOR_START", 0);
                break;
            case -1:
                // 断开连接
                SpHelper.saveObject(this, null, "SP_KEY_PRINTER_INFO");
                breakOffPrinter();

                setTv_ready_errorTextColor(true);
                setIsCanControlBalance(false);

                errorMsg = "Network error, Please try again later";
                toShowConfirmDialog(errorMsg);

                pb_printer_balancing.setVisibility(View.GONE);
                tv_ready_error.setVisibility(View.VISIBLE);
                tv_ready_error.setText(errorMsg);
                break;
            case -2:
                // 网络弱
                SpHelper.saveObject(this, null, "SP_KEY_PRINTER_INFO");
                breakOffPrinter();

                setTv_ready_errorTextColor(true);
                setIsCanControlBalance(false);

                errorMsg = "Poor mobile network";
                toShowConfirmDialog(errorMsg);

                pb_printer_balancing.setVisibility(View.GONE);
                tv_ready_error.setVisibility(View.VISIBLE);
                tv_ready_error.setText(errorMsg);
                break;
            default:
                // 返回值错误
                mRxManager.onResult("EVENT_STATE_MONITOR_START", 0);
                setTv_ready_errorTextColor(false);
                setIsCanControlBalance(true);
                errorMsg = FrameUtil.StatusMessages.OperationResult.getResultDescription(code);

                pb_printer_balancing.setVisibility(View.GONE);
                tv_ready_error.setVisibility(View.VISIBLE);
                tv_ready_error.setText(errorMsg);
                break;
        }
    }

    @Override
    public void refresh() {
        // Redraws the status line from the saved printer info and enables or disables the controls
        // to match it.
        SolvazoPrinterInfo printerInfo = (SolvazoPrinterInfo) SpHelper.readObject(this, "SP_KEY_PRINTER_INFO");
        String printerState = "";
        // No socket, a closed socket, no saved info or a connect state other than 2 all show the
        // not-connected message in red and lock the controls.
        if (SocketClient.getInstance() == null || !SocketClient.getInstance().isConnected() || printerInfo == null || printerInfo.printerConnectState != 2) {
            setTv_ready_errorTextColor(true);
            setIsCanControlBalance(false);
            printerState = getString(R.string.printer_un_connect);
        } else if (printerInfo.runType == null) {
            printerState = "";
        } else if (printerInfo.runType.intValue() == 3) {
            // For run type 3 the method returns before touching any view, so the progress bar and
            // status text stay as they were.
            return;
        } else {
            // Any other run type unlocks the controls here, but checkIsCanBalance still accepts
            // only run type 0 when balance is pressed.
            setIsCanControlBalance(true);
            setTv_ready_errorTextColor(false);
            if (printerInfo.runType.intValue() == 0) {
                printerState = FrameUtil.StatusMessages.PrinterStatus.getStateDescription(printerInfo.runType.intValue());
            } else {
                // For run types other than 0, an error message outranks a warning, and both
                // outrank the plain state description; either message is shown in red.
                if (!StringUtil.isEmpty(printerInfo.printerErrorMsg)) {
                    // 打印机故障
                    setTv_ready_errorTextColor(true);
                    printerState = printerInfo.printerErrorMsg;
                } else if (!StringUtil.isEmpty(printerInfo.printerWarnMsg)) {
                    // 打印机警告
                    setTv_ready_errorTextColor(true);
                    printerState = printerInfo.printerWarnMsg;
                } else {
                    printerState = FrameUtil.StatusMessages.PrinterStatus.getStateDescription(printerInfo.runType.intValue());
                }
            }
        }

        // Every path that reaches here hides the progress bar and shows the status text.
        pb_printer_balancing.setVisibility(View.GONE);
        tv_ready_error.setVisibility(View.VISIBLE);
        tv_ready_error.setText(printerState);
    }

    /**
     * 设置组件能否交互
     *
     * @param val
     */
    private void setIsCanControlBalance(boolean val) {
        // With empty text the +/- buttons and the balance button stay off even when val is true;
        // only the field and its container follow val directly.
        String balanceVal = StringUtil.getText(et_balance_val);
        if (StringUtil.isEmpty(balanceVal)) {
            setTv_balance_valControl(null);
            setTv_balance(false);
        } else {
            if (val) {
                setTv_balance_valControl(Double.valueOf(balanceVal));
            } else {
                setTv_balance_valControl(null);
            }
            setTv_balance(val);
        }
        et_balance_val.setEnabled(val);
        auRl_val.setEnabled(val);
    }

    /**
     * Null disables both +/- buttons. At 0.0 only add is enabled, at 5.0 only reduce, and both are
     * enabled in between.
     */
    private void setTv_balance_valControl(Double balanceVal) {
        if (balanceVal == null) {
            setIvReductionView(false);
            setIvAddView(false);
        } else {
            // Exact double comparison works because addBalanceVal computes steps with BigDecimal,
            // which lands exactly on 0.0 and 5.0.
            if (balanceVal == 0.0) {
                setIvReductionView(false);
                setIvAddView(true);
                return;
            }
            if (balanceVal == 5.0) {
                setIvReductionView(true);
                setIvAddView(false);
                return;
            }
            setIvReductionView(true);
            setIvAddView(true);
        }
    }

    private void setTv_ready_errorTextColor(boolean isError) {
        if (isError) {
            tv_ready_error.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
        } else {
            tv_ready_error.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_default_5));
        }
    }

    private void setIvReductionView(boolean val) {
        autoRl_reduction.setEnabled(val);
        if (!val) {
            iv_reduction.setImageResource(R.mipmap.print_btn_reduction_unclick);
        } else {
            iv_reduction.setImageResource(R.mipmap.print_btn_reduction_default);
        }
    }

    private void setIvAddView(boolean val) {
        autoRl_add.setEnabled(val);
        if (!val) {
            iv_add.setImageResource(R.mipmap.pring_btn_add_unclick);
        } else {
            iv_add.setImageResource(R.mipmap.pring_btn_add_default);
        }
    }

    private void setTv_balance(boolean isEnabled) {
        tv_balance.setEnabled(isEnabled);
        if (isEnabled) {
            tv_balance.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_default_5));
        } else {
            tv_balance.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_default_2));
        }
    }

    /**
     * Nothing is sent here: this method only validates, shows the loading dialog and asks for
     * state monitoring to stop.
     */
    private void toBalance() {
        if (!checkIsCanBalance()) {
            return;
        }

        startProgressDialog(mContext.getString(R.string.loading), false);
        // The constant from PrinterStateFragment tags the stop request as being for balancing.
        mRxManager.onResult("EVENT_STATE_MONITOR_STOP", PrinterStateFragment.STOP_PRINTER_STATE_MONITOR_FOR_BALANCE);
    }


    /**
     * Starts a new KeepAliveThread for each command and stores it so the response handler can
     * cancel it.
     */
    private void doControlPrinter(String event, byte[] msg) {
        this.controlPrinter = new KeepAliveThread(mRxManager, event, msg);
        controlPrinter.start();
    }

    private void stopDoControlPrinter() {
        // Calling this again after the field is null does nothing.
        if (this.controlPrinter != null) {
            this.controlPrinter.cancel();
            this.controlPrinter = null;
        }
    }

    private void breakOffPrinter() {
        if (SocketClient.getInstance() != null) {
            SocketClient.getInstance().close();
        }
    }

    private boolean checkIsCanBalance() {
        // Accepts only an open socket plus saved info with connect state 2 and run type 0, checked
        // in that order. A missing socket shows the not-connected text. Missing info, another
        // connect state or a null run type return false without updating the status text.
        SolvazoPrinterInfo printerInfo = (SolvazoPrinterInfo) SpHelper.readObject(BalanceActivity.this, "SP_KEY_PRINTER_INFO");
        if (SocketClient.getInstance() == null || !SocketClient.getInstance().isConnected()) {
            setTv_ready_errorTextColor(true);
            tv_ready_error.setText(R.string.printer_un_connect);
            return false;
        }

        if (printerInfo == null) {
            return false;
        }

        if (printerInfo.printerConnectState != 2) {
            return false;
        }

        if (printerInfo.runType == null) {
            return false;
        }

        // Run type 0 is the only value that allows balancing.
        if (printerInfo.runType.intValue() == 0) {
            return true;
        }

        if (!StringUtil.isEmpty(printerInfo.printerErrorMsg)) {
            // 打印机故障
            setTv_ready_errorTextColor(true);
            tv_ready_error.setText(printerInfo.printerErrorMsg);
            return false;
        }

        if (!StringUtil.isEmpty(printerInfo.printerWarnMsg)) {
            // 打印机警告
            setTv_ready_errorTextColor(true);
            tv_ready_error.setText(printerInfo.printerWarnMsg);
            return false;
        }

        // Any other run type with no error or warning shows its state description in the normal
        // colour and still refuses.
        setTv_ready_errorTextColor(false);
        tv_ready_error.setText(FrameUtil.StatusMessages.PrinterStatus.getStateDescription(printerInfo.runType.intValue()));
        return false;
    }

    /**
     * 平衡值 + 0.1 或 - 0.1 传入
     *
     * @param isAdd
     */
    private void addBalanceVal(boolean isAdd) {
        // Expects numeric text in the field; the +/- buttons are disabled while it is empty.
        String tempVal = StringUtil.getText(et_balance_val);
        double dTempVal = Double.valueOf(tempVal);

        // BigDecimal from the text avoids double drift: 0.3 minus 0.1 gives exactly 0.2, whereas
        // double subtraction gives 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(tempVal);
        BigDecimal b2 = new BigDecimal(Double.toString(0.1));

        if (isAdd) {
            // Stepping happens only inside the range, so add at 5.0 and reduce at 0.0 leave the
            // value unchanged.
            if (dTempVal < 5) {
                dTempVal = b1.add(b2).doubleValue();
            }
        } else {
            if (dTempVal > 0) {
                dTempVal = b1.subtract(b2).doubleValue();
            }
        }
        // 更新加减按钮状态
        setTv_balance_valControl(dTempVal);
        // For example, 4.9 plus a step writes "5.0" and leaves only reduce enabled. The setText
        // also runs the text watcher.
        et_balance_val.setText(dTempVal + "");
        et_balance_val.setSelection(StringUtil.getText(et_balance_val).length());
    }

    private void toShowConfirmDialog(String msg) {
        // Created lazily and kept for reuse across errors.
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog(this);
        }
        // While the dialog is showing, a new message is dropped rather than replacing the one on
        // screen.
        if (!this.confirmDialog.isShowing()) {
            this.confirmDialog.setMessage(msg);
            this.confirmDialog.show();
        }
    }

    private void toDismissConfirmDialog() {
        // Only a showing dialog is dismissed and released; a created but hidden dialog is kept.
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
            this.confirmDialog = null;
        }
    }


}
