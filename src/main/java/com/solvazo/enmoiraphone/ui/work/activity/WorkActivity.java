/*
 * Shows one work's details and starts its print flow. initView reads the work id from the intent
 * and asks the presenter for details; getWorkDetailRes then fills the banner, texts and model
 * list, or shows an error view that retries when tapped. The model selected in the list is kept in
 * mModelDetail and enables the print button. Pressing print runs checkModelIsCanPrint, then opens
 * PrintActivity or goes straight to DataActivity with a remembered density. A DataActivity result
 * reporting print success closes this screen with a success result for its caller, and
 * mPrinterType, set during the check, is passed on to DataActivity.
 */
package com.solvazo.enmoiraphone.ui.work.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.solvazo.common.util.ImageLoader2;
import com.solvazo.common.util.SpHelper;
import com.solvazo.common.util.StringUtil;
import com.solvazo.common.base.BaseActivity;
import com.solvazo.common.commonwidget.ConfirmDialog;
import com.solvazo.common.commonwidget.StatusBarUtil;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.api.bean.GetWorkDetailRes;
import com.solvazo.enmoiraphone.api.bean.ModelDetail;
import com.solvazo.enmoiraphone.ui.paraset.activity.PrintActivity;
import com.solvazo.enmoiraphone.ui.work.adapter.WorkStlGalleryRecyclerAdapter;
import com.solvazo.enmoiraphone.ui.work.contract.WorkContract;
import com.solvazo.enmoiraphone.ui.work.model.WorkModel;
import com.solvazo.enmoiraphone.ui.work.presenter.WorkPresenter;
import com.solvazo.enmoiraphone.util.BannerImageLoadUtil;
import com.solvazo.protocol.printer.SolvazoPrinterInfo;
import com.solvazo.protocol.printer2.FrameUtil;
import com.solvazo.protocol.socket.SocketClient;
import com.youth.banner.Banner;
import com.zhy.autolayout.AutoRelativeLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * des:作品详情界面
 */
public class WorkActivity extends BaseActivity<WorkPresenter, WorkModel> implements WorkContract.View {

    @BindView(R.id.autoRl_top)
    AutoRelativeLayout autoRl_top;//作品头部控件
    @BindView(R.id.iv_return)
    ImageView iv_return;//返回按钮
    @BindView(R.id.empty_view_match_parent)
    AutoRelativeLayout empty_view_match_parent;//获取不到数据或数据出错显示的页面
    @BindView(R.id.tv_parent_title_msg)
    TextView tv_parent_title_msg;//获取不到数据或数据出错时显示文本的ID
    @BindView(R.id.tv_parent_error_msg)
    TextView tv_parent_error_msg;//获取不到数据或数据出错时显示的详细描述ID
    @BindView(R.id.autoRl_work)
    AutoRelativeLayout autoRl_work;//获取作品详情数据成功页面

    @BindView(R.id.id_banner)
    Banner mBanner;//作品中的滚动界面
    @BindView(R.id.tv_model_name)
    TextView tv_work_name;//作品名字
    @BindView(R.id.tv_model_type)
    TextView tv_model_type;//作品类型
    @BindView(R.id.tv_upload_date)
    TextView tv_upload_date;//作品上传时间
    @BindView(R.id.iv_author_head)
    ImageView iv_author_head;//作者头像
    @BindView(R.id.tv_author_name)
    TextView tv_author_name;//作者名字
    @BindView(R.id.tv_point_count)
    TextView tv_point_count;//赞的个数
    @BindView(R.id.tv_work_describe)
    TextView tv_work_describe;//作品描述
    @BindView(R.id.empty_view_model)
    AutoRelativeLayout empty_view_model;//没有STL文件时展示的界面
    @BindView(R.id.tv_empty_model_title_msg)
    TextView tv_empty_model_title_msg;//没有数据或数据出错显示标题
    @BindView(R.id.tv_empty_model_error_msg)
    TextView tv_empty_model_error_msg;//没有数据或数据出错显示的详细描述
    @BindView(R.id.rv_work_stl_list)
    RecyclerView rv_work_stl_list;//作品中所有STL文件列表
    @BindView(R.id.bt_to_print)
    Button bt_to_print;//打印按钮

