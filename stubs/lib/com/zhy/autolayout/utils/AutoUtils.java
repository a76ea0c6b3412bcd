/* Stand-in for the AutoLayout library (com.zhy.autolayout), written from the app's callers. */
package com.zhy.autolayout.utils;

import android.view.View;

/**
 * The library's view-size helper.
 */
public class AutoUtils {

    /**
     * Fits a view's size to the screen. There is no design size to scale from here, so the view
     * keeps the size its layout gives it.
     */
    public static void autoSize(View view) {
    }
}
