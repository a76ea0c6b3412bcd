/*
 * Shows the connection and run state of a network printer, lists printers found on the network,
 * and lets the user connect, disconnect and send print or filament commands. Work starts by
 * handing mRxManager and an event name to worker objects: a searcher, a connect thread, a status
 * poller, a command thread and a handshake thread. The overridden contract callbacks then act on
 * their connect, state, control and disconnect results. The printer record saved under
 * "SP_KEY_PRINTER_INFO" is the shared marker of the current printer, and polling refuses to start
 * without it. Polling is stopped before each command, and the success path of each command result
 * restarts it.
 */
package com.solvazo.enmoiraphone.ui.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.solvazo.common.util.CountdownTimer;
import com.solvazo.common.util.ImageLoader2;
import com.solvazo.common.util.SpHelper;
import com.solvazo.common.util.StringUtil;
import com.solvazo.common.util.ToastUtil;
import com.solvazo.common.base.BaseFragment;
import com.solvazo.common.commonwidget.ConfirmDialog;
import com.solvazo.common.commonwidget.NormalDialog;
import com.solvazo.common.commonwidget.RoundFrameLayout;
import com.solvazo.common.commonwidget.StatusBarUtil;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.ui.balance.activity.BalanceActivity;
import com.solvazo.enmoiraphone.ui.main.contract.PrinterStateFragmentContract;
import com.solvazo.enmoiraphone.ui.main.model.PrinterStateFragmentModel;
import com.solvazo.enmoiraphone.ui.main.presenter.PrinterStateFragmentPresenter;
import com.solvazo.enmoiraphone.ui.oneset.activity.OneSetActivity;
import com.solvazo.protocol.printer.SolvazoPrinterInfo;
import com.solvazo.protocol.printer.PrinterSearcher;
import com.solvazo.protocol.printer2.ConnectThread;
import com.solvazo.protocol.printer2.FrameUtil;
import com.solvazo.protocol.printer2.HandshakeThread;
import com.solvazo.protocol.printer2.KeepAliveThread;
import com.solvazo.protocol.printer2.PrintState;
import com.solvazo.protocol.printer2.PrintStatusPoller;
import com.solvazo.protocol.printer2.ResponseParser;
import com.solvazo.protocol.socket.SelectorReader;
import com.solvazo.protocol.socket.SocketClient;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Acts both as the click listener for every control and as the contract View. Each bound view is
 * toggled through a small setter pair: one for visibility and one for the enabled state plus its
 * image.
 */
public class PrinterStateFragment extends BaseFragment<PrinterStateFragmentPresenter, PrinterStateFragmentModel> implements View.OnClickListener, PrinterStateFragmentContract.View {

    private static final String TAG = PrinterStateFragment.class.getName();

    /**
     * Request codes for startActivityForResult. onActivityResult gives REQUEST_CODE_BALANCE its
     * own branch and sends every other code, REQUEST_CODE_ONE_SET included, to the default branch.
     */
    public static final int REQUEST_CODE_BALANCE = 100;
    public static final int REQUEST_CODE_ONE_SET = 101;

    /**
     * Values for mFragmentType. Only FRAGMENT_TYPE_HIDDEN is tested, in getPrinterStateResponse,
     * so NEW and RE both lead to the full refreshView path.
     */
    private static final int FRAGMENT_TYPE_NEW = 0;
    private static final int FRAGMENT_TYPE_HIDDEN = 1;
    private static final int FRAGMENT_TYPE_RE = 2;

    /**
     * Stored in mControlType. The same value picks the confirmation text and the command frame
     * sent when the user confirms.
     */
    private static final int SHOW_CONTROL_TYPE_STOP_PRINT = 0;
    private static final int SHOW_CONTROL_TYPE_SUSPEND = 1;
    private static final int SHOW_CONTROL_TYPE_CONTINUE = 2;
    private static final int SHOW_CONTROL_TYPE_MATERIAL_IN = 3;
    private static final int SHOW_CONTROL_TYPE_STOP_MATERIAL_IN = 4;
    private static final int SHOW_CONTROL_TYPE_MATERIAL_OUT = 5;
    private static final int SHOW_CONTROL_TYPE_STOP_MATERIAL_OUT = 6;
    private static final int SHOW_CONTROL_TYPE_ONE_PRINT = 7;

    /**
     * Reasons passed to toStopGetPrinterState. Each one maps to a different event that is fired
     * after polling stops.
     */
    public static final int STOP_PRINTER_STATE_MONITOR_FOR_BALANCE = 0;
    public static final int STOP_PRINTER_STATE_MONITOR_FOR_DOWNLOAD = 1;

    @BindView(R.id.tv_connect_printer)
    TextView tv_connect_printer;           // 已连接打印机信息
    @BindView(R.id.pb_printer_search)
    ProgressBar pb_printer_search;         // 搜索未连接打印机列表

    /**
     * Root layouts for the disconnected and connected screens. setPrinterStateView always shows
     * exactly one of the two.
     */
    @BindView(R.id.autoRl_un_connect)
    AutoRelativeLayout autoRl_un_connect;  // 未连接
    @BindView(R.id.autoRl_connected)
    AutoRelativeLayout autoRl_connected;   // 已连接
    @BindView(R.id.autoRl_top)
    AutoRelativeLayout autoRl_top;
    @BindView(R.id.autoRl_top2)
    AutoRelativeLayout autoRl_top2;

    @BindView(R.id.autoRl_printer)
    AutoRelativeLayout autoRl_printer;     // 已连接打印机信息
    @BindView(R.id.autoRl_printer_un_connect)
    AutoRelativeLayout autoRl_printer_un_connect;   // 未连接打印机信息
    @BindView(R.id.autoRl_printer_list)
    AutoRelativeLayout autoRl_printer_list;         // 未连接打印机列表
    /**
     * Shown only while connected; updateConnectedView hides it in the disconnected layout.
     */
    @BindView(R.id.autoRl_empty)
    AutoRelativeLayout autoRl_empty;
    @BindView(R.id.autoRl_to_one)
    AutoRelativeLayout autoRl_to_one;     // 一键配置
    @BindView(R.id.iv_to_one)
    ImageView iv_to_one;                  // 一键配置
    @BindView(R.id.tv_to_one)
    TextView tv_to_one;                   // 一键配置

    @BindView(R.id.roundFrameLayout)
    RoundFrameLayout roundFrameLayout;    // 打印进度

    @BindView(R.id.iv_break_off)
    ImageView iv_break_off;               // 断开连接

    @BindView(R.id.iv_model_cover)
    ImageView iv_model_cover;             // 模型封面

    @BindView(R.id.iv_material_in)
    ImageView iv_material_in;             // 进料
    @BindView(R.id.iv_material_stop_in)
    ImageView iv_material_stop_in;        // 停止进料
    @BindView(R.id.iv_material_out)
    ImageView iv_material_out;            // 出料
    @BindView(R.id.iv_material_stop_out)
    ImageView iv_material_stop_out;       // 停止出料
    @BindView(R.id.bt_to_print)
    Button bt_to_print;                   // 去打印
    @BindView(R.id.bt_to_balance)
    Button bt_to_balance;                 // 去调平
    @BindView(R.id.iv_stop)
    ImageView iv_stop;                    // 停止打印
    @BindView(R.id.iv_suspend)
    ImageView iv_suspend;                 // 暂停打印
    @BindView(R.id.iv_continue)
    ImageView iv_continue;                // 继续打印
    /**
     * Filled in reverse: updatePrintingProgress sets it to 100 minus the percent, while
     * roundFrameLayout gets the percent itself.
     */
    @BindView(R.id.progress_bar_print)
    ProgressBar progress_bar_print;       // 打印进度

