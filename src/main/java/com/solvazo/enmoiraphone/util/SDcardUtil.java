/*
 * Chooses a storage root and builds the app's folder tree on it. The singleton's constructor
 * probes primary storage and a fixed list of mount points with StatFs, caches their free space in
 * static fields, picks a working path and may toast a low-space warning. Separately, the static
 * path getters create EnMoiraPhone subfolders under primary storage on demand. The clear and size
 * helpers walk the gcode and apk folders and hand image cache work to GlideCacheUtil.
 */
package com.solvazo.enmoiraphone.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.log.util.LogUtil;
import com.solvazo.enmoiraphone.app.AppConstant;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件进行操作  路径等操作
 *   磁盘操作
 */
public class SDcardUtil {

    /**
     * Used only for the low-space toast; while it is null, warnningLimitSpace shows nothing.
     */
    private static Context context;
    private static final String TAG = SDcardUtil.class.getName();
    // 文件夹
    public static final String DIR_HOME = "EnMoiraPhone";
    public static final String DIR_IMAGE = "images";
    public static final String DIR_LIBS = "libs";
    public static final String DIR_GCODE = "gcode";
    public static final String DIR_APK = "apk";
    // 变量定义
    private static long InternalSDCardSpace = 0;
    private static long ExternalSDCardSpace = 0;
    private static String InternalSDCardPath = "";
    private static String ExternalSDCardPath = "";
    private static String SDCardPath = "";
    /**
     * Holds the mount points from checkPath whose StatFs could be built; it is filled once in
     * initSDcard and scanned by getExternalSDCardSpace.
     */
    private static ArrayList<String> ExternalSDCardPath_check = new ArrayList<String>();
    private static SDcardUtil instance;
    /**
     * Read once at class load; getHomePath and getLibsPath build under this path, not under the
     * SDCardPath chosen in initSDcard.
     */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String[] checkPath = { "/mnt/sdcard1", "/mnt/sdcard2", "/mnt/sdcard-ext", "/mnt/extSdCard" };
    private static final int K = 1024; // K:单位千字节
    private static final int M = 1024 * K; // M:单位兆字节
    /**
     * 100 MiB is 104857600 bytes. It is compared with the free space from getResidualSpace.
     */
    private static final int DEF_SDCARD_WARNNING_LIMIT_SPACE_SIZE = 100 * M; // 剩余空间低于100M时警告

    private SDcardUtil() {
        super();
        initSDcard();
    }

    /**
     * Synchronized so the constructor, and with it the storage probe, runs once; init only
     * triggers this.
     */
    public static synchronized SDcardUtil getInstance() {
        if (instance == null) {
            instance = new SDcardUtil();
        }
        return instance;
    }

    public static synchronized void init() {
        SDcardUtil.getInstance();
    }

    private static long getInternalSDCardSpace() {
        return getSDCardSpace(getStatFs(InternalSDCardPath));
    }

    /**
     * Returns the largest free space among the candidates and, as a side effect, points
     * ExternalSDCardPath at that mount. On a tie the earlier entry stays, and if every entry
     * reports 0 the path is left as it was.
     */
    private static long getExternalSDCardSpace() {
        long free = 0;
        for (String item : ExternalSDCardPath_check) {
            long i = getSDCardSpace(getStatFs(item));
            if (i > free) {
                ExternalSDCardPath = item;
                free = i;
            }
        }
        return free;
    }

    /**
     * Construction failures are logged and give null instead of throwing.
     */
    private static StatFs getStatFs(String SDCardPath) {
        StatFs sf = null;
        try {
            sf = new StatFs(SDCardPath);
        } catch (Exception e) {
            LogUtil.error(TAG, "getStatFs " + e.getMessage());
        }
        return sf;
    }

    private static long getSDCardSpace(StatFs sf) {
        return getResidualSpace(sf);
    }

    /**
     * Free bytes are block size times available blocks, both int, multiplied as long. A null
     * StatFs or any error is logged and yields 0.
     */
    private static long getResidualSpace(StatFs sf) {
        long i = 0;
        try {
            // 可用块数 * 块大小
            i = (long) sf.getBlockSize() * sf.getAvailableBlocks();
            LogUtil.debug(TAG, "\u5269\u4f59\u7a7a\u95f4:" + (i / M) + "M");
        } catch (Exception e) {
            LogUtil.error(TAG, "getResidualSpace " + e.getMessage());
        }
        return i;
    }

