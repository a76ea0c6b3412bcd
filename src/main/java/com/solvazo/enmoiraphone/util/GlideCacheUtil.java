/*
 * Measures and clears the image cache kept by Glide. Clearing goes through Glide's own disk and
 * memory calls and then recursively deletes an image_manager_disk_cache folder under the external
 * cache directory. Measuring walks the same-named folder under the internal cache directory and
 * returns either raw bytes or a figure formatted with a binary unit. All paths come from the
 * application context, and one lazily created instance serves every caller.
 */
package com.solvazo.enmoiraphone.util;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.solvazo.common.util.StringUtil;
import com.solvazo.enmoiraphone.app.AppApplication;

import java.io.File;
import java.math.BigDecimal;

public class GlideCacheUtil {

    private static GlideCacheUtil inst;

    /**
     * Deletes everything below filePath depth first, then the path itself when deleteThisPath is
     * set; a directory is removed only once it is empty. A null listing or any other exception
     * ends the walk silently, so the result is best effort.
     */
    private void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!StringUtil.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File file1 : files) {
                        deleteFolderFile(file1.getAbsolutePath(), true);
                    }

                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sums file lengths recursively. If listFiles returns null for a missing or unreadable path,
     * the exception is swallowed and the sum so far, possibly 0, is returned.
     */
    private long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File fileTemp : fileList) {
                if (fileTemp.isDirectory()) {
                    size += getFolderSize(fileTemp);
                } else {
                    size += fileTemp.length();
                }
            }
        } catch (Exception ignored) {
        }
        return size;
    }

    /**
     * Divides by 1024 until the next unit would fall below 1, then rounds half up to two places:
     * 1536 bytes gives 1.50KB, while 500 bytes stays 500.0Byte because the raw double is
     * concatenated.
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    public static GlideCacheUtil getInstance() {
        if (inst == null) {
            inst = new GlideCacheUtil();
        }
        return inst;
    }

    /**
     * 清除图片所有缓存
     */
    public void clearImageAllCache() {
        clearImageDiskCache();
        clearImageMemoryCache();
        // Runs after both Glide calls; when this is called on the main thread, the disk clear
        // started above may still be running.
        deleteFolderFile(AppApplication.getAppContext().getExternalCacheDir() + "/image_manager_disk_cache", true);
    }

    /**
     * 清除图片磁盘缓存
     */
    public void clearImageDiskCache() {
        try {
            // Glide's disk clear must run off the main thread, so on the main thread it is handed
            // to a new thread and this method returns before it finishes.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(() -> {
                    Glide.get(AppApplication.getAppContext()).clearDiskCache();
                }).start();
            } else {
                Glide.get(AppApplication.getAppContext()).clearDiskCache();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 清除图片内存缓存
     */
    public void clearImageMemoryCache() {
        // Glide's clearMemory must be called on the main thread; from any other thread this method
        // does nothing.
        try {
            // 清理内存缓存  可以在UI主线程中进行
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(AppApplication.getAppContext()).clearMemory();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取Glide造成的缓存大小
     *
     * @return CacheSize
     */
    public long getCacheSizeLong() {
        // 内部存储 内部应用写入
        return getFolderSize(new File(AppApplication.getAppContext().getCacheDir() + "/image_manager_disk_cache"));
    }

    /**
     * 获取Glide造成的缓存大小
     *
     * @return CacheSize
     */
    public String getCacheSizeString() {
        // Starts empty, so a failure returns an empty string rather than a size.
        String cacheSize = "";
        try {
            // 内部存储 内部应用写入
            cacheSize = getFormatSize(getFolderSize(new File(AppApplication.getAppContext().getCacheDir() + "/image_manager_disk_cache")));
        } catch (Exception ignored) {
        }
        return cacheSize;
    }
}
