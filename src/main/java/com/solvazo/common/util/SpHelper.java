/*
 * Reads and writes app settings in one private SharedPreferences file, picking the typed getter or
 * putter from the runtime class of the value or the default. Every method opens the same file
 * through sp(context), so they all share one store. saveObject and readObject work as a pair:
 * saveObject writes Java serialization as Base64 text through putString, and readObject reverses
 * that, turning any decode failure into null.
 */
package com.solvazo.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's settings, in one SharedPreferences file. Objects are stored Java-serialized, as
 * Base64 text.
 */
public class SpHelper {
    /**
     * Changing this name points every method at a new, empty file, and the settings already saved
     * stay in the old one.
     */
    private static final String NAME = "sp_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value by its type: Boolean, Integer, Long, Float or String.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // The first matching type wins. A value of any other class, such as a Double, reaches the
        // String cast and throws ClassCastException, while null passes that cast and is stored as
        // a null String.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates memory at once and writes to disk in the background, so a get right after
        // it already sees the new value.
        editor.apply();
    }

    /**
     * Reads key as the type of defaultValue (Boolean, Integer, Long, Float, otherwise String).
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences sp = sp(context);
        Object value;
        // The default's class picks the getter: get(ctx, "n", 0) calls getInt and returns an
        // Integer, and a null default falls through to getString.
        if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else {
            value = sp.getString(key, (String) defaultValue);
        }
        // The cast is unchecked because of erasure, so a mismatch with T shows up only where the
        // caller uses the result.
        return (T) value;
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return sp(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Stores a Serializable object under key; null removes the key.
     */
    public static void saveObject(Context context, Object value, String key) {
        // null is the removal path, so readObject returns null for this key afterwards.
        if (value == null) {
            sp(context).edit().remove(key).apply();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            // A value that can't be serialized, such as one with a non-Serializable field, fails
            // here as IllegalArgumentException, and nothing is stored.
            throw new IllegalArgumentException(e);
        }
        // Base64.DEFAULT inserts line breaks, and readObject decodes with the same flag, which
        // accepts them.
        putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
    }

    /**
     * The object stored under key, or null when there is none or it cannot be read.
     */
    public static Object readObject(Context context, String key) {
        String text = sp(context).getString(key, null);
        if (text == null) {
            return null;
        }
        // IllegalArgumentException covers text that isn't valid Base64, so plain text written
        // through putString reads back as null. A class changed since saving throws
        // InvalidClassException, which is an IOException, and also gives null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
