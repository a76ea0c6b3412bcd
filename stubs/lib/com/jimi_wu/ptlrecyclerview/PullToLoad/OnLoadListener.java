/* Stand-in for the PTLRecyclerView library (com.jimi_wu.ptlrecyclerview), written from the app's callers. */
package com.jimi_wu.ptlrecyclerview.PullToLoad;

/**
 * Told when the list has been scrolled to its last item.
 */
public interface OnLoadListener {

    /**
     * @param count how many items the list's adapter holds
     */
    void onStartLoading(int count);
}
