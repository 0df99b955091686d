/*
 * Mutable holder in which every value has a plain getter and setter. Text fields left unset stay
 * null and the two doubles stay 0.0. No field is derived from another, and no value is checked or
 * converted on the way in or out.
 */
package com.lorlerel.highlowscanner.DataModel;

/**
 * One row of a stock or index list. Each screen fills only the fields its feed carries.
 */
public class DataModal {

    private String symbol;
    private String open;
    private String high;
    private String low;
    /**
     * myltp and myPer are the only numeric fields. They are set on their own and are not parsed
     * here from any of the text fields.
     */
    private double myltp;
    private double myPer;
    private String ptsC;
    private String status;
    /**
     * ltP and ltp are two distinct fields whose accessors, getLtP and getLtp, differ only in case;
     * setting one leaves the other untouched.
     */
    private String ltP;
    /**
     * per, perChn and pChange are separate fields as well, and each keeps whatever text its own
     * setter received.
     */
    private String per;
    /**
     * trdVolM, trdQnty and tradedQuantity are likewise independent; none of them is filled from
     * another.
     */
    private String trdVolM;
    private String iep;
    private String chn;
    private String perChn;
    /**
     * The accessors for pCls and pChange are getpCls, setpCls, getpChange and setpChange, with a
     * lower-case p after get and set.
     */
    private String pCls;
    private String trdQnty;
    private String ltp;
    private String netPrice;
    private String pChange;
    private String tradedQuantity;
    private String turnoverInLakhs;
    private String timeValue;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public double getMyltp() {
        return myltp;
    }

    /**
     * These setters take a primitive double, so the two numeric fields have no null state and read
     * as 0.0 until set.
     */
    public void setMyltp(double myltp) {
        this.myltp = myltp;
    }

    public double getMyPer() {
        return myPer;
    }

    public void setMyPer(double myPer) {
        this.myPer = myPer;
    }

    public String getPtsC() {
        return ptsC;
    }

    public void setPtsC(String ptsC) {
        this.ptsC = ptsC;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLtP() {
        return ltP;
    }

    public void setLtP(String ltP) {
        this.ltP = ltP;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public String getTrdVolM() {
        return trdVolM;
    }

    public void setTrdVolM(String trdVolM) {
        this.trdVolM = trdVolM;
    }

    public String getIep() {
        return iep;
    }

    public void setIep(String iep) {
        this.iep = iep;
    }

    public String getChn() {
        return chn;
    }

    public void setChn(String chn) {
        this.chn = chn;
    }

    public String getPerChn() {
        return perChn;
    }

    public void setPerChn(String perChn) {
        this.perChn = perChn;
    }

    public String getpCls() {
        return pCls;
    }

    public void setpCls(String pCls) {
        this.pCls = pCls;
    }

    public String getTrdQnty() {
        return trdQnty;
    }

    public void setTrdQnty(String trdQnty) {
        this.trdQnty = trdQnty;
    }

    public String getLtp() {
        return ltp;
    }

    public void setLtp(String ltp) {
        this.ltp = ltp;
    }

    public String getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(String netPrice) {
        this.netPrice = netPrice;
    }

    public String getpChange() {
        return pChange;
    }

    public void setpChange(String pChange) {
        this.pChange = pChange;
    }

    public String getTradedQuantity() {
        return tradedQuantity;
    }

    public void setTradedQuantity(String tradedQuantity) {
        this.tradedQuantity = tradedQuantity;
    }

    public String getTurnoverInLakhs() {
        return turnoverInLakhs;
    }

    public void setTurnoverInLakhs(String turnoverInLakhs) {
        this.turnoverInLakhs = turnoverInLakhs;
    }

    public void setTimeValue(String timeValue) {
        this.timeValue = timeValue;
    }
}
