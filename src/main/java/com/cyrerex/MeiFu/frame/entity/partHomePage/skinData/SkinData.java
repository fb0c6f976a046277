/*
 * Gson-mapped holder for skin data: a version string plus sixteen SkinDataItem fields, one per
 * four-letter code, each with a plain getter and setter. The accessors only store and return
 * references, with no validation. A key absent from the JSON leaves its field null, so callers
 * reading an item must expect null. @Expose only takes effect when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation; a default Gson reads and writes these fields either way.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage.skinData;

import com.google.gson.annotations.Expose;

public class SkinData {
    /**
     * Version string sent with the data; nothing in this class reads or compares it.
     */
    @Expose
    private String versionNo;

    @Expose
    private SkinDataItem ORPW;

    @Expose
    private SkinDataItem OSPW;

    @Expose
    private SkinDataItem OSPT;

    @Expose
    private SkinDataItem OSNW;

    @Expose
    private SkinDataItem OSNT;

    @Expose
    private SkinDataItem ORPT;

    @Expose
    private SkinDataItem ORNW;

    @Expose
    private SkinDataItem ORNT;

    @Expose
    private SkinDataItem DSPW;

    @Expose
    private SkinDataItem DSPT;

    @Expose
    private SkinDataItem DSNW;

    @Expose
    private SkinDataItem DSNT;

    @Expose
    private SkinDataItem DRPW;

    @Expose
    private SkinDataItem DRPT;

    @Expose
    private SkinDataItem DRNW;

    @Expose
    private SkinDataItem DRNT;

    /**
     * Returns the stored item as is: null when the payload had no OSPW key or the setter was given
     * null.
     */
    public SkinDataItem getOSPW() {
        return OSPW;
    }

    public void setOSPW(SkinDataItem OSPW) {
        this.OSPW = OSPW;
    }

    public SkinDataItem getOSPT() {
        return OSPT;
    }

    public void setOSPT(SkinDataItem OSPT) {
        this.OSPT = OSPT;
    }

    public SkinDataItem getOSNW() {
        return OSNW;
    }

    public void setOSNW(SkinDataItem OSNW) {
        this.OSNW = OSNW;
    }

    public SkinDataItem getOSNT() {
        return OSNT;
    }

    public void setOSNT(SkinDataItem OSNT) {
        this.OSNT = OSNT;
    }

    public SkinDataItem getORPW() {
        return ORPW;
    }

    public void setORPW(SkinDataItem ORPW) {
        this.ORPW = ORPW;
    }

    public SkinDataItem getORPT() {
        return ORPT;
    }

    public void setORPT(SkinDataItem ORPT) {
        this.ORPT = ORPT;
    }

    public SkinDataItem getORNW() {
        return ORNW;
    }

    public void setORNW(SkinDataItem ORNW) {
        this.ORNW = ORNW;
    }

    public SkinDataItem getORNT() {
        return ORNT;
    }

    public void setORNT(SkinDataItem ORNT) {
        this.ORNT = ORNT;
    }

    public SkinDataItem getDSPW() {
        return DSPW;
    }

    public void setDSPW(SkinDataItem DSPW) {
        this.DSPW = DSPW;
    }

    public SkinDataItem getDSPT() {
        return DSPT;
    }

    public void setDSPT(SkinDataItem DSPT) {
        this.DSPT = DSPT;
    }

    public SkinDataItem getDSNW() {
        return DSNW;
    }

    public void setDSNW(SkinDataItem DSNW) {
        this.DSNW = DSNW;
    }

    public SkinDataItem getDSNT() {
        return DSNT;
    }

    public void setDSNT(SkinDataItem DSNT) {
        this.DSNT = DSNT;
    }

    public SkinDataItem getDRPW() {
        return DRPW;
    }

    public void setDRPW(SkinDataItem DRPW) {
        this.DRPW = DRPW;
    }

    public SkinDataItem getDRPT() {
        return DRPT;
    }

    public void setDRPT(SkinDataItem DRPT) {
        this.DRPT = DRPT;
    }

    public SkinDataItem getDRNW() {
        return DRNW;
    }

    public void setDRNW(SkinDataItem DRNW) {
        this.DRNW = DRNW;
    }

    public SkinDataItem getDRNT() {
        return DRNT;
    }

    public void setDRNT(SkinDataItem DRNT) {
        this.DRNT = DRNT;
    }

    /**
     * Read with its setter like the item accessors; no check ties the version to which items are
     * present.
     */
    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
