/*
 * Shows a full-screen, swipeable gallery of image URLs with a row of dot indicators beneath it.
 * initView reads the starting position and the URL list from the launching intent and hands the
 * list to the inner pager adapter. It also registers a page-change listener that flips the
 * selected state of the views in indicators. That list is filled last, by initIndicators, and
 * stays empty if the URL list is null or empty. The back key closes the screen with a fade
 * animation.
 */
package com.solvazo.common.imagePager;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvazo.common.R;
import com.solvazo.common.base.BaseActivity;
import com.solvazo.common.commonwidget.ViewPagerFixed;
import com.solvazo.common.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class BigImagePagerActivity extends BaseActivity {

    private LinearLayout guideGroup;
    /**
     * Holds one dot view per image in page order, so index i matches pager page i when the
     * listener updates selection.
     */
    private List<View> indicators = new ArrayList<>();

    /**
     * Adds one fixed-size dot per URL to guideGroup with a 10 px left margin, and only the dot at
     * position starts selected; e.g. three URLs and position 1 give unselected, selected,
     * unselected.
     */
    private void initIndicators(LinearLayout guideGroup, int position, ArrayList<String> resList) {
        if (resList == null || resList.size() <= 0) {
            return;
        }
        indicators.clear();
        for (int i = 0; i < resList.size(); i++) {
            View indicator = new View(BigImagePagerActivity.this);
            indicator.setBackgroundResource(R.drawable.selector_guide_bg);
            indicator.setSelected(i == position);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.gudieview_width),
                    getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
            params.setMargins(10, 0, 0, 0);
            guideGroup.addView(indicator, params);
            indicators.add(indicator);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_image_pager;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        SetTranslanteBar();
        ViewPager pager = (ViewPagerFixed) findViewById(R.id.pager);
        guideGroup = findViewById(R.id.guideGroup);

        // Defaults to page 0 when the caller passes no position; the URL list may be null, which
        // the adapter treats as zero pages.
        int pagerPosition = getIntent().getIntExtra("position", 0);
        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("imgurls");
        BigImagePagerActivity.ImagePagerAdapter adapter = new BigImagePagerActivity.ImagePagerAdapter(
                BigImagePagerActivity.this);
        adapter.setImages(imageUrls);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selects only the dot whose index equals the newly selected page.
                for (int i = 0; i < indicators.size(); i++) {
                    indicators.get(i).setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setCurrentItem(pagerPosition);
        initIndicators(guideGroup, pagerPosition, imageUrls);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private List<String> images = new ArrayList<String>();
        private LayoutInflater inflater;
        private Context context;

        public ImagePagerAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * A null list is ignored, so the adapter keeps its empty list and reports no pages.
         */
        public void setImages(List<String> images) {
            if (images == null)
                return;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds a fresh ImageView for every page and adds it to the container; the view
            // itself is returned as the page key, which isViewFromObject and destroyItem rely on.
            ImageView imageView = new ImageView(context);
            ImageLoader2.load(context, imageView, images.get(position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * Nothing is saved or restored for pages, so page views are always rebuilt from the URL
         * list.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Called after finish so the fade replaces the default exit animation; returning true
            // keeps the back key from also reaching the superclass.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
