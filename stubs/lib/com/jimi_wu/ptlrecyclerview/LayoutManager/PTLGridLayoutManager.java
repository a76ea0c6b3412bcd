/* Stand-in for the PTLRecyclerView library (com.jimi_wu.ptlrecyclerview), written from the app's callers. */
package com.jimi_wu.ptlrecyclerview.LayoutManager;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid whose header rows (the negative view types PullToLoadRecyclerView gives them) take the
 * full width.
 */
public class PTLGridLayoutManager extends GridLayoutManager {

    public PTLGridLayoutManager(int spanCount, int orientation) {
        // GridLayoutManager does not use the context.
        super(null, spanCount, orientation, false);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return newAdapter.getItemViewType(position) < 0 ? getSpanCount() : 1;
            }
        });
    }
}
