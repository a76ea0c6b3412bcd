/* Stand-in for the Banner library (com.youth.banner), written from the app's callers. */
package com.youth.banner.listener;

/**
 * Told which page of a Banner was clicked.
 */
public interface OnBannerClickListener {

    /**
     * @param position the clicked page, counted from 1
     */
    void OnBannerClick(int position);
}