    @BindView(R.id.lv_printer)
    ListView mPrinterLv;
    /**
     * Backing list of the adapter. refreshUnconnectedPrinterList clears and refills this same
     * instance, so the adapter and onPrinterItemClick, which indexes it by position, always see
     * the same entries.
     */
    private List<SolvazoPrinterInfo> mPrinterList;
    private PrinterArrayAdapter printerArrayAdapter;
    private NormalDialog normalDialogBreakOff;
    private NormalDialog normalDialogControl;
    /**
     * Printer being connected or already connected; null means none. A CONNECTING state freezes
     * list refreshes, and a CONNECTED state drops its MAC address from the list.
     */
    private SolvazoPrinterInfo currentConnectPrinter;
    /**
     * Worker handles. Each matching stopDo method cancels its worker and sets the handle to null,
     * so calling a stop twice does nothing.
     */
    private ConnectThread connectThread;
    private PrintStatusPoller statusPoller;
    private KeepAliveThread commandThread;
    private HandshakeThread breakOffThread;
    /**
     * Three-second limit for the disconnect handshake in BreakOffTask. It is created in initView
     * with onBreakOffTimeout as its callback.
     */
    private CountdownTimer breakOffTimer;
    private int mControlType;
    /**
     * Set only when a command result reports 0. refreshView reads them to decide whether the
     * progress and stop/continue row goes with the filament or state 8 layouts. They are cleared
     * on disconnect and whenever the fragment is shown again.
     */
    private boolean isSuccessSuspend;
    private boolean isSuccessStop;
    private boolean isSuccessMaterialIn;
    private boolean isSuccessMaterialOut;
    private boolean isSuccessStopMaterialIn;
    private boolean isSuccessStopMaterialOut;
    /**
     * Set by a state 0 poll and cleared by states 1, 2, 3, 8 and 9. While it is true, the filament
     * layouts keep the progress row hidden even after a successful command.
     */
    private boolean isWaiting;
    /**
     * Text of the error or warning dialog shown last. The empty string means none, and refreshView
     * compares against it to avoid reopening the same message.
     */
    private String oldErrorWarnMsg = "";
    /**
     * Taken from a state 0 poll and passed to BalanceActivity under "PRINTER_STATE_TO_BALANCE".
     */
    int balanceVal;
    /**
     * Started in onDestroyView. onBreakOffTimeout cancels it if it is still running when the timer
     * fires.
     */
    AsyncTask<Void, Void, Void> breakOffPrinterAsyncTask;
    private ConfirmDialog errorMsgConfirmDialog;
    private ConfirmDialog confirmDialog;

    private PrinterSearcher printerSearcher;
    /**
     * Static, so the five-second throttle in isFastRefreshUnconnectedPrinterList is shared by
     * every instance. It is reset to 0 whenever the fragment is shown again, so the first refresh
     * after that is never skipped.
     */
    private static long lastListRefreshTime = 0;

    private int mFragmentType = FRAGMENT_TYPE_NEW;
    /**
     * True while BalanceActivity is open. refreshViewForHidden then forwards each poll as
     * "EVENT_BALANCE_REFRESH".
     */
    boolean isBalancingView;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_printer_state;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {

        StatusBarUtil.setStatusBarMode(getActivity(), true);

        // 小于安卓4.4的设备不显示顶部栏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            autoRl_top.setVisibility(View.GONE);
            autoRl_top2.setVisibility(View.GONE);
        }
        else {
            autoRl_top.setVisibility(View.VISIBLE);
            autoRl_top2.setVisibility(View.VISIBLE);
        }

        isBalancingView = false;
        mFragmentType = FRAGMENT_TYPE_NEW;
        // The timer is created before initTv_connect_printer runs, because that path can reach the
        // disconnect flow that relies on it.
        breakOffTimer = new CountdownTimer(3 * 1000L);
        breakOffTimer.setCallback(() -> onBreakOffTimeout(this));

        // Null is saved under the printer key before initTv_connect_printer reads that key back to
        // choose between its connected and reconnect branches.
        SpHelper.saveObject(getContext(), null, "SP_KEY_PRINTER_INFO");

