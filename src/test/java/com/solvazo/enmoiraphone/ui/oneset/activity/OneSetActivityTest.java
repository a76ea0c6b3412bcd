/*
 * Covers the one-key Wi-Fi setup screen reached from the Printer tab, with Provisioning deciding
 * whether any printer answers. Each test calls open, picks DF2 or DF3, types a password and
 * starts, then follows the dialog through cancel, back or set-up-again paths to the "printer
 * configured" result. Launcher.setWifi followed by settle changes the network the screen sees,
 * which resets or keeps the password and turns Start on or off. close turns answering back on, so
 * a test that switched it off does not carry over.
 */
package com.solvazo.enmoiraphone.ui.oneset.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.ui.main.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stub.launcher.Launcher;
import stub.printer.Provisioning;

/** One-key Wi-Fi configuration from the Printer tab, with the printers' provisioning stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class OneSetActivityTest {
    /**
     * Assigned by open, the only launch path here; close stops it.
     */
    private Launcher app;

    @After
    public void close() {
        Provisioning.setAnswering(true);
        app.stop();
    }

    private void open() throws Exception {
        app = Launcher.start();
        app.tap("同意");
        app.tap("Printer");
        app.tap("One-key Wi-Fi setup");
    }

    private EditText password() {
        return app.current().findViewById(R.id.et_pwd);
    }

    private static String repeat(String s, int n) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.append(s);
        }
        return text.toString();
    }

    @Test
    public void df2PrinterAnswersSmartConfigAndTheDialogClosesWhenStopped() throws Exception {
        open();
        assertTrue(app.current() instanceof OneSetActivity);
        // The current network's name must already be filled in when the screen opens.
        assertTrue(app.screen().contains("MoiraLab"));
        app.tap("DF2");
        app.keys("et_pwd", "secret12");
        app.tap("Start");
        // Two idle seconds let the setup run before it is cancelled.
        assertTrue(app.waitFor("Setting up printer Wi-Fi", 10));
        app.idle(2000);
        app.tap("Cancel");
        assertTrue(app.screen().contains("Stopping…"));
        // the dialog stays until the stop broadcast, after mDNS has closed
        assertTrue(app.waitFor("1 printer configured", 20));
        assertFalse(app.screen().contains("Stopping…"));
        app.tap("Back to list");
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.screen().contains("One-key Wi-Fi setup"));
    }

    @Test
    public void df3PrinterAnswersEsptouchAndSetUpAgainRunsItAgain() throws Exception {
        open();
        app.tap("DF3");
        app.keys("et_pwd", "secret12");
        app.tap("Start");
        assertTrue(app.waitFor("Setting up printer Wi-Fi", 10));
        app.idle(2000);
        // For DF3, Back stops the run as Cancel does. The result then offers Set up again, which
        // must start a new run without leaving OneSetActivity.
        app.back();
        assertTrue(app.waitFor("1 printer configured", 10));
        app.tap("Set up again");
        assertTrue(app.waitFor("Setting up printer Wi-Fi", 10));
        app.idle(2000);
        app.tap("Cancel");
        assertTrue(app.waitFor("1 printer configured", 10));
        assertTrue(app.current() instanceof OneSetActivity);
    }

    @Test
    public void noPrinterAnsweringGivesNoneAndBackWhileStoppingStopsOnce() throws Exception {
        // No printer answers in this test, so the result must read 0 printer configured.
        Provisioning.setAnswering(false);
        open();
        app.tap("DF2");
        app.tap("Start");
        assertTrue(app.waitFor("Setting up printer Wi-Fi", 10));
        app.idle(1500);
        // The second Back arrives while the first stop is under way. The count below checks that
        // exactly one dialog is on screen afterward.
        app.back();
        app.back();
        assertTrue(app.waitFor("0 printer configured", 20));
        app.idle(3000);
        assertEquals(1, app.screen().stream().filter("--- dialog ---"::equals).count());
    }

    @Test
    public void ssidAndPasswordShareTheByteBudgetAndFollowTheWifi() throws Exception {
        open();
        // "MoiraLab" has 8 bytes: 110 are left for the password
        app.keys("et_pwd", repeat("a", 115));
        // 115 characters were typed but only 110 kept, the bytes left after the 8-byte SSID.
        assertEquals(110, password().length());
        Launcher.setWifi("Moira Lab 5G Guest");
        app.settle();
        assertTrue(app.screen().contains("Moira Lab 5G Guest"));
        // Switching to a different network empties the password field.
        assertEquals("", password().getText().toString());
        // é takes 2 bytes in UTF-8, and "Moira Lab 5G Guest" has 18 bytes. That leaves 118 − 18 =
        // 100 bytes, which fit 50 of them, so 60 typed are cut to 50.
        app.keys("et_pwd", repeat("é", 60));
        assertEquals(50, password().length());
        // the same network again keeps the password
        Launcher.setWifi("Moira Lab 5G Guest");
        app.settle();
        assertEquals(50, password().length());
        Launcher.setWifi(null);
        app.settle();
        assertEquals("Wi-Fi is not connected", ShadowToast.getTextOfLatestToast());
        assertFalse(app.screen().contains("Moira Lab 5G Guest"));
        assertEquals("", password().getText().toString());
        // With no Wi-Fi there is no SSID, so the whole 118-byte budget goes to the password and
        // 120 b's are cut to 118.
        app.keys("et_pwd", repeat("b", 120));
        assertEquals(118, password().length());
    }

    @Test
    public void startNeedsAnSsidAndOneTypeAndTheEyeShowsThePassword() throws Exception {
        open();
        CheckBox df2 = app.current().findViewById(R.id.cb_df2);
        CheckBox df3 = app.current().findViewById(R.id.cb_df3);
        // Start needs a type and an SSID: it is off with no type ticked and on once DF2 is ticked
        // while MoiraLab is connected.
        assertFalse(app.find("Start").isEnabled());
        app.tap("DF2");
        assertTrue(app.find("Start").isEnabled());
        // DF2 and DF3 act as one choice. Ticking DF3 unticks DF2, and tapping DF3 again unticks it
        // and turns Start off.
        app.tap("DF3");
        assertTrue(df3.isChecked());
        assertFalse(df2.isChecked());
        app.tap("DF3");
        assertFalse(app.find("Start").isEnabled());
        app.tap("DF3");
        // With DF3 ticked again, Start now turns off and back on with the Wi-Fi alone.
        Launcher.setWifi(null);
        app.settle();
        assertFalse(app.find("Start").isEnabled());
        Launcher.setWifi("MoiraLab");
        app.settle();
        assertTrue(app.find("Start").isEnabled());

        // Show toggles the password between masked and plain, checked by whether the
        // transformation is a PasswordTransformationMethod.
        assertTrue(password().getTransformationMethod() instanceof PasswordTransformationMethod);
        app.tap("Show");
        assertFalse(password().getTransformationMethod() instanceof PasswordTransformationMethod);
        app.tap("Show");
        assertTrue(password().getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
