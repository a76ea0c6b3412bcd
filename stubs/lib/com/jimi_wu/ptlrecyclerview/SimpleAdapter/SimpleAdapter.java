/* Stand-in for the PTLRecyclerView library (com.jimi_wu.ptlrecyclerview), written from the app's callers. */
package com.jimi_wu.ptlrecyclerview.SimpleAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows each element of a list in its own copy of one layout. The list is read as it stands when
 * the items are shown; changing it notifies nobody.
 */
public abstract class SimpleAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    private final ArrayList<T> list;
    private final int layoutId;

    public SimpleAdapter(Context context, ArrayList<T> list, int layoutId) {
        this.mContext = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    /** Fills the item's views from its element. */
    protected abstract void onBindViewHolder(ViewHolder holder, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder(holder, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
