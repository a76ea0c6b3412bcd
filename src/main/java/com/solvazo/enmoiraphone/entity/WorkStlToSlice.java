/*
 * Describes a slicing request and tests whether received download parameters belong to it.
 */
package com.solvazo.enmoiraphone.entity;

import com.solvazo.common.util.StringUtil;

/**
 * 类描述：STL 切片请求
 */
public class WorkStlToSlice {
    public boolean isToGcodeDownload;
    public String fileId;
    public String fillDensity;
    public String printerType;

    /**
     * Matches on fileId, fillDensity and printerType only. A null argument, or an empty value in
     * any of those three fields of the argument, gives false; filename, printTime and consumable
     * length are ignored.
     */
    public boolean isEquals(ToDownloadGcodePa toDownloadGcodePa) {
        return toDownloadGcodePa != null &&
                !StringUtil.isEmpty(toDownloadGcodePa.fileId) &&
                !StringUtil.isEmpty(toDownloadGcodePa.fillDensity) &&
                !StringUtil.isEmpty(toDownloadGcodePa.printerType) &&
                toDownloadGcodePa.fileId.equals(fileId) &&
                toDownloadGcodePa.fillDensity.equals(fillDensity) &&
                toDownloadGcodePa.printerType.equals(printerType);
    }
}
