package com.solvazo.enmoiraphone.util;

import com.solvazo.enmoiraphone.entity.ToDownloadGcodePa;
import com.solvazo.enmoiraphone.entity.WorkStlToSlice;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务处理工具
 */
public class TaskUtil {

    // 待下载gcode的切片任务
    private static AppData appData = new AppData();
    // 应用数据结构定义
    private static class AppData {
        /**
         * Static, so pending slice tasks persist for the life of the process.
         */
        public List<WorkStlToSlice> slices = new ArrayList<>();
    }

    /**
     * 待下载进行gcode操作操作
     */
    public static void addToDownloadGcode(WorkStlToSlice item) {
        // A pending task is appended. A non-pending one replaces the last entry only if that entry
        // is pending; otherwise it is dropped.
        if (item.isToGcodeDownload) {
            appData.slices.add(item);
        } else {
            final int count = appData.slices.size();
            if (count != 0 && appData.slices.get(count - 1).isToGcodeDownload) {
                appData.slices.remove(count - 1);
                appData.slices.add(item);
            }
        }
    }

    public static boolean getToDownloadGcode(ToDownloadGcodePa item) {
        boolean isToGcodeDownload = false;
        WorkStlToSlice slice = null;
        for (WorkStlToSlice wItem : appData.slices) {
            // The last match, the newest task, counts: a cancelled task whose result came to no
            // screen must not swallow a later one's. It is removed whether pending or not, so a
            // second query finds the task before it, or nothing.
            if (wItem.isEquals(item)) {
                slice = wItem;
                isToGcodeDownload = wItem.isToGcodeDownload;
            }
        }
        removeToDownloadGcode(slice);
        return isToGcodeDownload;
    }

    /**
     * 去除待下载进行gcode操作
     */
    public static void removeToDownloadGcode(WorkStlToSlice item) {
        // A null item means no match was found.
        if (item != null) {
            appData.slices.remove(item);
        }
    }

    public static void removeAllToDownloadGcode() {
        appData.slices.clear();
    }

}
