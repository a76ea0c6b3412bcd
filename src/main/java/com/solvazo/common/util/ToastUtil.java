/*
 * Shows a short or long toast using BaseApplication's application context, so callers don't need a
 * Context of their own.
 */
package com.solvazo.common.util;

import android.widget.Toast;

import com.solvazo.common.baseapp.BaseApplication;

public class ToastUtil {
    public static void show(String msg) {
        Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }
}
