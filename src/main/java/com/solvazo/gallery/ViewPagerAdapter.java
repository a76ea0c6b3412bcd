/*
 * Serves a caller-supplied list of ready-made Views to a ViewPager. instantiateItem adds the View
 * at that index to the container and returns the View itself as the page key. isViewFromObject
 * compares by identity, and destroyItem removes the View again. The list is kept by reference, so
 * getCount follows its current size.
 */
package com.solvazo.gallery;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> items;
    private ItemClickListener listener;

    public ViewPagerAdapter (List<View> items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * The click listener captures position at instantiation and replaces any earlier listener on
     * that view. With a null listener no click listener is set.
     */
    public View createItemView(final ViewGroup container, final int position) {

        View view = items.get(position);

        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
