/*
 * Checks the Settings tab's cache line against files the test writes itself: 1 MB of gcode in a
 * subfolder of the gcode path, 256 KB in the apk path and 256 KB in the image cache folder under
 * the app's cache dir. Clearing must show a progress line, bring the size to 0.0MB and delete all
 * three, leaving the gcode folder empty.
 */
package com.solvazo.enmoiraphone.ui.main.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvazo.enmoiraphone.util.SDcardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stub.launcher.Launcher;

/** Job 15: the Settings tab shows the cache size and clears the cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private Launcher app;

    @After
    public void close() {
        app.stop();
    }

    private static File write(File dir, String name, int bytes) throws IOException {
        // This creates the folder if needed and fills the file with zeros, so only its length
        // matters; an existing file of that name is overwritten.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void showsTheCacheSizeAndClearsGcodeApkAndImages() throws Exception {
        app = Launcher.start();
        app.tap("同意");
        File images = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        File gcode = write(new File(SDcardUtil.getGcodePath(), "old"), "part.gcode", 1024 * 1024);
        File apk = write(new File(SDcardUtil.getApkPath()), "EnMoiraPhone.apk", 256 * 1024);
        File image = write(images, "cached.0", 256 * 1024);

        app.tap("Settings");
        // 1024·1024 + 256·1024 + 256·1024 = 1,572,864 bytes, which must show as (1.5MB). The
        // screen dump is the assert message, to show what was shown instead.
        assertTrue(app.screen().toString(), app.screen().contains("(1.5MB)"));

        app.tap("Clear cache");
        assertTrue(app.screen().contains("Clearing cache…"));
        assertTrue(app.waitFor("(0.0MB)", 10));
        assertFalse(app.screen().contains("Clearing cache…"));
        assertFalse(gcode.exists() || apk.exists());
        // The gcode folder itself must remain, emptied even of the old subfolder.
        assertArrayEquals(new File[0], new File(SDcardUtil.getGcodePath()).listFiles());
        // Image files are polled separately, up to 5 s in 100 ms steps, so their removal may come
        // after the size line reads 0.0MB.
        for (int i = 0; i < 50 && image.exists(); i++) {
            app.idle(100);
        }
        assertFalse(image.exists());
    }
}
