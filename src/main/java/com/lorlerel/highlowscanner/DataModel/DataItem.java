/*
 * Plain holder for one row: each value is kept as the text the feed gave, with a getter and setter
 * per field and no parsing or checks.
 */
package com.lorlerel.highlowscanner.DataModel;

/**
 * One constituent row of an index list.
 */
public class DataItem {

    /**
     * All fields start as null until a setter fills them; nothing here turns a missing value into
     * a default.
     */
    private String symbol;
    private String ltP;
    private String per;
    private String ptsC;
    private String trdVolM;
    private String time;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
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

    public String getPtsC() {
        return ptsC;
    }

    public void setPtsC(String ptsC) {
        this.ptsC = ptsC;
    }

    public String getTrdVolM() {
        return trdVolM;
    }

    public void setTrdVolM(String trdVolM) {
        this.trdVolM = trdVolM;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
