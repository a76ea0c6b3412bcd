/* Stand-in for the PTLRecyclerView library (com.jimi_wu.ptlrecyclerview), written from the app's callers. */
package com.jimi_wu.ptlrecyclerview.PullToLoad;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jimi_wu.ptlrecyclerview.PullToRefresh.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views above the adapter's items. Pulling the list down past its top
 * starts a refresh and scrolling to its last item starts a load; completeRefresh() and
 * completeLoad(int) end them and show what the adapter now holds. Set the adapter before adding
 * headers.
 */
public class PullToLoadRecyclerView extends RecyclerView {
    /** How far, in dp, the finger must pull down from the top to refresh. */
    private static final int PULL_DISTANCE = 60;

    private final List<View> headers = new ArrayList<>();
    private Adapter adapter;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMore;
    private float pullStartY;

    public PullToLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        super.setAdapter(new HeaderAdapter());
    }

    /** Adds a header view below the ones already added. */
    public void addHeaderView(View header) {
        headers.add(header);
        getAdapter().notifyItemInserted(headers.size() - 1);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    /** Whether there is nothing more to load, so reaching the end starts no load. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    /** Ends a refresh and shows the adapter's items anew. */
    public void completeRefresh() {
        refreshing = false;
        getAdapter().notifyDataSetChanged();
    }

    /** Ends a load that appended count items to the adapter's list, and shows them. */
    public void completeLoad(int count) {
        loading = false;
        getAdapter().notifyItemRangeInserted(headers.size() + adapter.getItemCount() - count, count);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The pull is measured from where the gesture found the list at its top. Touches are seen
        // here, before any child (such as a clickable item) takes them.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN || canScrollVertically(-1)) {
            pullStartY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && refreshListener != null
                && e.getY() - pullStartY > PULL_DISTANCE * getResources().getDisplayMetrics().density) {
            refreshing = true;
            refreshListener.onStartRefreshing();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        int count = adapter.getItemCount();
        if (!loading && !noMore && loadListener != null && count > 0 && getChildCount() > 0
                && getChildAdapterPosition(getChildAt(getChildCount() - 1)) == headers.size() + count - 1) {
            loading = true;
            loadListener.onStartLoading(count);
        }
    }

    /** The headers, each with its own negative view type, then the adapter's items. */
    private class HeaderAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return position < headers.size() ? -1 - position : adapter.getItemViewType(position - headers.size());
        }

        @Override
        @SuppressWarnings("unchecked")
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType < 0) {
                return new ViewHolder(headers.get(-1 - viewType)) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position >= headers.size()) {
                adapter.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            return headers.size() + adapter.getItemCount();
        }
    }
}