    /**
     * Request codes that onActivityResult uses to tell a DataActivity result from a PrintActivity
     * result.
     */
    public static final int REQUEST_CODE_DATA = 1001;
    public static final int REQUEST_CODE_PRINT = 1002;
    /**
     * Selected model; set to the first model when the list loads, replaced or cleared to null by
     * list taps, and read by the size check and showDataActivity.
     */
    private ModelDetail mModelDetail;//模型
    private String mWorkId;//作品id
    private WorkStlGalleryRecyclerAdapter workStlGalleryRecyclerAdapter;

    /**
     * At most one dialog is kept; toShowConfirmDialog cancels the previous one before creating a
     * new one.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Set only when the stored printer's runType is 0 during checkModelIsCanPrint; otherwise it
     * keeps its earlier value, 0 at first.
     */
    private int mPrinterType;//打印机类型

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_work;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarMode(this, true);
        // The top layout is hidden below KitKat and shown on KitKat and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            autoRl_top.setVisibility(View.GONE);
        } else {
            autoRl_top.setVisibility(View.VISIBLE);
        }
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new BannerImageLoadUtil());//设置图片加载

        // The work id is kept so a tap on the error view can request the same work again.
        mWorkId = getIntent().getStringExtra("MAIN_MODEL_TO_WORK_ID");
        mPresenter.getWorkDetail(mWorkId);

        // This activity is the click listener for all three views; onClick dispatches on the view
        // id.
        iv_return.setOnClickListener(this);
        bt_to_print.setOnClickListener(this);
        empty_view_match_parent.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_DATA:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // A missing key reads as false, so the screen stays open unless
                        // DataActivity reports success.
                        boolean isPrintOk = extras.getBoolean("RESULT_CODE_DATA_PRINT_OK");
                        //关闭本界面
                        if (isPrintOk) {
                            closeShowViewEvent();
                        }
                    }
                }
                break;
            case REQUEST_CODE_PRINT:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The value chosen in PrintActivity becomes the fill density sent to
                        // DataActivity; a missing key gives 0.
                        int value = extras.getInt("RESULT_CODE_PRINT_SETTING_VALUE");
                        showDataActivity(value);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void toPrint() {
        // checkModelIsCanPrint shows its own dialog where a failure has a message, so nothing more
        // is needed here on false.
        if (checkModelIsCanPrint())
            showPrintParameter();
    }

    /**
     * 显示切片数据界面
     */
    private void showDataActivity(int value) {
        // Needs mModelDetail to be non-null; it sends the model's id and picture URL with the
        // density value and printer type.
        Bundle bundle = new Bundle();
        bundle.putString("WORK_TO_DATA_STL_ID", mModelDetail.id);
        bundle.putString("WORK_TO_DATA_STL_IMAGE_URL", mModelDetail.picFile);
        bundle.putInt("WORK_TO_DATA_FILL_DENSITY", value);
        bundle.putInt("WORK_TO_DATA_PRINTER_TYPE", mPrinterType);
        startActivityForResult(DataActivity.class, bundle, REQUEST_CODE_DATA);
    }

    /**
     * 关闭本界面
     */
    private void closeShowViewEvent() {
        // The launching intent is reused as result data with RESULT_CODE_WORK_PRINT_OK set to
        // true, so the caller can read the success flag.
        Intent inte = getIntent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("RESULT_CODE_WORK_PRINT_OK", true);
        inte.putExtras(bundle);
        setResult(RESULT_OK, inte);
        finish();
    }

    /**
     * 进入打印设置界面
     */
    private void showPrintParameter() {
        // When this flag is true, the settings screen is skipped and the remembered value is used;
        // the default false means PrintActivity is shown.
        boolean isNotShowPrintParameter = SpHelper.getBoolean(this, "SP_KEY_PRINT_PARAMETER_SHOW", false);
        if (!isNotShowPrintParameter) {
            Bundle bundle = new Bundle();
            bundle.putString("TO_PRINT_SETTING", getString(R.string.print_parameter_title));
            startActivityForResult(PrintActivity.class, bundle, REQUEST_CODE_PRINT);
        } else {
            String value = SpHelper.getString(this, "SP_KEY_PRINT_PARAMETER_MEMORY_VALUE", "");
            // 20 is used when no value is stored; a stored "35" gives 35.
            int memoryValue = 20;
            if (!StringUtil.isEmpty(value)) {
                memoryValue = Integer.valueOf(value);
            }
            showDataActivity(memoryValue);
        }
    }

    /**
     * 判断模型是否可以进入打印设置界面，若有提示则直接处理
     */
    private boolean checkModelIsCanPrint() {
        // Checks run in a fixed order (connection, stored printer state, model size) and return
        // false at the first failure. A missing connection, error or warning text, a non-zero
        // runType and an oversized model show a dialog. Missing printer info, a connect state
        // other than 2 and a null runType return false silently.
        boolean isCanPrint = true;
        //拿到从前记忆打印机类型
        SolvazoPrinterInfo printerInfo = (SolvazoPrinterInfo) SpHelper.readObject(this, "SP_KEY_PRINTER_INFO");
        /*
        判断模型合法性:
        1.是否连接
        2.打印机详细状态
        3.模型尺寸大小
        */
        //1.是否已连接打印机
        if (SocketClient.getInstance() == null
                || !SocketClient.getInstance().isConnected()) {
            isCanPrint = false;
            toShowConfirmDialog(getString(R.string.toast_connect_printer));
            return isCanPrint;
        }
        //2.打印机状态是否正常
        if (printerInfo != null) {
            if (printerInfo.printerConnectState != 2) {
                isCanPrint = false;
                return isCanPrint;
            }
            if (printerInfo.runType == null) {
                isCanPrint = false;
                return isCanPrint;
            }
            //2.1:Idle型
            if (printerInfo.runType == 0) {
                mPrinterType = printerInfo.getTypeNameInt();
            } else {
                //2.3:Error型：直接显示 errorMsgs
                if (!StringUtil.isEmpty(printerInfo.printerErrorMsg)) {
                    toShowConfirmDialog(printerInfo.printerErrorMsg);
                    isCanPrint = false;
                    return isCanPrint;
                }
                //2.4:Warn型：直接显示 warnMsgs
                if (!StringUtil.isEmpty(printerInfo.printerWarnMsg)) {
                    toShowConfirmDialog(printerInfo.printerWarnMsg);
                    isCanPrint = false;
                    return isCanPrint;
                }
                //2.2:其他类型
                toShowConfirmDialog(FrameUtil.StatusMessages.PrinterStatus.getStateDescription(printerInfo.runType));
                isCanPrint = false;
                return isCanPrint;
            }
        } else {
            //其他
            isCanPrint = false;
            return isCanPrint;
        }
        //3.模型尺寸
        int length = new BigDecimal(Math.abs(mModelDetail.length)).setScale(0, BigDecimal.ROUND_UP).intValue();
        int width = new BigDecimal(Math.abs(mModelDetail.width)).setScale(0, BigDecimal.ROUND_UP).intValue();
        int height = new BigDecimal(Math.abs(mModelDetail.height)).setScale(0, BigDecimal.ROUND_UP).intValue();
        boolean isLegal = length <= 150 &&
                width <= 150 &&
                height <= 175;
        if (!isLegal) {
            toShowConfirmDialog(getString(R.string.toast_model_size_out));
            isCanPrint = false;
            return isCanPrint;
        }
        return isCanPrint;
    }

    /**
     * Cancels the dialog only if it is showing, and drops the reference either way so a later show
     * starts fresh.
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
     * The dialog gets only a confirm text and no listener, so confirming just closes it.
     */
    private void toShowConfirmDialog(String text) {
        toDismissConfirmDialog();
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setConfirmText(getString(R.string.i_know));
        confirmDialog.setMessage(text);
        confirmDialog.show();
    }

    public void showLoading(String title) {

    }

    public void stopLoading() {

    }

    public void showErrorTip(String msg) {

    }

    @Override
    public void getWorkDetailRes(GetWorkDetailRes res) {
        // On success the content replaces the error view; on failure the error view is shown, and
        // tapping it requests the details again.
        if (res.success) {
            empty_view_match_parent.setVisibility(View.GONE);
            autoRl_work.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(res.data.imgs)) {//图片
                // Splitting a string of only commas, such as ",,", yields an empty array, which
                // the length check below skips.
                String[] imgs = res.data.imgs.split(",");
                if (imgs.length != 0) {
                    mBanner.setOnBannerClickListener(new com.youth.banner.listener.OnBannerClickListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            //点击不做处理
                        }
                    });
                    List<String> images = new ArrayList<>();
                    for (String image : imgs) {
                        // Each image URL gets an image-processing query asking for a centered
                        // 750x450 JPEG crop at quality 75.
                        images.add(image + "?imageMogr2/auto-orient/thumbnail/!750x450r/gravity/Center/crop/750x450/format/jpg/blur/1x0/quality/75");
                    }
                    //设置图片集合
                    mBanner.setImages(images);
                    mBanner.start();
                }
            }
            // This also sets mModelDetail and the print button state from the model list.
            showModelFileList(res.data.models);//模型

            tv_work_name.setText(res.data.modelName);//作品名字
            tv_model_type.setText(res.data.typeName);//作品分类
            tv_upload_date.setText(getString(R.string.upload_time) + res.data.uploadDate);//作品上传日期
            if (StringUtil.isEmpty(res.data.avatar)) {//作者头像
                iv_author_head.setImageResource(R.drawable.toux2);
            } else {
                // A 40x40 crop query is added to the avatar URL; an empty avatar uses the bundled
                // default image.
                String imageUrl = res.data.avatar + "?imageMogr2/auto-orient/thumbnail/!40x40r/gravity/Center/crop/40x40/format/jpg/blur/1x0/quality/75";
                ImageLoader2.load(this, iv_author_head, imageUrl);
            }
            tv_author_name.setText(res.data.author);//作者名字
            // praiseCnt arrives as a string and is parsed to an int before StringUtil.formatCount
            // formats it.
            tv_point_count.setText(StringUtil.formatCount(Integer.valueOf(res.data.praiseCnt)));//点赞数
            // Two full-width spaces indent the first line of the description.
            tv_work_describe.setText("　　" + res.data.summary);///作品描述
        } else {
            empty_view_match_parent.setVisibility(View.VISIBLE);
            autoRl_work.setVisibility(View.GONE);
            tv_parent_title_msg.setText(R.string.empty_title);
            tv_parent_error_msg.setText(res.message());
        }
    }

    /**
     * Builds a horizontal list of the work's models with the first one preselected and print
     * enabled. Taps toggle selection, and the print button and mModelDetail follow.
     */
    private void showModelFileList(List<ModelDetail> data) {
        //初始化模型列表
        if (data != null
                && data.size() != 0) {
            empty_view_model.setVisibility(View.GONE);
            rv_work_stl_list.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_work_stl_list.setLayoutManager(layoutManager);
            workStlGalleryRecyclerAdapter = new WorkStlGalleryRecyclerAdapter(this, data);
            rv_work_stl_list.setAdapter(workStlGalleryRecyclerAdapter);
            // Preselecting position 0 matches mModelDetail being set to data.get(0) below.
            workStlGalleryRecyclerAdapter.setSelectedPosition(0);//初始选中0

            bt_to_print.setBackgroundResource(R.mipmap.details_btn_print_default);//打印按钮生效
            bt_to_print.setEnabled(true);

            mModelDetail = data.get(0);

            workStlGalleryRecyclerAdapter.setOnRecyclerViewItemClickListener(new WorkStlGalleryRecyclerAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(ModelDetail data, int position) {
                    // Tapping the selected item deselects it (position -1), disables print and
                    // clears mModelDetail; tapping another item selects it. notifyDataSetChanged
                    // redraws every item so the old highlight goes away.
                    if (workStlGalleryRecyclerAdapter.getSelectedPosition() == position) {
                        workStlGalleryRecyclerAdapter.setSelectedPosition(-1);
                        workStlGalleryRecyclerAdapter.notifyDataSetChanged();

                        bt_to_print.setBackgroundResource(R.mipmap.details_btn_print_disabled);//打印按钮失效
                        bt_to_print.setEnabled(false);

                        mModelDetail = null;
                    } else {
                        workStlGalleryRecyclerAdapter.setSelectedPosition(position);
                        workStlGalleryRecyclerAdapter.notifyDataSetChanged();

                        bt_to_print.setBackgroundResource(R.mipmap.details_btn_print_default);//打印按钮生效
                        bt_to_print.setEnabled(true);

                        mModelDetail = data;
                    }
                }
            });
        } else {
            empty_view_model.setVisibility(View.VISIBLE);
            rv_work_stl_list.setVisibility(View.GONE);
            tv_empty_model_title_msg.setText(R.string.empty_title);
            tv_empty_model_error_msg.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.bt_to_print:
                // The button is enabled only while a model is selected, so toPrint runs with
                // mModelDetail set.
                if (bt_to_print.isEnabled())
                    toPrint();
                break;
            case R.id.empty_view_match_parent:
                // Retries the request with the same work id.
                mPresenter.getWorkDetail(mWorkId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