    /**
     * Initialization of the SDCard: checks internal storage and the known external card paths
     * and picks the first one with free space.
     */
    private static void initSDcard() {
        long now = System.currentTimeMillis();
        InternalSDCardPath = Environment.getExternalStorageDirectory().getPath();
        System.out.println("InternalSDCardPath=" + InternalSDCardPath);
        for (String item : checkPath) {
            try {
                StatFs sf = getStatFs(item);
                if (sf != null) {
                    ExternalSDCardPath_check.add(item);
                    System.out.println("ExternalSDCardPath=" + item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        InternalSDCardSpace = getInternalSDCardSpace();
        ExternalSDCardSpace = getExternalSDCardSpace();

        // Internal storage wins whenever it has any free space; otherwise the best external mount
        // is used, else null. For example, internal 0, sdcard1 at 2 GB and sdcard2 at 5 GB gives
        // sdcard2.
        SDCardPath = InternalSDCardSpace > 0 ? InternalSDCardPath : (ExternalSDCardSpace > 0 ? ExternalSDCardPath : null);
        warnningLimitSpace(); // 检测内外SDCard的空间，以便即时清理
        LogUtil.debug(TAG, "InternalSDCardSpace:" + InternalSDCardPath + "(" + InternalSDCardSpace
                + ")  ExternalSDCardSpace=" + ExternalSDCardPath + "(" + ExternalSDCardSpace + ") ");
        // Elapsed time uses integer division, so anything under a second logs as 0.
        LogUtil.debug(TAG, "\u7528\u65f6\uff1a" + (System.currentTimeMillis() - now) / 1000 + "\u79d2 SDCardPath=" + SDCardPath);
    }

    private static boolean isInternalSDCardExist() {
        boolean b = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // A positive value cached at init is trusted without a new probe; storage is probed
            // again only when the cached value was 0.
            b = (InternalSDCardSpace > 0 ? InternalSDCardSpace : getInternalSDCardSpace()) > 0 ? true : false;
        }
        return b;
    }

    private static boolean isExternalSDCardExist() {
        // With no candidate mounts the space probe is skipped and the result is false.
        boolean b = (ExternalSDCardPath_check != null && ExternalSDCardPath_check.size() > 0) ? true : false;
        if (b) {
            b = (ExternalSDCardSpace > 0 ? ExternalSDCardSpace : getExternalSDCardSpace()) > 0 ? true : false;
        }
        return b;
    }

    public static boolean isSDCARDMounted() {
        return isInternalSDCardExist() || isExternalSDCardExist();
    }

    private static void warnningLimitSpace() {
        // Compares against the space of whichever path was chosen; with 104857600 bytes or more
        // free, nothing is shown.
        if (SDCardPath != null && context != null) {
            long freeSpace = (SDCardPath.equals(InternalSDCardPath) ? InternalSDCardSpace : ExternalSDCardSpace);
            if (freeSpace < DEF_SDCARD_WARNNING_LIMIT_SPACE_SIZE) {
                Toast.makeText(context, SDCardPath + "Lack of storage space, please clean up in time\uff01",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 目录创建
     */
    public static File mkDir(String path) {
        // Uses mkdir, so the parent must already exist. An existing path, even a plain file, is
        // returned as is, and a failed creation returns null.
        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdir()) { // 目录不存在的情况下，创建目录
                return null;
            }
        }
        return file;
    }

    /**
     * 加样机 home
     */
    public static String getHomePath() {
        // mkdirs creates missing parents; getImagePath, getGcodePath and getApkPath call this
        // first, so their single-level mkdir has a parent.
        File file = new File(SDCARD_PATH, DIR_HOME);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getImagePath() {
        File file = new File(getHomePath(), DIR_IMAGE);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getPath();
    }

    public static String getLibsPath() {
        // Placed directly under SDCARD_PATH, beside the home folder rather than inside it.
        File file = new File(SDCARD_PATH, DIR_LIBS);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getGcodePath() {
        File file = new File(getHomePath(), DIR_GCODE);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getPath();
    }

    public static String getApkPath() {
        File file = new File(getHomePath(), DIR_APK);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getPath();
    }

    public static String getDownloadApkPath() {
        return new File(getApkPath(), AppConstant.APP_APK_NAME).getPath();
    }

    /**
     * 清理文件夹内容
     */
    public static void clearFolder(String dirPath) {
        clearFolder(new File(dirPath));
    }

    private static void clearFolder(File dirFile) {
        // listFiles returns null for a missing path or a plain file, which ends the recursion; the
        // folder itself is kept and only its contents are deleted.
        File[] files = dirFile.listFiles();
        //清除原有文件
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clearFolder(file);
                    // 目录自动删除
                    file.delete();
                } else if (file.exists()) {
                    // On a plain file this recursive call lists nothing, so only the delete acts.
                    clearFolder(file);
                    file.delete();
                }
            }
        }
    }

    /**
     * 清理gcode文件夹内容
     */
    public static void clearGCodeCache() {
        clearFolder(getGcodePath());
    }

    /**
     * 清理moira.db文件
     */
    public static void clearMoiraDb(String dbName) {
        dropFile(dbName);
    }

    /**
     * Reports whether the file existed, not whether the delete succeeded.
     */
    public static boolean dropFile(String fileName) {
        final File file = new File(fileName);
        if (file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    /**
     * 清理缓存
     */
    public static void clearCache() {
        // 清除gcode和apk文件
        clearGCodeCache();
        // The gcode and apk folders keep existing, emptied, before the Glide caches are cleared.
        clearFolder(getApkPath());
        GlideCacheUtil.getInstance().clearImageAllCache();
    }

    /**
     * 缓存大小
     */
    public static String getCacheSize() {
        long cacheSize = 0L;
        // gcode和apk文件及图片缓存
        cacheSize += SDcardUtil.getFolderSize(new File(SDcardUtil.getGcodePath()));
        cacheSize += SDcardUtil.getFolderSize(new File(SDcardUtil.getApkPath()));
        cacheSize += GlideCacheUtil.getInstance().getCacheSizeLong();
        // Bytes are converted with float division and shown to one decimal: 5242880 bytes gives
        // 5.0MB.
        return String.format("%.1fMB", 0.0F + cacheSize / 1024F / 1024F);
    }

    /**
     * 获取文件大小
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            // A null listing throws inside the loop; the error is logged and the partial sum,
            // possibly 0, is returned.
            File[] fileList = file.listFiles();
            for (File fileTemp : fileList) {
                if (fileTemp.isDirectory()) {
                    size = size + getFolderSize(fileTemp);
                } else {
                    size = size + fileTemp.length();
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "getFolderSize " + e.getMessage());
        }
        return size;
    }

}
