/*
 * Shows the discovery page: a header with a banner carousel above a two-column, pull-to-load grid
 * of works, with a search box and a category button on top. The presenter callbacks
 * showWorkTypeList, showBannerList and showWorkList switch panels through setEmpty and fill the
 * grid through setModelList. refresh and onLoadMore build the same JSON request from the stored
 * category and the search text; they differ only in the index and in whether page is reset or
 * advanced. Search, category picking and work details open in other activities started through the
 * host, which must be a MainActivity. The two toResetAndSearch methods apply a new keyword or
 * category choice and reload.
 */
package com.solvazo.enmoiraphone.ui.main.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.solvazo.common.util.ImageLoader2;
import com.solvazo.common.util.SpHelper;
import com.solvazo.common.util.StringUtil;
import com.solvazo.common.util.ToastUtil;
import com.solvazo.common.base.BaseFragment;
import com.solvazo.common.commonwidget.StatusBarUtil;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.api.bean.GetBannerRes;
import com.solvazo.enmoiraphone.api.bean.GetWorkPa;
import com.solvazo.enmoiraphone.api.bean.GetWorkRes;
import com.solvazo.enmoiraphone.api.bean.GetWorkTypeRes;
import com.solvazo.enmoiraphone.api.bean.WorkDetail;
import com.solvazo.enmoiraphone.api.bean.WorkType;
import com.solvazo.enmoiraphone.ui.main.activity.MainActivity;
import com.solvazo.enmoiraphone.ui.main.activity.SearchActivity;
import com.solvazo.enmoiraphone.ui.main.activity.TypeActivity;
import com.solvazo.enmoiraphone.ui.main.contract.ModelFragmentContract;
import com.solvazo.enmoiraphone.ui.main.model.ModelFragmentModel;
import com.solvazo.enmoiraphone.ui.main.presenter.ModelFragmentPresenter;
import com.solvazo.enmoiraphone.ui.work.activity.WorkActivity;
import com.solvazo.gallery.GalleryViewPager;
import com.solvazo.gallery.ScaleGalleryTransformer;
import com.solvazo.gallery.ViewPagerAdapter;
import com.solvazo.gallery.roundedimageview.RoundedIV;
import com.google.gson.Gson;
import com.jimi_wu.ptlrecyclerview.LayoutManager.PTLGridLayoutManager;
import com.jimi_wu.ptlrecyclerview.PullToLoad.PullToLoadRecyclerView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Discovery page. Loading runs as a chain: categories, then banners, then the first page of works.
 * Each success callback starts the next step. Work requests read mWorkTypeList.get(0).id as their
 * default category (none while the list is empty), so categories must arrive before any work
 * request.
 */
public class ModelFragment extends BaseFragment<ModelFragmentPresenter, ModelFragmentModel> implements View.OnClickListener, ModelFragmentContract.View {
    private static final String TAG = ModelFragment.class.getName();

    /**
     * Show types tell setModelList and showWorkList where a page of works came from: 0, 1, 3 and 4
     * replace the list, 2 appends to it, and 3 and 4 also scroll back to the top.
     */
    public static final int SHOW_TYPE_DEFAULT = 0;//遮盖
    public static final int SHOW_TYPE_REFRESH = 1;//刷新
    public static final int SHOW_TYPE_MORE = 2;//加载更多
    public static final int SHOW_TYPE_SEARCH = 3;
    public static final int SHOW_TYPE_CATEGORY = 4;
    /**
     * Selects the panel group that setEmpty updates: the whole page (categories), the banner, or
     * the work list.
     */
    private static final int EMPTY_PARENT = 0;
    private static final int EMPTY_GALLERY = 1;
    private static final int EMPTY_WORK = 2;

