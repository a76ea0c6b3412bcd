/*
 * Checks that SpHelper round-trips values through the app's preferences. A printer info object
 * saved under a key reads back with its address and type name. A boolean and a string read back
 * through both the generic get and the typed getters. Absent keys give the caller's default, or
 * null for an object, and saving null over an object clears it.
 */
package com.solvazo.common.util;

import android.content.Context;

import com.solvazo.protocol.printer.SolvazoPrinterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpHelperTest {
    /**
     * Robolectric gives each test a fresh application and preferences, so absentKeysGiveDefaults
     * sees none of the other tests' writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedValuesReadBack() {
        SolvazoPrinterInfo info = new SolvazoPrinterInfo();
        info.ip = "127.0.0.2";
        info.setTypeName("DF2");
        SpHelper.saveObject(context, info, "SP_KEY_PRINTER_INFO");
        SpHelper.put(context, "SP_KEY_ALERTED", true);
        SpHelper.put(context, "SP_KEY_MENU_TYPE_SELECTED", "3");

        // readObject returns Object, so the cast restores the type saved above.
        SolvazoPrinterInfo read = (SolvazoPrinterInfo) SpHelper.readObject(context, "SP_KEY_PRINTER_INFO");
        assertEquals("127.0.0.2", read.ip);
        assertEquals("DF2", read.getTypeName());
        assertTrue(SpHelper.get(context, "SP_KEY_ALERTED", false));
        assertTrue(SpHelper.getBoolean(context, "SP_KEY_ALERTED", false));
        // The stored "3" wins over the default "1". In absentKeysGiveDefaults the same key gives
        // back "1".
        assertEquals("3", SpHelper.get(context, "SP_KEY_MENU_TYPE_SELECTED", "1"));
        assertEquals("3", SpHelper.getString(context, "SP_KEY_MENU_TYPE_SELECTED", "1"));
    }

    @Test
    public void absentKeysGiveDefaults() {
        assertNull(SpHelper.readObject(context, "SP_KEY_PRINTER_INFO"));
        assertFalse(SpHelper.get(context, "SP_KEY_ALERTED", false));
        assertEquals("1", SpHelper.get(context, "SP_KEY_MENU_TYPE_SELECTED", "1"));
        assertEquals("0", SpHelper.getString(context, "SP_KEY_PRINT_PARAMETER_MEMORY_VALUE", "0"));
    }

    @Test
    public void nullClearsAnObject() {
        SpHelper.saveObject(context, new SolvazoPrinterInfo(), "SP_KEY_PRINTER_INFO");
        // Saving null under the same key must remove the object saved just before.
        SpHelper.saveObject(context, null, "SP_KEY_PRINTER_INFO");
        assertNull(SpHelper.readObject(context, "SP_KEY_PRINTER_INFO"));
    }
}
