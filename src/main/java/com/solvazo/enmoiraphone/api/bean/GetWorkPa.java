/*
 * Request parameters for a work list: categoryid, keyword, and paging by index and count.
 */
package com.solvazo.enmoiraphone.api.bean;

public class GetWorkPa {
    public String categoryid;
    public String keyword;
    public int index;
    public int count;
}
