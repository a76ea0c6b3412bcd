/* Stand-in for the PTLRecyclerView library (com.jimi_wu.ptlrecyclerview), written from the app's callers. */
package com.jimi_wu.ptlrecyclerview.PullToRefresh;

/**
 * Told when the user pulls the list down past its top.
 */
public interface OnRefreshListener {

    void onStartRefreshing();
}
