/*
 * Plain holder that pairs a version string with its download URL.
 */
package com.solvazo.enmoiraphone.app;

public class VersionDetail {

    public String version;//版本号
    public String url;//下载地址
}
