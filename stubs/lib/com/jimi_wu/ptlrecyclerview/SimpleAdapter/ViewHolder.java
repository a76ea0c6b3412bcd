/* Stand-in for the PTLRecyclerView library (com.jimi_wu.ptlrecyclerview), written from the app's callers. */
package com.jimi_wu.ptlrecyclerview.SimpleAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds one item view of a SimpleAdapter.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /** The item's root view. */
    public View getConvertView() {
        return itemView;
    }

    /** The item's view with this id. */
    public View getView(int id) {
        return itemView.findViewById(id);
    }
}
