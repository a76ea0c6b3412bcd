/*
 * Main screen that hosts three tabs (model, printer state, settings) in the R.id.content container
 * and switches them from a bottom menu. initView starts the download manager and the push SDK,
 * builds the menu and the tabs, and asks the presenter for the app version. Unless the stored
 * SP_KEY_ALERTED flag is true, it then shows a consent dialog. The consent answer sets the push
 * SDK's privacy policy, sometimes only after a storage permission request on API 23 and up.
 * Screens started for a result send their answer back through onActivityResult, which either feeds
 * the model tab or switches to the printer tab.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.solvazo.common.base.BaseActivity;
import com.solvazo.common.commonwidget.ConfirmDialog;
import com.solvazo.common.util.SpHelper;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.api.DownloadManager;
import com.solvazo.enmoiraphone.api.bean.GetVersionRes;
import com.solvazo.enmoiraphone.getui.MoiraPhonePushService;
import com.solvazo.enmoiraphone.getui.PushIntentService;
import com.solvazo.enmoiraphone.ui.main.contract.MainContract;
import com.solvazo.enmoiraphone.ui.main.dialog.UpdateDialog;
import com.solvazo.enmoiraphone.ui.main.fragment.ModelFragment;
import com.solvazo.enmoiraphone.ui.main.fragment.PrinterStateFragment;
import com.solvazo.enmoiraphone.ui.main.fragment.SettingFragment;
import com.solvazo.enmoiraphone.ui.main.model.MainModel;
import com.solvazo.enmoiraphone.ui.main.presenter.MainPresenter;
import com.solvazo.enmoiraphone.util.AppVersion.AppVersionUtil;
import com.igexin.sdk.PushManager;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity<MainPresenter, MainModel> implements MainContract.View, View.OnClickListener
{
    /**
     * Filled in by MainActivity_ViewBinding. The three menu views are also stored in views, in the
     * same order as fragments.
     */
    @BindView(R.id.menu_model)
    AutoRelativeLayout menu_model;
    @BindView(R.id.menu_printer_state)
    ImageView menu_printer_state;
    @BindView(R.id.menu_setting)
    AutoRelativeLayout menu_setting;

    // 首页收索页返回交互请求
    public static final int REQUEST_CODE_SEARCH = 1001;
    // 首页分类列表请求
    public static final int REQUEST_CODE_TYPE = 1002;
    // 工作页消息发送请求
    public static final int REQUEST_CODE_WORK = 1004;

    // 存放所有的Fragment
    private List<Fragment> fragments;
    // 模块页
    private ModelFragment modelFragment;

    // 存放所有底部菜单的View
    private List<View> views;

    /**
     * Push opt-in box inside the consent dialog. initDialogView sets it and onPriDialogOk reads
     * it, so it stays null until showPriDialog has built the dialog.
     */
    private CheckBox pushCB;

    /**
     * Request code of the storage permission prompt. onRequestPermissionsResult acts only on this
     * code and passes any other code to super.
     */
    private static final int REQUEST_PERMISSION = 1003;

    private static final String TAG = MainActivity.class.getName();

    /**
     * Service class handed to PushManager.initialize in initView.
     */
    private Class userPushService = MoiraPhonePushService.class;

    /**
     * 初始化Fragment
     */
    private void initFragments()
    {
        // 创建要显示的三个Fragment并添加到Fragment集合中
        modelFragment = new ModelFragment();
        PrinterStateFragment printerStateFragment = new PrinterStateFragment();
        SettingFragment settingFragment = new SettingFragment();
        // The index order here (0 model, 1 printer state, 2 settings) must match views and the
        // numbers that onClick and onActivityResult pass to showCurrentFragment.
        fragments = new ArrayList<>();
        fragments.add(modelFragment);
        fragments.add(printerStateFragment);
        fragments.add(settingFragment);
        // Tabs restored from a saved state (the screen made again, as on rotation) are dropped at
        // once, before they make their views, since the tab views and this list start over.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            // Fragments in other containers are left alone. commitNow, rather than commit, makes
            // each removal finish before the fresh modelFragment is added below.
            if (restored.getId() == R.id.content) {
                getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
            }
        }
        // 把ModelFragment添加到Activity的布局容器中，并显示出来
        getSupportFragmentManager().beginTransaction().add(R.id.content, modelFragment).
                show(modelFragment).commit();
    }

    /**
     * Builds the consent dialog body: a scroll area sized to half the screen, and a sentence whose
     * trailing 《…》 title opens the privacy dialog when tapped. It also stores the push checkbox in
     * pushCB for onPriDialogOk.
     */
    private View initDialogView()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.pri_dialog, null);
        //设置ScrollView最大高度
        View scrollView = viewGroup.findViewById(R.id.scrollView);
        // The height is set outright, not capped, to half the pixel height with the fraction
        // dropped; for example, 1921 px gives 960.
        scrollView.getLayoutParams().height = (int) (screenHeight * 0.5f);
        scrollView.requestLayout();

        pushCB = viewGroup.findViewById(R.id.pushCB);
        String privacyWords = getString(R.string.app_name);
        privacyWords = "《"+privacyWords+"用户隐私政策》";
        String priDialogPrivacyText = "点击“同意”，即表示您同意上述内容以及";
        SpannableString spannableString = new SpannableString(priDialogPrivacyText+privacyWords);

        // The URL is empty and onClick is overridden, so a tap opens showPrivacyDialog instead of
        // following a link.
        URLSpan clickableSpan = new URLSpan("") {
            @Override
            public void onClick(View view) {
                showPrivacyDialog();
            }
        };

        // The span covers exactly the title. It starts at the prefix length and ends at prefix
        // length plus title length, which is the end of the text, so the lead-in words are not
        // clickable.
        spannableString.setSpan(clickableSpan, priDialogPrivacyText.length(), priDialogPrivacyText.length()+privacyWords.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView textView = viewGroup.findViewById(R.id.agreeTv);
        textView.setText(spannableString);
        textView.setPadding(25,15,25,10);
        // Without a link movement method, the TextView does not route taps to the span.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        return viewGroup;
    }

    /**
     * Uses the same half-screen scroll sizing as initDialogView, for the privacy text dialog, with
     * no link or checkbox.
     */
    private View initPrivacyDialogView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.privacy_dialog, null);
        //设置ScrollView最大高度
        View scrollView = viewGroup.findViewById(R.id.scrollView);
        scrollView.getLayoutParams().height = (int) (screenHeight * 0.5f);
        scrollView.requestLayout();

        return viewGroup;
    }

    /**
     * 初始化底部菜单控件
     */
    private void initMenuViews()
    {
        // The three menus share this activity as their listener; onClick tells them apart by view
        // id.
        menu_model.setOnClickListener(this);
        menu_printer_state.setOnClickListener(this);
        menu_setting.setOnClickListener(this);
        // 默认选中ModelFragment模块
        menu_model.setSelected(true);
        // 将底部菜单控件装进集合管理
        views = new ArrayList<>();
        views.add(menu_model);
        views.add(menu_printer_state);
        views.add(menu_setting);
    }

    private void requestPermission()
    {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
    }

    // 上一次显示的Fragment的索引，默认主界面
    private int oldIndex = 0;
    // 显示选中的Fragment
    private void showCurrentFragment(int newIndex)
    {
        // Selecting the tab already shown does nothing. Otherwise one transaction hides the old
        // tab, adds the new one if it was never added, and shows it; for example, the first tap on
        // settings goes from 0 to 2 and adds SettingFragment. An index outside 0 to 2 throws from
        // the list lookup.
        if (newIndex != oldIndex)
        {
            // 改变View的状态
            views.get(oldIndex).setSelected(false);
            views.get(newIndex).setSelected(true);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // 隐藏旧的Fragment
            fragmentTransaction.hide(fragments.get(oldIndex));
            // 判断新的Fragment是否已经添加
            if (!fragments.get(newIndex).isAdded())
            {
                // 没有添加就立即加入容器中
                fragmentTransaction.add(R.id.content, fragments.get(newIndex));
            }
            // 显示新的Fragment并保存索引
            fragmentTransaction.show(fragments.get(newIndex)).commit();
            // oldIndex tracks the shown tab for the next switch. It starts at 0, matching the
            // model tab that initFragments shows.
            oldIndex = newIndex;
        }
    }

    /**
     * Turns the push privacy policy on right away when storage writing is already allowed or the
     * system is older than API 23. Otherwise it asks for the permission and leaves the switch to
     * onRequestPermissionsResult.
     */
    private void showPermission() {
        int permission = getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            }
            else
            {
                PushManager.getInstance().setPrivacyPolicyStrategy(this, true);
            }
        }
        else
        {
            PushManager.getInstance().setPrivacyPolicyStrategy(this, true);
        }
    }

    /**
     * Consent dialog, shown from initView while SP_KEY_ALERTED is not true. Back presses and
     * outside taps cannot cancel it, so the user leaves it only through agree or refuse.
     */
    private void showPriDialog()
    {
        View view = initDialogView();
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("条款与声明")
                .setView(view)
                .setPositiveButton("同意", (dialogInterface, i) -> onPriDialogOk(this, dialogInterface, i))
                .setNegativeButton("拒绝", (dialogInterface, i) -> onPriDialogCancel(this, dialogInterface, i))
                .create();

        // The button exists only once the dialog is shown, so its colour is set in the show
        // listener; this greys the refuse button.
        dialog.setOnShowListener(dialogInterface -> onPriDialogShow(dialog, dialogInterface));
        dialog.show();
    }

    static void onPriDialogShow(final AlertDialog dialog, DialogInterface listener) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);

    }

    /**
     * Agreeing with the push box ticked goes through showPermission; agreeing with it unticked
     * turns the push policy off. Either way SP_KEY_ALERTED becomes true, so initView does not show
     * the dialog again.
     */
    static void onPriDialogOk(MainActivity activity, DialogInterface dialogInterface, int i) {
        if (activity.pushCB.isChecked())
        {
            activity.showPermission();
        }
        else
        {
            PushManager.getInstance().setPrivacyPolicyStrategy(activity, false);
        }
        SpHelper.put(activity, "SP_KEY_ALERTED", true);
    }

    /**
     * Refusing stores false, so the consent dialog comes back on the next initView.
     */
    static void onPriDialogCancel(MainActivity activity, DialogInterface dialogInterface, int i) {
        // 不采集，关闭个推相关权限
        PushManager.getInstance().setPrivacyPolicyStrategy(activity, false);
        SpHelper.put(activity, "SP_KEY_ALERTED", false);
    }

    /**
     * Opened from the link in the consent dialog and shown over it. Its only button has an empty
     * handler; the AlertDialog closes itself on the tap, which leaves the consent dialog
     * underneath.
     */
    private void showPrivacyDialog() {
        View view = initPrivacyDialogView();
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("用户隐私政策")
                .setView(view)
                .setPositiveButton("返回", (dialogInterface, which) -> onPrivacyDialogClick(dialogInterface, which))
                .create();

        dialog.setOnShowListener(dialogInterface -> onPrivacyDialogShow(dialog, dialogInterface));
        dialog.show();
    }

    static void onPrivacyDialogClick(DialogInterface dialog, int which) {

    }

    static void onPrivacyDialogShow(final AlertDialog dialog, DialogInterface listener) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_main;
    }

    /**
     * Acts only when haveLatestVersion is true. It shows a confirm dialog first, then, on confirm,
     * an UpdateDialog with the download URL and the showUpdateDialog flag passed through
     * unchanged.
     */
    static void onVersionResult(MainActivity activity, GetVersionRes res, boolean checkResult,
                                boolean showUpdateDialog, boolean haveLatestVersion) {
        if (haveLatestVersion)
        {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                    activity.getString(R.string.have_latest_version), false);
            confirmDialog.setConfirmListener(() -> showUpdateDialog(activity, res, showUpdateDialog));
            confirmDialog.show();
        }
    }

    static void showUpdateDialog(MainActivity activity, GetVersionRes res, boolean showUpdate) {
        UpdateDialog updateDialog = new UpdateDialog(activity, res.versionDetail.url, showUpdate);
        updateDialog.show();
    }

    @Override

    public void getVersionRes(GetVersionRes res)
    {
        // Answer to mPresenter.getVersion from initView. A response with success false is dropped
        // without any message.
        if (res.success)
        {
            AppVersionUtil.checkUpdate(res.versionDetail, this,
                    (checkResult, showUpdate, haveLatestVersion) -> onVersionResult(this, res, checkResult, showUpdate, haveLatestVersion));
        }
    }

    @Override
    public void initPresenter()
    {
        // Hands the presenter this activity as its view, together with mModel.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView()
    {
        // DownloadManager is set up here and released in onDestroy.
        DownloadManager.init(this);
        // 注册推送服务
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushIntentService.class);
        // 初始化sdk
        PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        // 初始化菜单控件
        initMenuViews();
        // 初始化Fragment
        initFragments();

        // The version request goes out before the consent dialog. SP_KEY_ALERTED defaults to
        // false, so a first start always shows the dialog.
        mPresenter.getVersion();
        if (!SpHelper.get(this, "SP_KEY_ALERTED", false))
        {
            showPriDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


    }

    public void showLoading(String description)
    {

    }

    public void stopLoading()
    {

    }

    public void showErrorTip(String msg)
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK with a non-null extras bundle. Search hands back the
        // typed text and the type list hands back a boolean, both passed to
        // modelFragment.toResetAndSearch. A finished print switches to the printer tab, index 1,
        // just as tapping that menu would.
        switch (requestCode)
        {
            case REQUEST_CODE_SEARCH:
                if (resultCode == RESULT_OK)
                {
                    Bundle bundle = data.getExtras();
                    if (bundle != null)
                    {
                        String searchValue = bundle.getString("RESULT_CODE_SEARCH_VALUE");
                        modelFragment.toResetAndSearch(searchValue);
                    }
                }
                break;
            case REQUEST_CODE_TYPE:
                if (resultCode == RESULT_OK)
                {
                    Bundle bundle = data.getExtras();
                    if (bundle != null)
                    {
                        boolean typeValue = bundle.getBoolean("RESULT_CODE_TYPE_LIST_VALUE");
                        modelFragment.toResetAndSearch(typeValue);
                    }
                }
                break;
            case REQUEST_CODE_WORK:
                if (resultCode == RESULT_OK)
                {
                    Bundle bundle = data.getExtras();
                    if (bundle != null && bundle.getBoolean("RESULT_CODE_WORK_PRINT_OK"))
                    {
                        showCurrentFragment(1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 底部菜单点击事件
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.menu_model:
                showCurrentFragment(0);
                break;
            case R.id.menu_printer_state:
                showCurrentFragment(1);
                break;
            case R.id.menu_setting:
                showCurrentFragment(2);
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Released after super.onDestroy, pairing with DownloadManager.init in initView.
        DownloadManager.getInstance().release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Any answer to the storage prompt turns the push policy on, as showPermission does when
        // the permission is already held.
        if (requestCode == REQUEST_PERMISSION) {
            PushManager.getInstance().setPrivacyPolicyStrategy(this, true);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
