/*
 * Response reporting link quality: a strength value, the figures lrtt, lplr, rrtt and rplr, and a
 * module string, on top of BasicDeviceResp.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;

public class NetworkQualityResp extends BasicDeviceResp {

    /**
     * All five figures are primitive ints, so one that is never set reads as 0 rather than absent.
     */
    @JSONField(name = "strength")
    private int strength;

    @JSONField(name = "lrtt")
    private int lrtt;

    @JSONField(name = "lplr")
    private int lplr;

    @JSONField(name = "rrtt")
    private int rrtt;

    @JSONField(name = "rplr")
    private int rplr;

    private String module;

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getLrtt() {
        return lrtt;
    }

    public void setLrtt(int lrtt) {
        this.lrtt = lrtt;
    }

    public int getLplr() {
        return lplr;
    }

    public void setLplr(int lplr) {
        this.lplr = lplr;
    }

    public int getRrtt() {
        return rrtt;
    }

    public void setRrtt(int rrtt) {
        this.rrtt = rrtt;
    }

    public int getRplr() {
        return rplr;
    }

    public void setRplr(int rplr) {
        this.rplr = rplr;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    @Override
    public String toString() {
        // module is left out of the text. The comma before strength separates it from the
        // inherited part.
        return "NetworkQualityResp{" +
                super.toString() +
                ", strength=" + strength +
                ", lrtt=" + lrtt +
                ", lplr=" + lplr +
                ", rrtt=" + rrtt +
                ", rplr=" + rplr +
                '}';
    }

}
