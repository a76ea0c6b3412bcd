package com.solvazo.enmoiraphone.util;

import com.solvazo.common.file.FileUtils;
import com.solvazo.common.util.StringUtil;
import com.log.util.LogUtil;
import com.solvazo.enmoiraphone.app.AppConstant;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/**
 * 加样机文件工具
 */
public class MoiraFileUtil {

    /**
     * 文件大小 B --> K  B --> M  B --> G
     */
    public static String formatFileSize(long length) {
        // The thresholds are 1024, 1024² and 1024³, always with two decimals. For example, 1536
        // gives "1.50K". Zero or negative lengths give an empty string.
        DecimalFormat df = new DecimalFormat("#.00");

        if (length < 1) {
            return "";
        } else if (length < 1024L) {
            return df.format((double) length) + "B";
        } else if (length < 1048576L) {
            return df.format(length / 1024.0) + "K";
        } else if (length < 1073741824L) {
            return df.format(length / 1048576.0) + "M";
        }
        return df.format(length / 1073741824.0) + "G";
    }

    public static String getDownloadApkPath() {
        return new File(SDcardUtil.getApkPath(), AppConstant.APP_APK_NAME).getPath();
    }

    /**
     * 获取本地模型文件
     */
    public static String getLocalModelGcodePath(String fileName) {
        return new File(SDcardUtil.getGcodePath(), fileName).getPath();
    }

    public static String getLocalModelGcodeSize(String fileName) {
        String size = "";
        try {
            File cacheFile = new File(getLocalModelGcodePath(fileName));
            // The size comes from available() on a fresh stream, which is an int, and the stream is
            // closed again. On any failure the result stays empty and the error is logged.
            try (FileInputStream in = new FileInputStream(cacheFile)) {
                size = formatFileSize(in.available());
            }
        } catch (Exception e) {
            LogUtil.errorWithThrowable(MoiraFileUtil.class.getName(), "getLocalModelGcodeSize \u5f02\u5e38", e);
        }
        return size;
    }

    /**
     * 查询模型gcode是否已经下载
     */
    public static boolean isModelGcodeDownloaded(String fileName) {
        // An empty name returns false before any path is built.
        return !StringUtil.isEmpty(fileName) && FileUtils.isFileExist(getLocalModelGcodePath(fileName));
    }

}
