/*
 * Carries the fields of one G-code download request and records at construction, in isOK, whether
 * they can be used. isOK requires filename, fileId, printTime, fillDensity and printerType to pass
 * the StringUtil.isEmpty check, and the consumable length to differ from "0m". PushIntentService
 * passes "0m" when the length is missing or cannot be parsed.
 */
package com.solvazo.enmoiraphone.entity;

import com.solvazo.common.util.StringUtil;

/**
 * 类描述：下载GCode参数
 */
public class ToDownloadGcodePa {
    public String fileId;
    public String filename;
    public String printTime;
    public String consumableLength;
    public String fillDensity;
    public String printerType;
    public boolean isOK;

    /**
     * Arguments take filename first and fileId second, which is the order of the push payload, not
     * the order of the fields.
     */
    public ToDownloadGcodePa(String filename, String fileId, String printTime, String consumableLength, String fillDensity, String printerType) {
        this.filename = filename;
        this.fileId = fileId;
        this.printTime = printTime;
        this.consumableLength = consumableLength;
        this.fillDensity = fillDensity;
        this.printerType = printerType;
        this.isOK = !StringUtil.isEmpty(filename) && !StringUtil.isEmpty(fileId) && !StringUtil.isEmpty(printTime) && !"0m".equals(consumableLength) && !StringUtil.isEmpty(fillDensity) && !StringUtil.isEmpty(printerType);
    }

}
