/*
 * Covers the first launch. This includes the consent dialog with its privacy page, the push
 * permission it passes to the push SDK, and whether the dialog returns on the next launch. It also
 * covers the version check that downloads a newer APK and asks to install it, and which tabs are
 * shown after rotation. Launcher drives the UI. ApiServer sets the version on offer and can be
 * stopped to force failures. After each test the app is stopped, and the server is reset to no
 * version and restarted, because the tests change both.
 */
package com.solvazo.enmoiraphone.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.solvazo.common.baserx.ResultCallback;
import com.solvazo.common.util.SpHelper;
import com.solvazo.enmoiraphone.R;
import com.solvazo.enmoiraphone.entity.ToDownloadGcodePa;
import com.solvazo.enmoiraphone.util.SDcardUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.launcher.Launcher;
import stub.server.ApiServer;

/** Jobs 1 to 3: the start, the consent dialog, and the version check with the APK update. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String CONSENT = "条款与声明";
    private Launcher app;

    @After
    public void close() {
        app.stop();
        // null clears the version set by the update tests.
        ApiServer.setVersion(null);
        ApiServer.start();
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** Whether the push SDK may poll for messages (the user's choice handed to it). */
    private static boolean pushAllowed() {
        return application().getSharedPreferences("push_sdk", 0).getBoolean("allowed", false);
    }

    private static boolean alerted() {
        // Set only when consent was accepted; a refusal leaves it false.
        return SpHelper.get(application(), "SP_KEY_ALERTED", false);
    }

    @Test
    public void agreeingWithPushAllowsItAndTheDialogIsNotShownAgain() throws Exception {
        app = Launcher.start();
        assertTrue(app.screen().contains(CONSENT));
        // The update prompt must not show while consent is still pending.
        assertFalse(app.screen().contains(application().getString(R.string.have_latest_version)));
        app.tap("用户隐私政策");
        assertTrue(app.screen().contains("用户隐私政策"));
        app.tap("返回");
        assertFalse(app.screen().contains("用户隐私政策"));
        assertTrue(app.screen().contains(CONSENT));
        // The push option is ticked before accepting, so agreeing also allows push.
        app.tap("Allow push messages");
        app.tap("同意");
        assertFalse(app.screen().contains(CONSENT));
        assertTrue(alerted());
        assertTrue(pushAllowed());

        // A slice result held for this install reaches the app through the registered push service.
        AtomicReference<Object> pushed = new AtomicReference<>();
        ResultCallback bus = new ResultCallback();
        bus.on("todownloadgcode", pushed::set);
        // The client id the SDK gave this install goes into the slice request, so the server can
        // push the result back to this app.
        String cid = PushManager.getInstance().getClientid(application());
        post("http://printer-service.example/service/slice",
                "{\"stlId\":\"1011\",\"cid\":\"" + cid + ":MOIRA\",\"fillDensity\":20,\"printerType\":2}");
        // Polls up to 100 rounds of 100 ms for the pushed event.
        for (int i = 0; i < 100 && pushed.get() == null; i++) {
            app.idle(100);
        }
        bus.clear();
        // The stlId sent, "1011", comes back as the event's fileId.
        assertEquals("1011", ((ToDownloadGcodePa) pushed.get()).fileId);

        // A fresh launch with the stored consent must skip the dialog.
        app.stop();
        app = Launcher.start();
        assertFalse(app.screen().contains(CONSENT));
    }

    @Test
    public void refusingRefusesPushAndAsksAgainNextLaunchWhereAgreeingWithoutPushRefusesIt() throws Exception {
        app = Launcher.start();
        // Push is ticked but the dialog is refused, so push stays off and no consent is stored.
        // The next launch therefore asks again.
        app.tap("Allow push messages");
        app.tap("拒绝");
        assertFalse(app.screen().contains(CONSENT));
        assertFalse(alerted());
        assertFalse(pushAllowed());

        app.stop();
        app = Launcher.start();
        assertTrue(app.screen().contains(CONSENT));
        // Agreeing this time without ticking push stores consent but leaves push off.
        app.tap("同意");
        assertFalse(app.screen().contains(CONSENT));
        assertTrue(alerted());
        assertFalse(pushAllowed());
    }

    @Test
    public void newerMajorVersionDownloadsTheApkWithProgressAndAsksToInstallIt() throws Exception {
        // The server offers 2.0, newer than the app, so the update prompt appears.
        ApiServer.setVersion("2.0");
        app = Launcher.start();
        assertTrue(app.waitFor(application().getString(R.string.have_latest_version), 20));
        app.tap("OK");
        assertTrue(app.screen().contains(application().getString(R.string.update_downloading)));

        // The system's part, as the launcher plays it, but keeping the intent the app hands it.
        String shown = "";
        Intent install = null;
        // Runs for up to 30 s. Each round sleeps and advances the looper by 20 ms, keeps the last
        // percentage other than 0%, and checks whether the app started an activity.
        for (long end = System.currentTimeMillis() + 30000; install == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            TextView percent = (TextView) app.find("%");
            shown = percent != null && !percent.getText().toString().equals("0%") ? percent.getText().toString() : shown;
            install = shadowOf(application()).getNextStartedActivity();
        }
        // Matches 1% to 99% through the first branch, or exactly 100%.
        assertTrue(shown, shown.matches("[1-9][0-9]?%|100%"));
        assertNotNull(install);
        File apk = new File(SDcardUtil.getDownloadApkPath());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent views the downloaded file with the APK MIME type. The file holds the
        // whole 200 KiB and sits in a folder named apk.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(200 * 1024, apk.length());
        assertEquals("apk", apk.getParentFile().getName());
        // Gives the progress dialog time to close and the toast time to post.
        app.idle(300);
        assertNull(app.find(application().getString(R.string.update_downloading)));
        assertEquals(application().getString(R.string.apk_downloaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadToastsNetworkErrorOrNoNetworkAndCloses() throws Exception {
        ApiServer.setVersion("2.0");
        // Two rounds. Online, the failed download toasts net_error. With Wi-Fi cleared, it toasts
        // no_net.
        for (boolean online : new boolean[]{true, false}) {
            // In the second round, the first app is stopped and the server restarted so the
            // version check still finds 2.0.
            if (app != null) {
                app.stop();
                ApiServer.start();
            }
            app = Launcher.start();
            assertTrue(app.waitFor(application().getString(R.string.have_latest_version), 20));
            // The server is stopped after the prompt shows, so the check has succeeded but the
            // download fails.
            ApiServer.stop();
            if (!online) {
                Launcher.setWifi(null);
            }
            app.tap("OK");
            String expected = application().getString(online ? R.string.net_error : R.string.no_net);
            for (int i = 0; i < 100 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
                app.idle(100);
            }
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
            // In both rounds the progress dialog has closed.
            assertNull(app.find(application().getString(R.string.update_downloading)));
        }
    }

    @Test
    public void turningThePhoneLeavesOneTabOnScreen() throws Exception {
        app = Launcher.start();
        app.tap("同意");
        app.tap("Printer");
        // Rotation recreates the activity. Exactly one tab fragment must still be visible, and
        // tapping Printer must again leave exactly one, without "Model or author".
        app.rotate();
        assertEquals(1, shownTabs());
        assertNotNull(app.find("Model or author"));
        app.tap("Printer");
        assertEquals(1, shownTabs());
        assertNull(app.find("Model or author"));
    }

    /**
     * Counts visible fragments in R.id.content. A count above one means tabs of the recreated
     * activity are shown on top of each other.
     */
    private int shownTabs() {
        int shown = 0;
        for (Fragment tab : ((MainActivity) app.current()).getSupportFragmentManager().getFragments()) {
            shown += tab.getId() == R.id.content && tab.isVisible() ? 1 : 0;
        }
        return shown;
    }

    /**
     * Sends the JSON body and requires status 200. The body stream is closed before the response
     * code is read.
     */
    private static void post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
