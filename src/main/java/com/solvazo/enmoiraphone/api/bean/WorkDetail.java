/*
 * One entry of a work list, with every field as text, including praisecnt.
 */
package com.solvazo.enmoiraphone.api.bean;

public class WorkDetail {
    public String modelid;
    public String modelname;
    public String typeName;
    public String imgurl;
    public String avatar;
    public String author;
    public String praisecnt;
}
