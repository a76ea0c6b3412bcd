/*
 * isFileExist is false for a null path or a directory; deleteFile returns File.delete's result.
 */
package com.solvazo.common.file;

import java.io.File;

public class FileUtils {
    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
