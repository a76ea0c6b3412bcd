/* Stand-in for the Banner library (com.youth.banner), written from the app's callers. */
package com.youth.banner.a;

/**
 * Told which page of a Banner was clicked.
 */
public interface a {

    /**
     * @param position the clicked page, counted from 1
     */
    void a(int position);
}
