package com.solvazo.common.util;

import android.widget.EditText;

import java.util.Locale;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String getText(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * A count as shown to users: as it is below 1000, else in thousands, such as "1.2k".
     */
    public static String formatCount(int count) {
        return count < 1000 ? String.valueOf(count) : String.format(Locale.US, "%.1fk", count / 1000f);
    }
}
