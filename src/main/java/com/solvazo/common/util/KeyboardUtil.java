/*
 * Shows or hides the soft keyboard through the activity's InputMethodManager.
 */
package com.solvazo.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    public static void hideSoftInput(Activity activity) {
        // The decor view's token belongs to the whole window, so the keyboard is hidden whichever
        // field opened it.
        inputMethodManager(activity).hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText, Activity activity) {
        // showSoftInput acts on the focused view, so focus is taken first.
        editText.requestFocus();
        inputMethodManager(activity).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager inputMethodManager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