    @BindView(R.id.rcv)
    PullToLoadRecyclerView rcv;
    //     发现页
    @BindView(R.id.iv_menu_style)                 //菜单样式
            ImageView iv_menu_style;
    @BindView(R.id.tv_type)                       //二级菜单展示
            TextView tv_type;
    @BindView(R.id.iv_search)                     //搜索标志
            ImageView iv_search;
    @BindView(R.id.et_search)                     //搜索词汇展示
            TextView et_search;
    @BindView(R.id.tv_clear_search)               //清空搜索词汇
            TextView tv_clear_search;
    @BindView(R.id.iv_menu_style_selected)        //菜单样式
            ImageView iv_menu_style_selected;
    @BindView(R.id.autoRl_top)                    //隐藏状态栏的页面，要抵消状态栏高度
            AutoRelativeLayout autoRl_top;
    @BindView(R.id.autoRl_type)                   //点击展开二级菜单View
            AutoRelativeLayout autoRl_type;
    @BindView(R.id.autoRl_search)                 //搜索View
            AutoRelativeLayout autoRl_search;
    //    加载失败、空白界面
    @BindView(R.id.empty_view_match_parent)
    AutoRelativeLayout empty_view_match_parent;
    @BindView(R.id.tv_parent_title_msg)
    TextView tv_parent_title_msg;
    @BindView(R.id.tv_parent_error_msg)
    TextView tv_parent_error_msg;
    @BindView(R.id.empty_view_banner_work)
    AutoRelativeLayout empty_view_banner_work;
    @BindView(R.id.tv_empty_banner_work_title_msg)
    TextView tv_empty_banner_work_title_msg;
    @BindView(R.id.tv_empty_banner_work_error_msg)
    TextView tv_empty_banner_work_error_msg;
    @BindView(R.id.autoRl_header)
    AutoRelativeLayout autoRl_header;
    @BindView(R.id.autoRl_work)
    AutoRelativeLayout autoRl_work;
    @BindView(R.id.autoRl_banner_work)
    AutoRelativeLayout autoRl_banner_work;
    //    banner布局
    private AutoRelativeLayout mAutoRl_empty_banner;
    private TextView mTv_empty_banner_title_msg;
    private TextView mTv_empty_banner_error_msg;
    private GalleryViewPager mGalleryViewPager;
    //    数据源
    private ArrayList<WorkDetail> mWorkDetailList;
    /**
     * Assigned from each successful category response, and passed whole to TypeActivity as a
     * parcelable list extra.
     */
    private ArrayList<WorkType> mWorkTypeList;
    //    请求参数
    private boolean bannerEmpty = true;
    /**
     * Number of 12-item pages the grid holds. refresh sets it to 1, each load-more asks for index
     * page * 12 and then adds one, and a failed load-more takes that one back.
     */
    private int page = 1;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_model;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarMode(getActivity(), true);

