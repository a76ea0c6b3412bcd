/*
 * Tests how AppVersionUtil.checkUpdate turns the server's version and the needUpdate flag into
 * three answers, compared against the installed 1.0. check() collects the answers through the
 * callback and reads them straight after the call. It therefore expects the callback to run before
 * checkUpdate returns.
 */
package com.solvazo.enmoiraphone.util.AppVersion;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;

import com.solvazo.enmoiraphone.app.VersionDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The installed version is the manifest's versionName, 1.0. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    /** {hasNewVersion, isImportUpdate, shouldUpdate} for the server's version. */
    private boolean[] check(boolean needUpdate, String version) {
        VersionDetail detail = new VersionDetail();
        detail.version = version;
        boolean[] result = new boolean[3];
        AppVersionUtil.checkUpdate(needUpdate, detail, activity, (hasNew, major, should) -> {
            result[0] = hasNew;
            result[1] = major;
            result[2] = should;
        });
        return result;
    }

    @Test
    public void onlyANewerMajorVersionMustBeInstalled() {
        // Any version other than 1.0, even 0.9, counts as new, and only a higher major number
        // marks a major update. With needUpdate true, shouldUpdate follows the major flag; with
        // needUpdate false, any new version should be updated, as 1.5 shows.
        assertArrayEquals(new boolean[]{false, false, false}, check(true, "1.0"));
        assertArrayEquals(new boolean[]{true, true, true}, check(true, "2.0"));
        assertArrayEquals(new boolean[]{true, false, false}, check(true, "1.5"));
        assertArrayEquals(new boolean[]{true, false, false}, check(true, "0.9"));
        assertArrayEquals(new boolean[]{true, true, true}, check(false, "2.0"));
        assertArrayEquals(new boolean[]{true, false, true}, check(false, "1.5"));
        assertArrayEquals(new boolean[]{false, false, false}, check(false, "1.0"));
    }

    @Test
    public void noVersionFromTheServerIsNoUpdate() {
        // Empty and null versions both give all false, the same as an equal version.
        assertArrayEquals(new boolean[]{false, false, false}, check(false, ""));
        assertArrayEquals(new boolean[]{false, false, false}, check(false, null));
    }
}
