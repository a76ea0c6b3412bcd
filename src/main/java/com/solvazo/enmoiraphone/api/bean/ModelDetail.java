/*
 * One model of a work: its id, its picFile, and its length, width and height as doubles.
 */
package com.solvazo.enmoiraphone.api.bean;

public class ModelDetail {
    public String id;
    public String picFile;
    public double length;
    public double width;
    public double height;
}