        // The top spacer is kept only from API 19 on, where content can draw under the status bar;
        // on older versions it is removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            autoRl_top.setVisibility(View.GONE);
        } else {
            autoRl_top.setVisibility(View.VISIBLE);
        }
        setClickEvent();
        initModelList();
        // The chain must start after initModelList, because the banner and work callbacks write
        // into the grid and the header views it creates.
        mPresenter.getWorkTypeList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // initView runs only once, so the status bar mode is applied again each time the fragment
        // is shown after being hidden.
        if (!hidden) {
            StatusBarUtil.setStatusBarMode(getActivity(), true);
        }
    }

    /*
  初始化作品列表
   */
    private void initModelList() {
        mWorkDetailList = new ArrayList<>();
        // Two columns; ModelFragmentAdapter's left and right margin handling depends on this
        // count.
        rcv.setLayoutManager(new PTLGridLayoutManager(2, GridLayoutManager.VERTICAL));
        // The adapter gets this fragment so that cover taps come back through onWorkDetailClick.
        rcv.setAdapter(new ModelFragmentAdapter(this, getContext(), mWorkDetailList, R.layout.item_model));
        //下拉刷新，延迟1秒后请求第一页
        rcv.setOnRefreshListener(() -> onRefresh(this));
        //上拉加载更多
        rcv.setOnLoadListener(loadCount -> onLoadMore(this, loadCount));
        // The header holds the carousel and its empty placeholder; getHeaderView also keeps
        // references to them for setEmpty and setGalleryViewPager.
        rcv.addHeaderView(getHeaderView());
    }

    /**
     * The Handler is bound to the calling thread's looper. After the delay, page one reloads with
     * SHOW_TYPE_REFRESH, and showWorkList ends the refresh indicator on failure or on a non-empty
     * result.
     */
    static void onRefresh(ModelFragment fragment) {
        new Handler().postDelayed(() -> onPostDelayed(fragment), 1000L);
    }

    static void onPostDelayed(ModelFragment fragment) {
        fragment.refresh(SHOW_TYPE_REFRESH);
    }

    static void onLoadMore(ModelFragment fragment, int loadCount) {
        // Uses the stored category, or the first category's id when none is stored (no category
        // when there are none). mWorkTypeList must therefore be loaded.
        GetWorkPa getWorkPa = new GetWorkPa();
        getWorkPa.categoryid = SpHelper.get(fragment.getContext(), "SP_KEY_MENU_TYPE_SELECTED",
                fragment.firstCategoryId());
        getWorkPa.keyword = fragment.et_search.getText().toString().trim();
        // Skips the rows already shown: with page 1 after a refresh the request asks for rows 12
        // to 23, and with page 3 for rows 36 to 47.
        getWorkPa.index = fragment.page * 12;
        getWorkPa.count = 12;
        // Gson writes GetWorkPa's fields as the JSON body; refresh builds the same body with index
        // 0.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;"), new Gson().toJson(getWorkPa));
        fragment.mPresenter.getWorkList(requestBody, SHOW_TYPE_MORE);
        // Advanced as soon as the request is issued, not when it succeeds.
        fragment.page++;
    }

    /* header */
    private View getHeaderView() {
        // Inflated with rcv as parent but not attached, so the layout params come from rcv and
        // addHeaderView does the attaching.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.item_header, rcv, false);
        mAutoRl_empty_banner = headerView.findViewById(R.id.autoRl_empty_banner);
        mTv_empty_banner_title_msg = headerView.findViewById(R.id.tv_empty_banner_title_msg);
        mTv_empty_banner_error_msg = headerView.findViewById(R.id.tv_empty_banner_error_msg);
        mGalleryViewPager = headerView.findViewById(R.id.galleryViewPager);
        mAutoRl_empty_banner.setOnClickListener(this);//空的banner，重新初始化
        return headerView;
    }

    /**
     * The default category: the first one's id, or none ("") when there are no categories.
     */
    private String firstCategoryId() {
        return mWorkTypeList.isEmpty() ? "" : mWorkTypeList.get(0).id;
    }

    /**
     * 重新请求第一页数据
     *
     * @param showType 0:首页默认展示type,1:手动刷新展示type,2:加载更多type,
     *                 3:搜索展示type,4:二级菜单、三级菜单,改变一级分类type
     */
    private void refresh(int showType) {
        // Back to page 1, and loading is switched on again, because an earlier page shorter than
        // 12 may have turned it off.
        page = 1;
        rcv.setNoMore(false);
        GetWorkPa getWorkPa = new GetWorkPa();
        getWorkPa.categoryid = SpHelper.get(getContext(), "SP_KEY_MENU_TYPE_SELECTED",
                firstCategoryId());
        // The keyword comes from the search field, so callers must set that text before calling.
        getWorkPa.keyword = et_search.getText().toString().trim();
        getWorkPa.index = 0;
        getWorkPa.count = 12;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;"), new Gson().toJson(getWorkPa));
        mPresenter.getWorkList(requestBody, showType);
    }

    /**
     * 点击事件
     */
    private void setClickEvent() {
        // All five views go to onClick, which tells them apart by id; the empty-banner placeholder
        // is registered separately in getHeaderView.
        autoRl_type.setOnClickListener(this);
        et_search.setOnClickListener(this);
        tv_clear_search.setOnClickListener(this);
        empty_view_match_parent.setOnClickListener(this);
        empty_view_banner_work.setOnClickListener(this);
    }

    /**
     * 设置空白界面
     *
     * @param emptyType 0:分类，1:banner，2:作品列表
     * @param isError   是否加载失败
     * @param isEmpty   是否没有数据
     */
    private void setEmpty(int emptyType, boolean isError, boolean isEmpty) {
        // Passes no message; msg is only written to a TextView in the error branches.
        setEmpty(emptyType, isError, isEmpty, null);
    }

    private void setEmpty(int emptyType, boolean isError, boolean isEmpty, String msg) {
        switch (emptyType) {
            // Whole-page case: only isError decides the layout, so an empty category list still
            // shows the header and content area, as on success.
            case EMPTY_PARENT:
                empty_view_banner_work.setVisibility(View.GONE);
                if (isError) {
                    //加载失败
                    empty_view_match_parent.setVisibility(View.VISIBLE);
                    autoRl_header.setVisibility(View.GONE);
                    autoRl_banner_work.setVisibility(View.GONE);
                    tv_parent_title_msg.setText(R.string.empty_title);
                    tv_parent_error_msg.setText(msg);
                } else {
                    //加载成功
                    autoRl_header.setVisibility(View.VISIBLE);
                    empty_view_match_parent.setVisibility(View.GONE);
                    autoRl_banner_work.setVisibility(View.VISIBLE);
                }
                break;
            // Banner case: an error replaces the banner-and-works area with the shared retry
            // panel. Otherwise the work area shows, and isEmpty chooses between the header's
            // placeholder and the carousel.
            case EMPTY_GALLERY:
                autoRl_header.setVisibility(View.VISIBLE);
                autoRl_banner_work.setVisibility(View.VISIBLE);
                empty_view_match_parent.setVisibility(View.GONE);
                if (isError) {
                    empty_view_banner_work.setVisibility(View.VISIBLE);
                    autoRl_work.setVisibility(View.GONE);
                    tv_empty_banner_work_title_msg.setText(R.string.empty_title);
                    tv_empty_banner_work_error_msg.setText(msg);
                } else {
                    empty_view_banner_work.setVisibility(View.GONE);
                    autoRl_work.setVisibility(View.VISIBLE);
                    if (isEmpty) {
                        mAutoRl_empty_banner.setVisibility(View.VISIBLE);
                        mGalleryViewPager.setVisibility(View.GONE);
                        mTv_empty_banner_title_msg.setText(R.string.empty_title);
                        mTv_empty_banner_error_msg.setText(R.string.empty_banner_no_data);
                    } else {
                        mAutoRl_empty_banner.setVisibility(View.GONE);
                        mGalleryViewPager.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Work case: an error or an empty result hides the grid behind the shared panel, and
            // the header carousel goes with it because it lives inside rcv. A good result brings
            // the grid back.
            case EMPTY_WORK:
                autoRl_header.setVisibility(View.VISIBLE);
                autoRl_banner_work.setVisibility(View.VISIBLE);
                autoRl_work.setVisibility(View.VISIBLE);
                empty_view_match_parent.setVisibility(View.GONE);
                if (isError || isEmpty) {
                    mAutoRl_empty_banner.setVisibility(View.GONE);
                    empty_view_banner_work.setVisibility(View.VISIBLE);
                    rcv.setVisibility(View.GONE);
                    tv_empty_banner_work_title_msg.setText(R.string.empty_title);
                    if (isError) {
                        tv_empty_banner_work_error_msg.setText(msg);
                    } else {
                        tv_empty_banner_work_error_msg.setText(R.string.empty_work_no_data);
                    }
                } else {
                    // bannerEmpty is set by showBannerList, so the header placeholder comes back
                    // only if the last banner answer had no items.
                    if (!bannerEmpty) {
                        mAutoRl_empty_banner.setVisibility(View.GONE);
                    } else {
                        mAutoRl_empty_banner.setVisibility(View.VISIBLE);
                    }
                    empty_view_banner_work.setVisibility(View.GONE);
                    rcv.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 初始化GalleryViewpager
     */
    private void setGalleryViewPager(List<String> galleryList) {
        //轮播图列表
        List<View> imageViewsList = new ArrayList<>();
        // Only a non-empty list builds pages; a null or empty one leaves an adapter with no pages,
        // at position 0.
        if (galleryList != null && galleryList.size() != 0) {
            if (galleryList.size() > 1) {
                // With two or more images, the last is copied to the front and the first to the
                // end so the pager can wrap. For example, [A, B, C] becomes [C, A, B, C, A],
                // because after the first insert the original first item sits at index 1. This
                // changes the caller's list.
                galleryList.add(0, galleryList.get(galleryList.size() - 1));
                galleryList.add(galleryList.get(1));
            }
            for (String img : galleryList) {
                //轮播图view
                AutoRelativeLayout galleryItem = (AutoRelativeLayout) LayoutInflater.from(getContext()).inflate(
                        R.layout.item_gallery, mGalleryViewPager, false);
                RoundedIV mRoundedImageView = galleryItem.findViewById(R.id.roundedImageView);
                //指定图片大小，便于加载
                img = img + "?imageMogr2/auto-orient/thumbnail/!650x300" +
                        "r/gravity/Center/crop/650x300/format/jpg/blur/1x0/quality/75";
                ImageLoader2.load(getContext(), mRoundedImageView, img);
                imageViewsList.add(galleryItem);
            }
        }
        //轮播图点击不做处理
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(imageViewsList, (view, position) -> onGalleryItemClick(view, position));
        mGalleryViewPager.setAdapter(pagerAdapter);
        //示例的时候应该是第1个
        if (imageViewsList.size() > 1) {
            // Position 1 is the first real image once the wrap copies are added; a single image
            // has no copies, so it sits at 0.
            mGalleryViewPager.setCurrentPosition(1);
        } else {
            mGalleryViewPager.setCurrentPosition(0);
        }
        pagerAdapter.notifyDataSetChanged();
        mGalleryViewPager.setPageMargin(5);
        //同时缓存左右各3页，避免在滑动过程中，有些item状态没有设置到
        mGalleryViewPager.setOffscreenPageLimit(3);
        //缩放
        mGalleryViewPager.setPageTransformer(true, new ScaleGalleryTransformer());
        //自动切换时间
        mGalleryViewPager.setDuration(4000);
        //开始轮播
        mGalleryViewPager.startAutoScroll();
        //手势滑动时间
        mGalleryViewPager.setSliderTransformDuration(1500, null);
    }

    /**
     * 展示数据
     *
     * @param modelList 数据源，刷新、加载更多分情况处理
     * @param showType  0:首页默认展示type,1:手动刷新展示type,2:加载更多type,
     *                  3:搜索展示type,4:二级菜单、三级菜单,改变一级分类type
     */
    private void setModelList(List<WorkDetail> modelList, int showType) {
        // The replace types clear the list and add the new page. A page with fewer than 12 items,
        // say 7, means there is no further page, so load-more is switched off.
        switch (showType) {
            case SHOW_TYPE_DEFAULT:
            case SHOW_TYPE_REFRESH:
            case SHOW_TYPE_SEARCH:
            case SHOW_TYPE_CATEGORY:
                mWorkDetailList.clear();
                mWorkDetailList.addAll(modelList);
                rcv.completeRefresh();
                if (modelList.size() < 12) {
                    rcv.setNoMore(true);
                } else {
                    rcv.setNoMore(false);
                }
                if (SHOW_TYPE_SEARCH == showType || SHOW_TYPE_CATEGORY == showType) {
                    rcv.smoothScrollToPosition(0);
                }
                break;
            case SHOW_TYPE_MORE:
                // An empty load-more page only switches off loading, without calling completeLoad,
                // and leaves the list as it is.
                if (modelList.size() == 0) {
                    rcv.setNoMore(true);
                } else {
                    mWorkDetailList.addAll(modelList);
                    rcv.completeLoad(modelList.size());//每页固定12个数据
                    if (modelList.size() < 12) {
                        rcv.setNoMore(true);
                    } else {
                        rcv.setNoMore(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    static void onGalleryItemClick(View view, int position) {
    }

    /**
     * Opens the tapped work by its modelid.
     */
    void onWorkDetailClick(WorkDetail detail, View view) {
        showWorkActivity(detail.modelid);
    }

    /**
     * 条目点击
     *
     * @param id 作品id
     */
    final void showWorkActivity(String id) {
        // The host must be a MainActivity, whose startActivityForResult takes the target class,
        // the extras and a request code.
        Bundle bundle = new Bundle();
        bundle.putString("MAIN_MODEL_TO_WORK_ID", id);
        ((MainActivity) getActivity()).startActivityForResult(WorkActivity.class, bundle, MainActivity.REQUEST_CODE_WORK);

    }

    /*
    标签
     */
    private void showTypeListActivity() {
        Bundle bundle = new Bundle();
        // putParcelableArrayList requires WorkType to be Parcelable.
        bundle.putParcelableArrayList("MAIN_MODEL_TO_TYPE_LIST", mWorkTypeList);
        ((MainActivity) getActivity()).startActivityForResult(TypeActivity.class, bundle, MainActivity.REQUEST_CODE_TYPE);
    }

    /**
     * 跳转搜索
     */
    private void showSearchActivity() {
        Bundle bundle = new Bundle();
        // The current keyword is passed untrimmed as the extra.
        bundle.putString("MAIN_MODEL_TO_SEARCH", et_search.getText().toString());
        ((MainActivity) getActivity()).startActivityForResult(SearchActivity.class, bundle, MainActivity.REQUEST_CODE_SEARCH);
    }

    /**
     * 重置
     * true：关闭二级菜单
     * 展开二级菜单
     * 搜索
     */
    public void toResetAndSearch(boolean isResult) {
        // The menu icons are restored whatever isResult is. A true isResult also resets the type
        // label and reloads page one as SHOW_TYPE_CATEGORY, which scrolls to the top when it
        // succeeds.
        if (isResult) {
            tv_type.setText(R.string.main_type);
            refresh(SHOW_TYPE_CATEGORY);
        }
        iv_menu_style.setVisibility(View.VISIBLE);
        tv_type.setVisibility(View.VISIBLE);
        iv_menu_style_selected.setVisibility(View.GONE);
    }

    /**
     * 重置
     *
     * @param keyword
     */
    public void toResetAndSearch(String keyword) {
        // The field is set first because refresh reads the keyword from it. The clear button shows
        // only when StringUtil.isEmpty returns false.
        et_search.setText(keyword);
        if (!StringUtil.isEmpty(keyword)) {
            setTv_clear_search(true);
        } else {
            setTv_clear_search(false);
        }
        refresh(SHOW_TYPE_SEARCH);
    }

    /**
     * 搜索框显示隐藏
     */
    private void setTv_clear_search(boolean isVisible) {
        // Showing the clear button also sets a right margin of 24 and the pressed background;
        // hiding it sets the margin back to 0 and the default background. The params are set again
        // so that the layout is redone.
        AutoRelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams) autoRl_search.getLayoutParams();
        if (isVisible) {
            tv_clear_search.setVisibility(View.VISIBLE);
            layoutParams.rightMargin = 24;
            autoRl_search.setBackgroundResource(R.mipmap.home_bg_search_pressed);
        } else {
            tv_clear_search.setVisibility(View.GONE);
            layoutParams.rightMargin = 0;
            autoRl_search.setBackgroundResource(R.mipmap.home_bg_search_default);
        }
        autoRl_search.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // The retry targets rerun different parts of the chain. The whole-page panel reloads
        // categories and everything after them, the banner-and-works panel reloads banners and
        // then works, and the header placeholder reloads banners only, because it passes false to
        // getBannerList.
        switch (v.getId()) {
            case R.id.et_search://搜索
                //跳转搜索页面
                showSearchActivity();
                break;
            case R.id.autoRl_type://二级菜单
                //跳转二级列表
                iv_menu_style.setVisibility(View.GONE);
                tv_type.setVisibility(View.GONE);
                iv_menu_style_selected.setVisibility(View.VISIBLE);
                showTypeListActivity();
                break;
            case R.id.empty_view_match_parent:
                //页面空白，一级分类未空，数据加载失败
                mPresenter.getWorkTypeList();
                break;
            case R.id.empty_view_banner_work:
                //banner或作品加载失败，重新加载
                mPresenter.getBannerList(true);
                break;
            case R.id.tv_clear_search:
                //清除搜索信息
                if (!StringUtil.isEmpty(et_search.getText().toString().trim())) {
                    et_search.setText("");
                    setTv_clear_search(false);
                    refresh(SHOW_TYPE_SEARCH);
                }
                break;
            case R.id.autoRl_empty_banner:
                //banner重新初始化
                mPresenter.getBannerList(false);
                break;
        }
    }

    public void showLoading(String msg) {
        //初始化加载
    }

    public void showErrorTip(String msg) {
        //空版返回信息
    }

    @Override
    public void showErrorMsg(String msg) {
        //提示错误信息
        ToastUtil.show(msg);
    }

    public void stopLoading() {
        //关闭本页加载进度

    }

    @Override
    public void showWorkTypeList(GetWorkTypeRes res) {
        // On failure mWorkTypeList keeps its old value and the chain stops here; the whole-page
        // retry panel starts it again.
        if (res.success) {
            mWorkTypeList = res.categoryList;
            if (mWorkTypeList.size() == 0) {
                setEmpty(EMPTY_PARENT, false, true);
            } else {
                setEmpty(EMPTY_PARENT, false, false);
            }
            // Banners are requested even when there are no categories, and true makes works
            // follow.
            mPresenter.getBannerList(true);
        } else {
            showErrorMsg(res.message());
            setEmpty(EMPTY_PARENT, true, false, res.message());
        }
    }

    @Override
    public void showBannerList(GetBannerRes res, boolean refreshWork) {
        if (res.success) {
            // The work reload follows when refreshWork is true.
            if (res.bannerList.size() == 0) {
                bannerEmpty = true;
                setEmpty(EMPTY_GALLERY, false, true);
            } else {
                bannerEmpty = false;
                setEmpty(EMPTY_GALLERY, false, false);
                setGalleryViewPager(res.bannerList);
            }
            if (refreshWork) {
                refresh(SHOW_TYPE_DEFAULT);
            }
        } else {
            // A banner failure ends the chain before any work request; the banner-and-works panel
            // retries from the banners.
            showErrorMsg(res.message());
            setEmpty(EMPTY_GALLERY, true, false, res.message());
        }
    }

    @Override
    public void showWorkList(GetWorkRes res, int showType) {
        if (res.success) {
            // An empty page of any replace type shows the no-data panel instead of the grid. An
            // empty load-more page still goes to setModelList, which switches off further loading.
            if ((res.modelList.size() == 0) && (SHOW_TYPE_MORE != showType)) {
                setEmpty(EMPTY_WORK, false, true);
            } else {
                setEmpty(EMPTY_WORK, false, false);
                setModelList(res.modelList, showType);
            }
        } else {
            showErrorMsg(res.message());
            // Failures are handled by origin: the first load shows the error panel, a
            // pull-to-refresh only ends its indicator, and a load-more rolls back page. Search and
            // category reloads get only the toast.
            switch (showType) {
                case SHOW_TYPE_DEFAULT:
                    setEmpty(EMPTY_WORK, true, false, res.message());
                    break;
                case SHOW_TYPE_REFRESH:
                    rcv.completeRefresh();
                    break;
                case SHOW_TYPE_MORE:
                    // The page that failed is asked for again by the next load.
                    page--;
                    rcv.completeLoad(0);
                    break;
            }
        }
    }
}
