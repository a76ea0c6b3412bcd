/*
 * Tests the static TaskUtil registry that pairs slice tasks with pushed slice results. task() and
 * result() share density 10 and printer type 1, so only the fileId, the pending flag and the
 * filament length vary between cases. clear() empties the shared registry before each test.
 */
package com.solvazo.enmoiraphone.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvazo.enmoiraphone.entity.ToDownloadGcodePa;
import com.solvazo.enmoiraphone.entity.WorkStlToSlice;
import org.junit.Before;
import org.junit.Test;

/** A slice task is matched with the pushed result that names its model, density and printer type. */
public class TaskUtilTest {
    private static WorkStlToSlice task(String fileId, boolean pending) {
        WorkStlToSlice slice = new WorkStlToSlice();
        slice.fileId = fileId;
        slice.fillDensity = "10";
        slice.printerType = "1";
        slice.isToGcodeDownload = pending;
        return slice;
    }

    private static ToDownloadGcodePa result(String fileId, String length) {
        return new ToDownloadGcodePa("a.gcode", fileId, "10min", length, "10", "1");
    }

    @Before
    public void clear() {
        TaskUtil.removeAllToDownloadGcode();
    }

    @Test
    public void aPendingTaskMatchesItsResultOnce() {
        TaskUtil.addToDownloadGcode(task("7", true));
        // A result for another file does not match; the matching result matches once, and after
        // that the task is used up.
        assertFalse(TaskUtil.getToDownloadGcode(result("8", "1.20m")));
        assertTrue(TaskUtil.getToDownloadGcode(result("7", "1.20m")));
        assertFalse(TaskUtil.getToDownloadGcode(result("7", "1.20m")));
    }

    @Test
    public void aCancelledTaskReplacesThePendingOne() {
        TaskUtil.addToDownloadGcode(task("7", true));
        // Adding the same file again as not pending replaces the pending entry, so its result is
        // then dropped.
        TaskUtil.addToDownloadGcode(task("7", false));
        assertFalse(TaskUtil.getToDownloadGcode(result("7", "1.20m")));
    }

    @Test
    public void aNewTaskIsNotSwallowedByACancelledOneWhoseResultCameToNoScreen() {
        TaskUtil.addToDownloadGcode(task("7", true));
        TaskUtil.addToDownloadGcode(task("7", false));
        // A third, pending add for the same file takes over from the cancelled one and matches a
        // single time.
        TaskUtil.addToDownloadGcode(task("7", true));
        assertTrue(TaskUtil.getToDownloadGcode(result("7", "1.20m")));
        assertFalse(TaskUtil.getToDownloadGcode(result("7", "1.20m")));
    }

    @Test
    public void aResultIsUsableOnlyWithEveryFieldAndSomeFilament() {
        // A result is usable only with every field filled and filament above zero: 0m and an empty
        // fileId both fail, and isEquals(null) is false.
        assertTrue(result("7", "1.20m").isOK);
        assertFalse(result("7", "0m").isOK);
        assertFalse(result("", "1.20m").isOK);
        assertFalse(task("7", true).isEquals(null));
    }
}
