/*
 * Holds a G-code download outcome: success flag, message and parameters.
 */
package com.solvazo.enmoiraphone.entity;

/**
 * 类描述：下载GCode结果
 */
public class DownloadGcodeRes {
    public boolean isSuccess;
    public String msg;
    public ToDownloadGcodePa pa;
}
