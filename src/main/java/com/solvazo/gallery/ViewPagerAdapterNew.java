/*
 * Serves a caller-supplied list of ready-made Views to a ViewPager, using each View itself as its
 * page key. instantiateItem adds it to the container, isViewFromObject compares by identity, and
 * destroyItem removes it. The list is kept by reference, so getCount follows its size. After each
 * notifyDataSetChanged, every registered ItemCountListener receives the new count;
 * GalleryViewPagerNew uses this to size its indicator.
 */
package com.solvazo.gallery;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapterNew extends PagerAdapter {

    private List<ItemCountListener> countListeners;
    private List<View> items;
    private ItemClickListener clickListener;

    public ViewPagerAdapterNew(List<View> items, ItemClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
        this.countListeners = new ArrayList<>();
    }

    /**
     * Each instantiation sets a fresh click listener that reports the position captured at that
     * moment. With a null click listener none is set.
     */
    public View createItemView(final ViewGroup container, final int position) {


        View view = items.get(position);

        if (clickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position);
                }
            });
        }
        container.addView(view);

        return view;
    }

    /**
     * Listeners are called in the order they were added, and each receives the current list size.
     */
    public void notifyCountListeners() {
        for (ItemCountListener listener : countListeners) {
            listener.onItemCountChanged(getCount());
        }
    }

    public void addCountListener(ItemCountListener listener) {
        countListeners.add(listener);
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
        // Runs after the pager's own refresh, so listeners see the updated count. Construction
        // alone notifies no one.
        notifyCountListeners();
    }

}