        initTv_connect_printer();
        initLv_printer();
        initEvent();
        doGetPrinterList();
    }

    /**
     * Hides or disables every control and restores the default cover. It runs before the connected
     * layout appears, so nothing left from an earlier printer or state shows before the first poll
     * arrives.
     */
    private void initButtonTopView() {
        setBtMaterialInVisible(false);
        setBtMaterialStopInVisible(false);
        setBtMaterialOutVisible(false);
        setBtMaterialStopOutVisible(false);
        setPrintingProgressVisibility(false);
        setBtStopPrintVisibility(false);
        setBtSuspendVisibility(false);
        setBtContinueVisibility(false);
        setBtToPrintView(false);
        setBtToBalanceView(false);
        iv_model_cover.setImageResource(R.mipmap.print_icon_logo_default);
        setAutoRlToOneView(false);
    }

    /**
     * Chooses the start-up state. With a live socket it needs a saved record: without one it
     * closes the socket and shows the disconnected layout, and with one it shows the cleared
     * connected layout. Without a socket, a saved record is treated as an unfinished connection
     * and is reconnected by IP.
     */
    private void initTv_connect_printer() {
        currentConnectPrinter = null;
        if (SocketClient.getInstance() != null && SocketClient.getInstance().isConnected()) {
            currentConnectPrinter = (SolvazoPrinterInfo) SpHelper.readObject(getContext(), "SP_KEY_PRINTER_INFO");

            if(currentConnectPrinter == null) {
                // 已连接但没有保存的打印机信息，断开连接
                breakOffPrinter();
                setAllView(false);
                stopDoGetPrinterState();
                return;
            }
            initButtonTopView();

            setAllView(true);
        }
        else {
            setAllView(false);
            // 上次连接未完成或者断开连接未完成
            SolvazoPrinterInfo info = (SolvazoPrinterInfo)SpHelper.readObject(getContext(), "SP_KEY_PRINTER_INFO");
            if(info != null) {
                currentConnectPrinter = info;
                currentConnectPrinter.printerConnectState = SolvazoPrinterInfo.PRINTER_STATE_CONNECTING;
                // doPrinterConnect saves null under the key before connecting. The record is saved
                // again only when connectPrinterResponse reports 0.
                doPrinterConnect(currentConnectPrinter.ip);
            }
        }
    }

    private void initLv_printer() {
        mPrinterList = new ArrayList<>();
        printerArrayAdapter = new PrinterArrayAdapter(getContext(), R.layout.item_printer, mPrinterList);
        mPrinterLv.setAdapter(printerArrayAdapter);
        // Routes taps to the static onPrinterItemClick with this fragment passed in explicitly.
        mPrinterLv.setOnItemClickListener((parent, view, position, id) -> onPrinterItemClick(this, parent, view, position, id));
    }

    private void initEvent() {
        autoRl_to_one.setOnClickListener(this);
        iv_break_off.setOnClickListener(this);
        bt_to_print.setOnClickListener(this);
        iv_stop.setOnClickListener(this);
        iv_suspend.setOnClickListener(this);
        iv_continue.setOnClickListener(this);
        iv_material_in.setOnClickListener(this);
        iv_material_stop_in.setOnClickListener(this);
        iv_material_out.setOnClickListener(this);
        iv_material_stop_out.setOnClickListener(this);
        bt_to_balance.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.autoRl_to_one: // 一键配置
                toShowOneSet();
                break;
            case R.id.iv_break_off: // 断开连接
                toShowBreakOffPrinterConfirmDialog();
                break;
            case R.id.bt_to_print: // 去打印
                // Taps on a disabled print or balance button are ignored. These buttons are
                // enabled only by a state 0 poll.
                if(!bt_to_print.isEnabled()) {
                    break;
                }
                toShowConfirmDialogForControlPrinter(SHOW_CONTROL_TYPE_ONE_PRINT);
                break;
            case R.id.bt_to_balance: // 去调平
                if(!bt_to_balance.isEnabled()) {
                    break;
                }
                showBalanceActivity();
                break;
            case R.id.iv_stop: // 停止打印
                toShowConfirmDialogForControlPrinter(SHOW_CONTROL_TYPE_STOP_PRINT);
                break;
            case R.id.iv_suspend: // 暂停打印
                toShowConfirmDialogForControlPrinter(SHOW_CONTROL_TYPE_SUSPEND);
                break;
            case R.id.iv_continue: // 继续打印
                toShowConfirmDialogForControlPrinter(SHOW_CONTROL_TYPE_CONTINUE);
                break;
            case R.id.iv_material_in: // 进料
                toShowConfirmDialogForControlPrinter(SHOW_CONTROL_TYPE_MATERIAL_IN);
                break;
            case R.id.iv_material_stop_in: // 停止进料
                toShowConfirmDialogForControlPrinter(SHOW_CONTROL_TYPE_STOP_MATERIAL_IN);
                break;
            case R.id.iv_material_out: // 出料
                toShowConfirmDialogForControlPrinter(SHOW_CONTROL_TYPE_MATERIAL_OUT);
                break;
            case R.id.iv_material_stop_out: // 停止出料
                toShowConfirmDialogForControlPrinter(SHOW_CONTROL_TYPE_STOP_MATERIAL_OUT);
                break;
        }
    }

    /**
     * Shared by onHiddenChanged, the activity launches and onActivityResult. Hiding closes every
     * dialog and cancels the connect, command and search workers, but not the status poller, whose
     * results then go to refreshViewForHidden. Showing resets the command flags and the list
     * throttle, re-reads the connection and restarts the search.
     */
    private void showForOnHiddenChanged(boolean isHidden, boolean isBack) {
        mFragmentType = isHidden ? FRAGMENT_TYPE_HIDDEN : FRAGMENT_TYPE_RE;
        if (isHidden) {
            toDismissErrorMsgConfirmDialog();
            toDismissBreakOffPrinterConfirmDialog();
            toDismissConfirmDialog();
            toDismissControlNormalDialog();

            stopDoPrinterConnect();
            stopDoControlPrinter();
            stopDoGetPrinterList();

            refreshUnconnectedPrinterListTitle(false);
            refreshUnconnectedPrinterList(null);
        }
        else {
            StatusBarUtil.setStatusBarMode(getActivity(), true);
            // Returning from balancing passes isBack as true, which keeps oldErrorWarnMsg. An
            // error that was already shown before leaving therefore does not pop up again on the
            // next poll.
            if(!isBack) {
                oldErrorWarnMsg = "";
            }

            lastListRefreshTime = 0;
            isSuccessSuspend = false;
            isSuccessStop = false;
            isSuccessMaterialIn = false;
            isSuccessMaterialOut = false;
            isSuccessStopMaterialIn = false;
            isSuccessStopMaterialOut = false;
            isWaiting = false;
            isBalancingView = false;
            initTv_connect_printer();
            doGetPrinterList();
        }
    }

    /**
     * The dialog is created on demand. The dismiss helper sets it to null only when it was
     * showing, so it is rebuilt after that.
     */
    private void toShowBreakOffPrinterConfirmDialog() {
        if (normalDialogBreakOff == null) {
            breakOffPrinterConfirmDialogCreate();
        }
        if (!normalDialogBreakOff.isShowing()) {
            normalDialogBreakOff.show();
        }
    }

    private void breakOffPrinterConfirmDialogCreate() {
        normalDialogBreakOff = new NormalDialog(getActivity(), getString(R.string.break_printer_confirm)) {
            @Override
            public void onLeftClick() {
                startProgressDialog(getString(R.string.loading), false);

                currentConnectPrinter = null;
                SpHelper.saveObject(getContext(), null, "SP_KEY_PRINTER_INFO");
                setAllView(false);
                stopDoGetPrinterState();
                doControlPrinterBreakOff(0);

                dismiss();
            }
        };
    }

    /**
     * Releases the dialog only when it is showing. A created but closed dialog is kept for reuse.
     * The three other dismiss helpers follow the same rule.
     */
    private void toDismissBreakOffPrinterConfirmDialog() {
        if (normalDialogBreakOff != null) {
            if (normalDialogBreakOff.isShowing()) {
                normalDialogBreakOff.dismiss();
                normalDialogBreakOff = null;
            }
        }
    }

    /**
     * The connected branch reads currentConnectPrinter, so it must be non-null before this is
     * called with true. The name and MAC address are joined with no separator.
     */
    private void updateConnectedView(boolean isConnected) {
        if (!isConnected) {
            tv_connect_printer.setText(getString(R.string.connect_printer_un_connect));
            tv_connect_printer.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            autoRl_printer.setVisibility(View.GONE);
            autoRl_printer_un_connect.setVisibility(View.VISIBLE);
            autoRl_empty.setVisibility(View.GONE);
        }
        else {
            String connectStr = new StringBuilder().append(currentConnectPrinter.name).append(currentConnectPrinter.mac).toString();
            tv_connect_printer.setText(connectStr);
            tv_connect_printer.setTextColor(ContextCompat.getColor(getContext(), R.color.text_default_3));
            autoRl_printer.setVisibility(View.VISIBLE);
            autoRl_printer_un_connect.setVisibility(View.GONE);
            autoRl_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Treats the fragment as hidden before OneSetActivity opens. The default branch of
     * onActivityResult shows it again with isBack false.
     */
    private void toShowOneSet() {
        showForOnHiddenChanged(true, false);
        startActivityForResult(OneSetActivity.class, new Bundle(), REQUEST_CODE_ONE_SET);
    }

    /**
     * The command flags are cleared only on disconnect. The print and balance buttons are disabled
     * in both cases and shown only when connected, so they wait for a state 0 poll to become
     * usable.
     */
    private void setAllView(boolean isConnect) {
        if (!isConnect) {
            isSuccessStop = false;
            isSuccessSuspend = false;
            isSuccessMaterialIn = false;
            isSuccessMaterialOut = false;
            isSuccessStopMaterialIn = false;
            isSuccessStopMaterialOut = false;
            isWaiting = false;
        }
        setPrinterStateView(isConnect);
        updateConnectedView(isConnect);
        setAutoRlToOneView(false);
        setBtToPrintView(false);
        setBtToBalanceView(false);
        setBtToPrintViewVisibility(isConnect);
        setBtToBalanceViewVisibility(isConnect);
    }

    private void setAutoRlToOneView(boolean isConnect) {
        if (isConnect) {
            iv_to_one.setImageResource(R.mipmap.print_btn_allocation_selected);
            tv_to_one.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        else {
            iv_to_one.setImageResource(R.mipmap.print_btn_allocation_default);
            tv_to_one.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
    }

    private void setBtToPrintViewVisibility(boolean isConnect) {
        if (isConnect) {
            bt_to_print.setVisibility(View.VISIBLE);
        }
        else {
            bt_to_print.setVisibility(View.GONE);
        }
    }

    private void setBtToPrintView(boolean isEnabled) {
        bt_to_print.setEnabled(isEnabled);
        if (!isEnabled) {
            bt_to_print.setBackgroundResource(R.mipmap.print_btn_keytoprint_unclick);
        }
        else {
            bt_to_print.setBackgroundResource(R.mipmap.print_btn_keytoprint_default);
        }
    }

    private void setBtToBalanceViewVisibility(boolean isConnect) {
        if (isConnect) {
            bt_to_balance.setVisibility(View.VISIBLE);
        }
        else {
            bt_to_balance.setVisibility(View.GONE);
        }
    }

    private void setBtToBalanceView(boolean isEnabled) {
        bt_to_balance.setEnabled(isEnabled);
        if (!isEnabled) {
            bt_to_balance.setBackgroundResource(R.mipmap.print_btn_leveling_unclick);
        }
        else {
            bt_to_balance.setBackgroundResource(R.mipmap.print_btn_leveling_default);
        }
    }

    private void setPrinterStateView(boolean isConnect) {
        if (isConnect) {
            autoRl_un_connect.setVisibility(View.GONE);
            autoRl_connected.setVisibility(View.VISIBLE);
        }
        else {
            autoRl_un_connect.setVisibility(View.VISIBLE);
            autoRl_connected.setVisibility(View.GONE);
        }
    }

    private void setBtStopPrintVisibility(boolean isConnect) {
        if (isConnect) {
            iv_stop.setVisibility(View.VISIBLE);
        }
        else {
            iv_stop.setVisibility(View.GONE);
        }
    }

    private void setBtStopPrintEnable(boolean isEnabled) {
        iv_stop.setEnabled(isEnabled);
        if (isEnabled) {
            iv_stop.setImageResource(R.mipmap.print_btn_stop_default);
        }
        else {
            iv_stop.setImageResource(R.mipmap.print_btn_stop_unclick);
        }
    }

    private void setBtSuspendVisibility(boolean isConnect) {
        if (isConnect) {
            iv_suspend.setVisibility(View.VISIBLE);
        }
        else {
            iv_suspend.setVisibility(View.GONE);
        }
    }

    private void setBtSuspendEnable(boolean isEnabled) {
        iv_suspend.setEnabled(isEnabled);
        if (isEnabled) {
            iv_suspend.setImageResource(R.mipmap.print_icon_stop_default);
        }
        else {
            iv_suspend.setImageResource(R.mipmap.print_icon_stop_unclick);
        }
    }

    private void setBtContinueVisibility(boolean isConnect) {
        if (isConnect) {
            iv_continue.setVisibility(View.VISIBLE);
        }
        else {
            iv_continue.setVisibility(View.GONE);
        }
    }

    private void setBtContinueEnable(boolean isEnabled) {
        iv_continue.setEnabled(isEnabled);
        if (isEnabled) {
            iv_continue.setImageResource(R.mipmap.print_btn_begin_default);
        }
        else {
            iv_continue.setImageResource(R.mipmap.print_btn_begin_unclick);
        }
    }

    private void setPrintingProgressVisibility(boolean isConnect) {
        if (isConnect) {
            progress_bar_print.setVisibility(View.VISIBLE);
            roundFrameLayout.setVisibility(View.VISIBLE);
        }
        else {
            progress_bar_print.setVisibility(View.GONE);
            roundFrameLayout.setVisibility(View.GONE);
        }
    }

    private void setBtMaterialOutVisible(boolean isConnect) {
        if (isConnect) {
            iv_material_out.setVisibility(View.VISIBLE);
        }
        else {
            iv_material_out.setVisibility(View.GONE);
        }
    }

    private void setBtMaterialOutEnable(boolean isEnabled) {
        iv_material_out.setEnabled(isEnabled);
        if (isEnabled) {
            iv_material_out.setImageResource(R.mipmap.print_btn_reterat_default);
        }
        else {
            iv_material_out.setImageResource(R.mipmap.print_btn_reterat_unclick);
        }
    }

    private void setBtMaterialStopOutVisible(boolean isConnect) {
        if (isConnect) {
            iv_material_stop_out.setVisibility(View.VISIBLE);
        }
        else {
            iv_material_stop_out.setVisibility(View.GONE);
        }
    }

    private void setBtMaterialStopOutEnable(boolean isEnabled) {
        iv_material_stop_out.setEnabled(isEnabled);
        if (isEnabled) {
            iv_material_stop_out.setImageResource(R.mipmap.print_btn_reterat_stop);
        }
        else {
            iv_material_stop_out.setImageResource(R.mipmap.print_btn_reterat_unstop);
        }
    }

    /**
     * Unlike the other filament buttons, it uses INVISIBLE rather than GONE when hidden, so it
     * keeps its space in the layout.
     */
    private void setBtMaterialInVisible(boolean isConnect) {
        if (isConnect) {
            iv_material_in.setVisibility(View.VISIBLE);
        }
        else {
            iv_material_in.setVisibility(View.INVISIBLE);
        }
    }

    private void setBtMaterialInEnable(boolean isEnabled) {
        iv_material_in.setEnabled(isEnabled);
        if (isEnabled) {
            iv_material_in.setImageResource(R.mipmap.print_btn_enter_default);
        }
        else {
            iv_material_in.setImageResource(R.mipmap.print_btn_enter_unclick);
        }
    }

    private void setBtMaterialStopInVisible(boolean isConnect) {
        if (isConnect) {
            iv_material_stop_in.setVisibility(View.VISIBLE);
        }
        else {
            iv_material_stop_in.setVisibility(View.GONE);
        }
    }

    private void setBtMaterialStopInEnable(boolean isEnabled) {
        iv_material_stop_in.setEnabled(isEnabled);
        if (isEnabled) {
            iv_material_stop_in.setImageResource(R.mipmap.print_btn_enter_stop);
        }
        else {
            iv_material_stop_in.setImageResource(R.mipmap.print_btn_enter_unstop);
        }
    }

    /**
     * Runs for each poll while the fragment is visible. It first stores the state in the saved
     * record, then tears everything down if the socket is gone. Next it resets the print and
     * balance buttons and the cover, shows any new error or warning, updates the command flags,
     * and lays out the controls for the reported state.
     */
    private void refreshView(PrintState printState) {
        SolvazoPrinterInfo printerInfo = (SolvazoPrinterInfo) SpHelper.readObject(getContext(), "SP_KEY_PRINTER_INFO");
        if (printerInfo != null) {
            printerInfo.setPrinterRunState(printState.state, printState.warnMsg, printState.errorMsg);
            SpHelper.saveObject(getContext(), printerInfo, "SP_KEY_PRINTER_INFO");
        }

        if (!(SocketClient.getInstance() != null && SocketClient.getInstance().isConnected())) {
            oldErrorWarnMsg = "";
            currentConnectPrinter = null;
            toDismissErrorMsgConfirmDialog();
            doStopCommunication();
            breakOffPrinter();
            setAllView(false);
            return;
        }

        // The print and balance buttons are disabled on every poll, so only a state 0 poll turns
        // them back on.
        setBtToPrintView(false);
        setBtToBalanceView(false);
        iv_model_cover.setImageResource(R.mipmap.print_icon_logo_default);
        setAutoRlToOneView(false);
        if(printerInfo != null) {
            // The cover loads only when the record has a model image URL. A fixed query string is
            // appended after a '?', and the default logo serves as both placeholder and error
            // image.
            if(!StringUtil.isEmpty(printerInfo.modelImageUrl)) {
                // 加载缩略图
                String orientation = "imageMogr2/auto-orient/thumbnail/!750x488r/gravity/Center/crop/750x488/format/jpg/blur/1x0/quality/75";
                String myUrl = new StringBuilder().append(printerInfo.modelImageUrl).append("?").append(orientation).toString();
                ImageLoader2.load(getContext(), iv_model_cover, myUrl, R.mipmap.print_icon_logo_default, R.mipmap.print_icon_logo_default);
                setAutoRlToOneView(true);
            }
        }

        // Error text takes precedence over warning text. A dialog opens only when the text differs
        // from the last one shown, so repeated polls with the same message do not stack dialogs.
        // Clearing oldErrorWarnMsg allows the same text to appear again.
        if(printState.errorMsg != null) {
            if (!oldErrorWarnMsg.equals(printState.errorMsg)) {
                if (errorMsgConfirmDialog != null) {
                    if (errorMsgConfirmDialog.isShowing()) {
                        errorMsgConfirmDialog.dismiss();
                        errorMsgConfirmDialog = null;
                    }
                }
                oldErrorWarnMsg = printState.errorMsg;
                errorMsgConfirmDialog = new ConfirmDialog(getActivity(), printState.errorMsg, false);
                errorMsgConfirmDialog.show();
            }
        }
        else if (printState.warnMsg != null) {
            if (!oldErrorWarnMsg.equals(printState.warnMsg)) {
                if (errorMsgConfirmDialog != null) {
                    if (errorMsgConfirmDialog.isShowing()) {
                        errorMsgConfirmDialog.dismiss();
                        errorMsgConfirmDialog = null;
                    }
                }
                oldErrorWarnMsg = printState.warnMsg;
                errorMsgConfirmDialog = new ConfirmDialog(getActivity(), printState.warnMsg, false);
                errorMsgConfirmDialog.show();
            }
        }
        else {
            oldErrorWarnMsg = "";
            toDismissErrorMsgConfirmDialog();
        }

        // The suspend and stop flags count only for an unbroken run of state 8 polls. For example,
        // after a successful suspend a state 8 poll shows the suspended layout, but one state 1
        // poll clears the flag for good.
        if (8 != printState.state) {
            isSuccessStop = false;
            isSuccessSuspend = false;
        }
        if (8 == printState.state ||
                1 == printState.state ||
                2 == printState.state ||
                3 == printState.state) {
            isWaiting = false;
        }
        switch (printState.state) {
            // Both negative states end the session: a message, no current printer, a closed
            // socket, the disconnected layout and a cleared record. The record is cleared here
            // after the top of this method has just saved it.
            case -2:
                toShowConfirmDialog("Poor mobile network");
                currentConnectPrinter = null;
                breakOffPrinter();
                setAllView(false);
                SpHelper.saveObject(getContext(), null, "SP_KEY_PRINTER_INFO");
                break;
            case -1:
                toShowConfirmDialog("Network error, Please try again later");
                currentConnectPrinter = null;
                breakOffPrinter();
                setAllView(false);
                SpHelper.saveObject(getContext(), null, "SP_KEY_PRINTER_INFO");
                break;
            case 0: // 准备就绪
                // Only this state enables the print and balance buttons and records balanceVal for
                // the balance screen.
                isWaiting = true;
                setBtMaterialInEnable(true);
                setBtMaterialInVisible(true);
                setBtMaterialStopInVisible(false);
                setBtMaterialOutEnable(true);
                setBtMaterialOutVisible(true);
                setBtMaterialStopOutVisible(false);

                setBtSuspendVisibility(false);
                setBtStopPrintVisibility(false);
                setBtContinueVisibility(false);
                setPrintingProgressVisibility(false);
                setBtToPrintView(true);
                setBtToBalanceView(true);

                balanceVal = printState.balanceVal;
                break;
            case 1:
                setViewForPrintSuccess(printState);
                break;
            case 2:
                setBtMaterialInVisible(false);
                setBtMaterialStopInVisible(false);
                setBtMaterialOutVisible(false);
                setBtMaterialStopOutVisible(false);
                setPrintingProgressVisibility(false);
                setBtStopPrintVisibility(false);
                setBtSuspendVisibility(false);
                setBtContinueVisibility(false);

                // Stops polling and sends the stop command with MODE_NONE. Its result handler
                // restarts polling whatever the result is.
                stopDoGetPrinterState();
                doControlPrinter(true, "EVENT_STATE_MONITOR_DOWNLOAD_TO_WAIT", FrameUtil.CommandFrames.buildStopCommand(FrameUtil.CommandFrames.MODE_NONE));
                break;
            case 3:
                setBtMaterialInVisible(false);
                setBtMaterialStopInVisible(false);
                setBtMaterialOutVisible(false);
                setBtMaterialStopOutVisible(false);
                setPrintingProgressVisibility(false);
                setBtStopPrintVisibility(false);
                setBtSuspendVisibility(false);
                setBtContinueVisibility(false);
                break;
            case 4: // 进料
                // Polls pass true, so the matching stop button is enabled. The command result
                // handlers pass false, which keeps it disabled until a poll confirms the new
                // state.
                setViewForMaterialInSuccess(true);
                break;
            case 5: // 出料
                setViewForMaterialOutSuccess(true);
                break;
            case 6: // 停止进料
                setViewForMaterialStopInSuccess(true);
                break;
            case 7: // 停止出料
                setViewForMaterialStopOutSuccess(true);
                break;
            case 8:
                // Suspend is checked before stop, so when both flags are set the suspended layout
                // wins.
                if (isSuccessSuspend) {
                    setViewForSuspendPrintSuccess();
                }
                else if (isSuccessStop) {
                    setViewForStopPrintSuccess();
                }
                else {
                    setBtMaterialInVisible(false);
                    setBtMaterialStopInVisible(false);
                    setBtMaterialOutVisible(false);
                    setBtMaterialStopOutVisible(false);
                    setPrintingProgressVisibility(false);
                    setBtStopPrintVisibility(false);
                    setBtSuspendVisibility(false);
                    setBtContinueVisibility(false);
                }
                break;
            case 9:
                // Clears isWaiting as well, although the check above leaves it unchanged for this
                // state.
                isWaiting = false;
                setBtMaterialInVisible(true);
                setBtMaterialInEnable(true);
                setBtMaterialStopInVisible(false);
                setBtMaterialOutVisible(true);
                setBtMaterialOutEnable(true);
                setBtMaterialStopOutVisible(false);

                setBtSuspendVisibility(false);
                setBtStopPrintEnable(true);
                setBtStopPrintVisibility(true);
                setBtContinueEnable(true);
                setBtContinueVisibility(true);
                setPrintingProgressVisibility(true);
                updatePrintingProgress(printState.percent);
                break;
            default:
                break;
        }
    }

    /**
     * Used for state 1: the progress row with suspend and stop both enabled, and continue hidden.
     */
    private void setViewForPrintSuccess(PrintState printState) {
        setBtMaterialInVisible(false);
        setBtMaterialStopInVisible(false);
        setBtMaterialOutVisible(false);
        setBtMaterialStopOutVisible(false);

        updatePrintingProgress(printState.percent);
        setPrintingProgressVisibility(true);

        setBtSuspendEnable(true);
        setBtStopPrintEnable(true);

        setBtSuspendVisibility(true);
        setBtStopPrintVisibility(true);
        setBtContinueVisibility(false);
    }

    /**
     * The parameter only enables the stop-out button. The progress row with disabled stop and
     * continue appears only after a successful material-out command while the last state was not
     * 0. For example, coming from state 9 shows the row, but coming from state 0 does not.
     */
    private void setViewForMaterialOutSuccess(boolean showStopMaterialIn) {
        setBtMaterialInEnable(false);
        setBtMaterialInVisible(true);
        setBtMaterialStopInVisible(false);
        setBtMaterialOutVisible(false);
        setBtMaterialStopOutEnable(showStopMaterialIn);
        setBtMaterialStopOutVisible(true);

        if (isSuccessMaterialOut && !isWaiting) {
            setPrintingProgressVisibility(true);
            setBtStopPrintEnable(false);
            setBtStopPrintVisibility(true);
            setBtContinueEnable(false);
            setBtContinueVisibility(true);

            setBtSuspendVisibility(false);
        }
        else {
            setPrintingProgressVisibility(false);
            setBtStopPrintVisibility(false);
            setBtSuspendVisibility(false);
            setBtContinueVisibility(false);
        }
    }

    /**
     * Same pattern as the material-out layout: the stop-in button is enabled only by polls, and
     * the progress row depends on isSuccessMaterialIn and on isWaiting being false.
     */
    private void setViewForMaterialInSuccess(boolean showStopMaterialIn) {
        setBtMaterialInVisible(false);
        setBtMaterialStopInEnable(showStopMaterialIn);
        setBtMaterialStopInVisible(true);

        setBtMaterialOutEnable(false);
        setBtMaterialOutVisible(true);
        setBtMaterialStopOutVisible(false);

        if (isSuccessMaterialIn && !isWaiting) {
            setPrintingProgressVisibility(true);
            setBtStopPrintEnable(false);
            setBtStopPrintVisibility(true);
            setBtContinueEnable(false);
            setBtContinueVisibility(true);

            setBtSuspendVisibility(false);
        }
        else {
            setPrintingProgressVisibility(false);
            setBtStopPrintVisibility(false);
            setBtSuspendVisibility(false);
            setBtContinueVisibility(false);
        }
    }

    /**
     * Disables continue but leaves its visibility as it was, unlike the stop layout, which hides
     * continue.
     */
    private void setViewForSuspendPrintSuccess() {
        setBtMaterialInVisible(false);
        setBtMaterialStopInVisible(false);
        setBtMaterialOutVisible(false);
        setBtMaterialStopOutVisible(false);
        setPrintingProgressVisibility(true);
        setBtStopPrintEnable(false);
        setBtStopPrintVisibility(true);
        setBtSuspendEnable(false);
        setBtSuspendVisibility(true);
        setBtContinueEnable(false);
    }

    private void setViewForStopPrintSuccess() {
        setBtMaterialInVisible(false);
        setBtMaterialStopInVisible(false);
        setBtMaterialOutVisible(false);
        setBtMaterialStopOutVisible(false);
        setPrintingProgressVisibility(true);
        setBtStopPrintEnable(false);
        setBtStopPrintVisibility(true);
        setBtSuspendEnable(false);
        setBtSuspendVisibility(true);
        setBtContinueVisibility(false);
    }

    private void setViewForMaterialStopOutSuccess(boolean showStopMaterialIn) {
        setBtMaterialInEnable(false);
        setBtMaterialInVisible(true);
        setBtMaterialStopInVisible(false);
        setBtMaterialOutEnable(false);
        setBtMaterialOutVisible(true);
        setBtMaterialStopOutVisible(false);

        if(isSuccessStopMaterialOut && !isWaiting) {
            setPrintingProgressVisibility(true);
            setBtStopPrintEnable(false);
            setBtStopPrintVisibility(true);
            setBtContinueEnable(false);
            setBtContinueVisibility(true);

            setBtSuspendVisibility(false);
        }
        else {
            setPrintingProgressVisibility(false);
            setBtStopPrintVisibility(false);
            setBtSuspendVisibility(false);
            setBtContinueVisibility(false);
        }
    }

    /**
     * The parameter is not read here. The stop-in button is always shown disabled, and the
     * progress row again depends on the matching success flag and on isWaiting.
     */
    private void setViewForMaterialStopInSuccess(boolean showStopMaterialIn) {
        setBtMaterialInVisible(false);
        setBtMaterialStopInEnable(false);
        setBtMaterialStopInVisible(true);

        setBtMaterialOutEnable(false);
        setBtMaterialOutVisible(true);
        setBtMaterialStopOutVisible(false);

        if(isSuccessStopMaterialIn && !isWaiting) {
            setPrintingProgressVisibility(true);
            setBtStopPrintEnable(false);
            setBtStopPrintVisibility(true);
            setBtContinueEnable(false);
            setBtContinueVisibility(true);

            setBtSuspendVisibility(false);
        }
        else {
            setPrintingProgressVisibility(false);
            setBtStopPrintVisibility(false);
            setBtSuspendVisibility(false);
            setBtContinueVisibility(false);
        }
    }

    /**
     * Assumes a percent from 0 to 100. For example, 30 sets the bar to 70 and the round frame to
     * 30.
     */
    private void updatePrintingProgress(int progress) {
        progress_bar_print.setProgress(100 - progress);
        roundFrameLayout.setProgress(progress);
    }

    /**
     * Also closes the progress dialog, which is why every control result handler calls this first,
     * whatever the result.
     */
    private void stopDoControlPrinter() {
        if (commandThread != null) {
            commandThread.cancel();
            commandThread = null;
        }
        stopProgressDialog();
    }

    private void stopDoControlPrinterBreakOff() {
        if (breakOffThread != null) {
            breakOffThread.cancel();
            breakOffThread = null;
        }
    }

    private void stopDoPrinterConnect() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
    }

    private void stopDoGetPrinterState() {
        if (statusPoller != null){
            statusPoller.shutdown();
            statusPoller = null;
        }
    }

    private void stopDoGetPrinterList() {
        if (printerSearcher != null) {
            printerSearcher.stopSearch();
            printerSearcher = null;
        }
    }

    /**
     * Builds the question from the do_you string plus the text for the action. The dialog is
     * created once and reused for every control type.
     */
    private void toShowConfirmDialogForControlPrinter(int type) {
        mControlType = type;
        String message = getString(R.string.do_you);
        switch (mControlType){
            case SHOW_CONTROL_TYPE_STOP_PRINT:
                message += getString(R.string.stop_pint);
                break;
            case SHOW_CONTROL_TYPE_SUSPEND:
                message += getString(R.string.suspend_print);
                break;
            case SHOW_CONTROL_TYPE_CONTINUE:
                message += getString(R.string.continue_to_print);
                break;
            case SHOW_CONTROL_TYPE_MATERIAL_IN:
                message += getString(R.string.to_feed);
                break;
            case SHOW_CONTROL_TYPE_STOP_MATERIAL_IN:
                message += getString(R.string.stop_feed);
                break;
            case SHOW_CONTROL_TYPE_MATERIAL_OUT:
                message += getString(R.string.discharging);
                break;
            case SHOW_CONTROL_TYPE_STOP_MATERIAL_OUT:
                message += getString(R.string.stop_discharging);
                break;
            case SHOW_CONTROL_TYPE_ONE_PRINT:
                message += getString(R.string.one_key_print);
                break;
        }
        if (normalDialogControl == null) {
            normalDialogControl = new NormalDialog(getActivity(), getString(R.string.yes), getString(R.string.no)) {
                @Override
                public void onLeftClick() {
                    // Polling stops before the command is sent. Only the success paths of the
                    // result handlers, and controlDownloadToWaitResult in every case, restart it.
                    // On other results polling is not restarted there.
                    stopDoGetPrinterState();
                    oldErrorWarnMsg = "";
                    toDismissErrorMsgConfirmDialog();

                    // The dialog is built once and reused, so it reads the current mControlType from
                    // the fragment instead of capturing the type it was first built with.
                    switch (PrinterStateFragment.this.mControlType){
                        case SHOW_CONTROL_TYPE_STOP_PRINT:
                            doControlPrinter(true, "EVENT_STATE_MONITOR_STOP_PRINT", FrameUtil.CommandFrames.buildStopCommand(FrameUtil.CommandFrames.MODE_ONE));
                            break;
                        case SHOW_CONTROL_TYPE_SUSPEND:
                            doControlPrinter(true, "EVENT_STATE_MONITOR_SUSPEND", FrameUtil.CommandFrames.cmdPrintPause);
                            break;
                        case SHOW_CONTROL_TYPE_CONTINUE:
                            doControlPrinter(true, "EVENT_STATE_MONITOR_CONTINUE", FrameUtil.CommandFrames.cmdContinue);
                            break;
                        case SHOW_CONTROL_TYPE_MATERIAL_IN:
                            doControlPrinter(true, "EVENT_STATE_MONITOR_MATERIAL_IN", FrameUtil.CommandFrames.cmdMaterialIn);
                            break;
                        case SHOW_CONTROL_TYPE_STOP_MATERIAL_IN:
                            doControlPrinter(true, "EVENT_STATE_MONITOR_STOP_MATERIAL_IN", FrameUtil.CommandFrames.buildStopCommand(FrameUtil.CommandFrames.MODE_TWO));
                            break;
                        case SHOW_CONTROL_TYPE_MATERIAL_OUT:
                            doControlPrinter(true, "EVENT_STATE_MONITOR_MATERIAL_OUT", FrameUtil.CommandFrames.cmdMaterialOut);
                            break;
                        case SHOW_CONTROL_TYPE_STOP_MATERIAL_OUT:
                            doControlPrinter(true, "EVENT_STATE_MONITOR_STOP_MATERIAL_OUT", FrameUtil.CommandFrames.buildStopCommand(FrameUtil.CommandFrames.MODE_TWO));
                            break;
                        case SHOW_CONTROL_TYPE_ONE_PRINT:
                            doControlPrinter(true, "EVENT_STATE_MONITOR_ONE_PRINT", FrameUtil.CommandFrames.cmdOnePrint);
                            break;
                        default:
                            break;
                    }
                    dismiss();
                }
            };
        }
        // The message is replaced only when the dialog is not already showing. A second tap while
        // it is open keeps the first action's text and uses the latest mControlType.
        if (!normalDialogControl.isShowing()) {
            normalDialogControl.setMessage(message);
            normalDialogControl.show();
        }
    }

    private void toDismissControlNormalDialog() {
        if (normalDialogControl != null) {
            if (normalDialogControl.isShowing()) {
                normalDialogControl.dismiss();
                normalDialogControl = null;
            }
        }
    }

    /**
     * Returns true when fewer than time milliseconds have passed since the last accepted call. A
     * skipped call leaves the timestamp alone. For example, with time 5000 and the last call
     * accepted at 10000 ms, a call at 13000 is skipped; one at 16000 passes and stores 16000. Once
     * the timestamp is reset to 0, the next call always passes.
     */
    private static boolean isFastRefreshUnconnectedPrinterList(int time) {
        long now = System.currentTimeMillis();
        if ((now - lastListRefreshTime) < time) {
            return true;
        }
        lastListRefreshTime = now;
        return false;
    }

    /**
     * Shared failure path for commands. Results -1 and -2 drop the connection entirely, 1 to 4
     * only show a description and keep the connection, and any other value is ignored.
     */
    private void controlPrinterNg(int result){
        switch(result){
            case -1:
                toShowConfirmDialog("Network error, Please try again later");
                doInitViewForControlPrinterNetError();
                break;
            case -2:
                toShowConfirmDialog("Poor mobile network");
                doInitViewForControlPrinterNetError();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                toShowConfirmDialog(FrameUtil.StatusMessages.OperationResult.getResultDescription(result));
                break;
        }
    }

    private void doInitViewForControlPrinterNetError() {
        currentConnectPrinter = null;
        SpHelper.saveObject(getContext(), null, "SP_KEY_PRINTER_INFO");
        breakOffPrinter();
        setAllView(false);
    }

    public void showLoading(String message) {

    }

    public void stopLoading() {

    }

    public void showErrorTip(String msg) {

    }

    /**
     * The saved record is cleared while connecting, so doGetPrinterState will not start until
     * connectPrinterResponse reports success and saves it again.
     */
    private void doPrinterConnect(String ip) {
        SpHelper.saveObject(getContext(), null, "SP_KEY_PRINTER_INFO");

        connectThread = new ConnectThread(mRxManager, "EVENT_CONNECT_CONNECT_PRINTER_STATUS", ip, 15000);
        connectThread.start();
    }

    @Override
    public void doGetPrinterState() {
        if(SpHelper.readObject(getContext(), "SP_KEY_PRINTER_INFO") == null) {
            return;
        }
        statusPoller = new PrintStatusPoller(mRxManager, "EVENT_STATE_MONITOR_STATUS", 5000L);
        statusPoller.start();
    }

    /**
     * Reuses one dialog. A message that arrives while it is open is dropped, not queued.
     */
    private void toShowConfirmDialog(String message) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity());
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.setMessage(message);
            confirmDialog.show();
        }
    }

    private void toDismissConfirmDialog() {
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
        }
    }

    private void toDismissErrorMsgConfirmDialog() {
        if (errorMsgConfirmDialog != null) {
            if (errorMsgConfirmDialog.isShowing()) {
                errorMsgConfirmDialog.dismiss();
                errorMsgConfirmDialog = null;
            }
        }
    }

    private void doGetPrinterList() {
        printerSearcher = new PrinterSearcher(getContext(), mRxManager,
                "EVENT_GET_PRINTER_ING", "EVENT_GET_PRINTER_STATUS");
        printerSearcher.start();
    }

    @Override
    public void connectPrinterResponse(int result) {
        stopDoPrinterConnect();

        switch (result){
            case 0:
                // 移除列表当前打印机,刷新
                Iterator<SolvazoPrinterInfo> it = mPrinterList.iterator();
                while (it.hasNext()) {
                    SolvazoPrinterInfo unConnectPrinter = it.next();
                    if(unConnectPrinter.mac.equals(currentConnectPrinter.mac)) {
                        it.remove();
                        break;
                    }
                }
                printerArrayAdapter.notifyDataSetChanged();

                currentConnectPrinter.printerConnectState = SolvazoPrinterInfo.PRINTER_STATE_CONNECTED;
                SpHelper.saveObject(getContext(), currentConnectPrinter, "SP_KEY_PRINTER_INFO");
                initButtonTopView();
                setAllView(true);
                stopProgressDialog();
                doGetPrinterState();
                break;
            case 1:
                currentConnectPrinter = null;
                doControlPrinterBreakOff(2);
                break;
            case -1:
                currentConnectPrinter = null;
                doControlPrinterBreakOff(2);
                break;
            case 2:
                currentConnectPrinter = null;
                breakOffPrinter();
                setAllView(false);
                stopDoGetPrinterState();
                break;
        }
        ToastUtil.show(FrameUtil.StatusMessages.ConnectMessages.getConnectMessage(result));
    }

    @Override
    public void breakOffPrinterResponse(int result) {
        stopDoControlPrinterBreakOff();
        breakOffPrinter();

        switch (result){
            case 0:
                stopProgressDialog();
                break;
            case 1:
                doPrinterConnect(currentConnectPrinter.ip);
                break;
            case 2:
                stopProgressDialog();
                break;
        }
    }

    @Override
    public void controlStopPrintResult(int result) {
        stopDoControlPrinter();
        switch (result) {
            case 0:
                // Clears the model info on the saved record and sets isSuccessStop, which the next
                // state 8 polls honour before polling resumes.
                SolvazoPrinterInfo info = (SolvazoPrinterInfo) SpHelper.readObject(getContext(), "SP_KEY_PRINTER_INFO");
                if (info != null) {
                    info.setModelInfo(null, null, null);
                    SpHelper.saveObject(getContext(), info, "SP_KEY_PRINTER_INFO");
                }
                ToastUtil.show(getString(R.string.cancel_printing_successfully));
                isSuccessStop = true;
                setViewForStopPrintSuccess();
                doGetPrinterState();
                break;
            default:
                controlPrinterNg(result);
                break;
        }
    }

    @Override
    public void controlSuspendPrintResult(int result) {
        stopDoControlPrinter();
        switch (result) {
            case 0:
                isSuccessSuspend = true;
                setViewForSuspendPrintSuccess();
                doGetPrinterState();
                break;
            default:
                controlPrinterNg(result);
                break;
        }
    }

    @Override
    public void controlContinuePrintResult(int result) {
        stopDoControlPrinter();
        switch (result) {
            case 0:
                setViewForContinuePrintSuccess();
                doGetPrinterState();
                break;
            default:
                controlPrinterNg(result);
                break;
        }
    }

    private void setViewForContinuePrintSuccess() {
        setBtMaterialInEnable(false);
        setBtMaterialInVisible(true);
        setBtMaterialStopInVisible(false);
        setBtMaterialOutEnable(false);
        setBtMaterialOutVisible(true);
        setBtMaterialStopOutVisible(false);

        setPrintingProgressVisibility(true);
        setBtContinueEnable(false);
        setBtContinueVisibility(true);
        setBtStopPrintEnable(false);
        setBtStopPrintVisibility(true);
        setBtSuspendVisibility(false);
    }

    @Override
    public void controlMaterialInResult(int result) {
        stopDoControlPrinter();
        switch (result) {
            case 0:
                ToastUtil.show(getString(R.string.start_feeding_successfully));
                isSuccessMaterialIn = true;
                setViewForMaterialInSuccess(false);
                doGetPrinterState();
                break;
            default:
                controlPrinterNg(result);
                break;
        }
    }

    @Override
    public void controlStopMaterialInResult(int result) {
        stopDoControlPrinter();
        switch (result) {
            case 0:
                ToastUtil.show(getString(R.string.cancel_feeding_successfully));
                isSuccessStopMaterialIn = true;
                setViewForMaterialStopInSuccess(false);
                doGetPrinterState();
                break;
            default:
                controlPrinterNg(result);
                break;
        }
    }

    @Override
    public void controlMaterialOutResult(int result) {
        stopDoControlPrinter();
        switch (result) {
            case 0:
                ToastUtil.show(getString(R.string.start_discharging_successfully));
                isSuccessMaterialOut = true;
                setViewForMaterialOutSuccess(false);
                doGetPrinterState();
                break;
            default:
                controlPrinterNg(result);
                break;
        }
    }
    @Override
    public void controlStopMaterialOutResult(int result) {
        stopDoControlPrinter();
        switch (result) {
            case 0:
                ToastUtil.show(getString(R.string.cancel_discharging_successfully));
                isSuccessStopMaterialOut = true;
                setViewForMaterialStopOutSuccess(false);
                doGetPrinterState();
                break;
            default:
                controlPrinterNg(result);
                break;
        }
    }

    @Override
    public void controlOnePrintResponse(int result) {
        stopDoControlPrinter();
        switch (result) {
            case 0:
                ToastUtil.show(getString(R.string.start_printing_successfully));
                doGetPrinterState();
                break;
            default:
                controlPrinterNg(result);
                break;
        }
    }

    @Override
    public void controlDownloadToWaitResult(int result) {
        stopDoControlPrinter();
        doGetPrinterState();
    }

    @Override
    public void getPrinterStateResponse(PrintState printState) {
        if (FRAGMENT_TYPE_HIDDEN == mFragmentType) {
            refreshViewForHidden(printState);
        }
        else {
            refreshView(printState);
        }
    }

    /**
     * Sends the disconnect frame during onDestroyView on an executor thread. The three-second
     * timer is started before the write, so a fast reply finds it running. A reply that parses as
     * valid, is not finished and starts with byte 0x10, or any disconnect, read error or write
     * exception, ends the timer early through cancel and then onFinish.
     */
    private class BreakOffTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (!isCancelled()) {
                SocketClient.getInstance().setListener(new SelectorReader.ReadListener() {
                    @Override
                    public void onData(byte[] data) {
                        ResponseParser parser = new ResponseParser(data);
                        if (!parser.isInvalid() && !parser.isFinished()) {
                            if (data[0] == (byte) 0x10) {
                                breakOffTimer.cancel();
                                breakOffTimer.onFinish();
                            }
                        }
                    }

                    @Override
                    public void onDisconnected() {
                        breakOffTimer.cancel();
                        breakOffTimer.onFinish();
                    }

                    @Override
                    public void onError(Exception e) {
                        breakOffTimer.cancel();
                        breakOffTimer.onFinish();
                    }
                });
                try {
                    breakOffTimer.start();
                    SocketClient.getInstance().write(FrameUtil.CommandFrames.cmdBreakOff);
                }
                catch (Exception e) {
                    breakOffTimer.cancel();
                    breakOffTimer.onFinish();
                }
            }
            return null;
        }
    }

    /**
     * Only closes the socket. The workers, the saved record and the layout are left to the caller.
     */
    private void breakOffPrinter() {
        if (SocketClient.getInstance() != null) {
            SocketClient.getInstance().close();
        }
    }

    /**
     * The event name tags the reply so that the matching result handler receives it. isShow opens
     * a progress dialog, which stopDoControlPrinter closes.
     */
    private void doControlPrinter(boolean isShow, String requestCode, byte[] command) {
        if(isShow) {
            startProgressDialog(getString(R.string.loading), false);
        }
        commandThread = new KeepAliveThread(mRxManager, requestCode, command);
        commandThread.start();
    }

    /**
     * Callers pass 0 for a user disconnect, 1 before switching to another printer and 2 after a
     * failed connect.
     */
    private void doControlPrinterBreakOff(int type) {
        breakOffThread = new HandshakeThread(mRxManager, "EVENT_CONNECT_CONTROL_PRINTER_BREAK_OFF_STATUS", type);
        breakOffThread.start();
    }

    @Override
    public void refreshUnconnectedPrinterListTitle(boolean isSearching) {
        if(isSearching) {
            pb_printer_search.setVisibility(View.VISIBLE);
        }
        else {
            pb_printer_search.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshUnconnectedPrinterList(List<SolvazoPrinterInfo> printerListRsp) {
        if (printerListRsp == null) {
            printerListRsp = new ArrayList<>();
        }
        // 当前正在连接打印机时列表不刷新
        if (currentConnectPrinter != null && currentConnectPrinter.printerConnectState == SolvazoPrinterInfo.PRINTER_STATE_CONNECTING) {
            return;
        }

        if(isFastRefreshUnconnectedPrinterList(5 * 1000)) {
            return;
        }

        List<SolvazoPrinterInfo> templateList = new ArrayList<>();
        for(SolvazoPrinterInfo info : printerListRsp) {
            templateList.add(info);
        }

        // 从列表中去除当前已连接的打印机
        if(currentConnectPrinter != null && currentConnectPrinter.printerConnectState == SolvazoPrinterInfo.PRINTER_STATE_CONNECTED) {
            Iterator<SolvazoPrinterInfo> it = templateList.iterator();
            while (it.hasNext()) {
                SolvazoPrinterInfo unConnectPrinter = it.next();
                if(unConnectPrinter.mac.equals(currentConnectPrinter.mac)) {
                    it.remove();
                }
            }
        }

        mPrinterList.clear();
        mPrinterList.addAll(templateList);
        printerArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Stops the connect, poll and command workers. Search and disconnect handshakes are left
     * running.
     */
    public void doStopCommunication() {
        stopDoPrinterConnect();
        stopDoGetPrinterState();
        stopDoControlPrinter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_CODE_BALANCE:
                showForOnHiddenChanged(false, true);
                isBalancingView = false;
                break;
            default:
                showForOnHiddenChanged(false, false);
        }
    }

    /**
     * isBalancingView is set before the hidden handling, and hiding does not reset it. Polls that
     * arrive while balancing can then be forwarded to that screen.
     */
    private void showBalanceActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("PRINTER_STATE_TO_BALANCE", balanceVal);
        startActivityForResult(BalanceActivity.class, bundle, REQUEST_CODE_BALANCE);
        isBalancingView = true;
        // 按隐藏状态处理
        showForOnHiddenChanged(true, false);
    }

    /**
     * Keeps the same list instance as mPrinterList, so the size used for dividers matches the
     * current contents. Each call inflates a fresh row.
     */
    class PrinterArrayAdapter extends ArrayAdapter<SolvazoPrinterInfo> {
        private int layoutResId;
        private List<SolvazoPrinterInfo> printers;

        public PrinterArrayAdapter(Context context, int textViewResourceId, List<SolvazoPrinterInfo> objects) {
            super(context, textViewResourceId, objects);
            layoutResId = textViewResourceId;
            printers = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SolvazoPrinterInfo item = getItem(position);
            View cv = getActivity().getLayoutInflater().inflate(layoutResId, null);

            ImageView iv_printer = cv.findViewById(R.id.iv_printer);
            View driver_above = cv.findViewById(R.id.driver_above);
            ImageView iv_printer_icon = cv.findViewById(R.id.iv_printer_icon);
            View driver_below = cv.findViewById(R.id.driver_below);
            TextView tv_printer_name = cv.findViewById(R.id.tv_printer_name);

            if(item != null) {
                // Type 1 and type 2 each choose a printer image and title icon. Any other type
                // keeps the layout's default images.
                switch (item.getTypeNameInt()){
                    case 1:
                        iv_printer.setImageResource(R.mipmap.print_icon_df2_default);
                        iv_printer_icon.setImageResource(R.mipmap.print_icon_title_default);
                        break;
                    case 2:
                        iv_printer.setImageResource(R.mipmap.print_icon_df3_default);
                        iv_printer_icon.setImageResource(R.mipmap.print_icon_title_selected);
                        break;
                }
                driver_above.setVisibility(View.GONE);
                driver_below.setVisibility(View.GONE);
                // Dividers appear only when there are at least two rows. For example, with three
                // rows, row 0 shows only the lower divider, row 1 both and row 2 only the upper
                // one; a single row shows none.
                if(printers.size() > 1) {
                    if(position == 0) {
                        driver_above.setVisibility(View.GONE);
                        driver_below.setVisibility(View.VISIBLE);
                    }
                    else if(position == printers.size() - 1) {
                        driver_above.setVisibility(View.VISIBLE);
                        driver_below.setVisibility(View.GONE);
                    }
                    else {
                        driver_above.setVisibility(View.VISIBLE);
                        driver_below.setVisibility(View.VISIBLE);
                    }
                }
                String connectStr = new StringBuilder().append(item.name).append(item.mac).toString();
                tv_printer_name.setText(connectStr);
            }
            return cv;
        }

    }

    /**
     * Timer callback for the disconnect handshake. It closes the socket and cancels the task if it
     * is still running.
     */
    static void onBreakOffTimeout(PrinterStateFragment instance) {
        if (SocketClient.getInstance() != null) {
            SocketClient.getInstance().close();
        }

        if (instance.breakOffPrinterAsyncTask != null && instance.breakOffPrinterAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            instance.breakOffPrinterAsyncTask.cancel(true);
        }
    }

    /**
     * currentConnectPrinter is set to null before setAllView(false), then set to the tapped entry.
     * That entry is the same object as in mPrinterList, so marking it CONNECTING freezes list
     * refreshes while position stays valid. A live socket first gets a type 1 handshake, whose
     * result reconnects; otherwise the socket is closed and the connection starts directly.
     */
    static void onPrinterItemClick(final PrinterStateFragment instance, AdapterView<?> av, View v, int position, long id) {
        instance.startProgressDialog(instance.getString(R.string.loading), false);

        instance.currentConnectPrinter = null;
        instance.setAllView(false);
        instance.currentConnectPrinter = instance.mPrinterList.get(position);
        instance.currentConnectPrinter.printerConnectState = SolvazoPrinterInfo.PRINTER_STATE_CONNECTING;

        // 已经连接成功其它打印机，先断开连接再连接其它打印机
        if (SocketClient.getInstance() != null && SocketClient.getInstance().isConnected()) {
            instance.stopDoGetPrinterState();
            instance.doControlPrinterBreakOff(1);
        } else {
            instance.breakOffPrinter();
            instance.doPrinterConnect(instance.currentConnectPrinter.ip);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        doStopCommunication();
        SpHelper.saveObject(getContext(), null, "SP_KEY_PRINTER_INFO");
        if (SocketClient.getInstance() != null) {
            breakOffPrinterAsyncTask = new BreakOffTask().executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        showForOnHiddenChanged(hidden, false);
    }

    /**
     * Used while hidden or while another screen is on top. It only saves the state and keeps the
     * connection consistent, without touching views. -2 shows a message and closes the socket,
     * while -1 closes it silently. The balance screen is told to refresh on every poll, connected
     * or not.
     */
    private void refreshViewForHidden(PrintState printState) {
        SolvazoPrinterInfo printerInfo = (SolvazoPrinterInfo) SpHelper.readObject(getContext(), "SP_KEY_PRINTER_INFO");
        if (printerInfo != null) {
            printerInfo.setPrinterRunState(printState.state, printState.warnMsg, printState.errorMsg);
            SpHelper.saveObject(getContext(), printerInfo, "SP_KEY_PRINTER_INFO");
        }

        if (SocketClient.getInstance() != null && SocketClient.getInstance().isConnected()) {
            switch (printState.state) {
                case -2:
                    toShowConfirmDialog("Poor mobile network");
                    currentConnectPrinter = null;
                    breakOffPrinter();
                    break;
                case -1:
                    currentConnectPrinter = null;
                    breakOffPrinter();
                    break;
            }
            if(isBalancingView) {
                mRxManager.onResult("EVENT_BALANCE_REFRESH", 0);
            }
        }
        else {
            doStopCommunication();
            breakOffPrinter();
            currentConnectPrinter = null;
            if(isBalancingView) {
                mRxManager.onResult("EVENT_BALANCE_REFRESH", 0);
            }
        }
    }

    @Override
    public void toStopGetPrinterState(int reason) {
        stopDoGetPrinterState();
        switch (reason) {
            case STOP_PRINTER_STATE_MONITOR_FOR_BALANCE:
                mRxManager.onResult("EVENT_TO_CONTROL_PRINTER_BALANCE", 0);
                break;
            case STOP_PRINTER_STATE_MONITOR_FOR_DOWNLOAD:
                mRxManager.onResult("EVENT_TO_CONTROL_PRINTER_DOWNLOAD", 0);
                break;
        }
    }
}
