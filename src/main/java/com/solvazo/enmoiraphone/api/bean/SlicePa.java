/*
 * Parameters of a slice request: stlId and cid as text, and fillDensity and printerType as ints.
 */
package com.solvazo.enmoiraphone.api.bean;

public class SlicePa {
    public String stlId;
    public String cid;
    public int fillDensity;
    public int printerType;
}
