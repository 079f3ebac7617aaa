/*
 * Notification model for a trace callback: JSONField binds eleven keys, bName, subSys, devId,
 * uplusId, exp, code, traceId, prot, bId, span and args, to fields of the same names, and
 * getNotifyHandler supplies a new UcomTraceNotifyHandler on each call. Every value except code is
 * a string, and no accessor checks or converts anything.
 */
package com.galdarix.uhome.control.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.handler.UcomTraceNotifyHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class UcomTraceCbNotify extends BasicNotify {

    /**
     * Keys and field names match exactly, so renaming a field must keep the name attribute to keep
     * reading the same key.
     */
    @JSONField(name ="bName")
    private String bName;

    @JSONField(name ="subSys")
    private String subSys;

    @JSONField(name ="devId")
    private String devId;

    @JSONField(name ="uplusId")
    private String uplusId;

    @JSONField(name ="exp")
    private String exp;

    /**
     * code is the only numeric field; as a primitive int it reads 0 when not set, so a 0 cannot be
     * told apart from an absent value.
     */
    @JSONField(name ="code")
    private int code;

    @JSONField(name ="traceId")
    private String traceId;

    @JSONField(name ="prot")
    private String prot;

    @JSONField(name ="bId")
    private String bId;

    @JSONField(name ="span")
    private String span;

    /**
     * args is held as one string, not a list; nothing here splits it.
     */
    @JSONField(name ="args")
    private String args;

    /**
     * Accessors for bName and bId keep the field's lowercase first letter after get and set, as
     * getbName and getbId; callers must use these names as written.
     */
    public String getbName() {
        return bName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public String getSubSys() {
        return subSys;
    }

    public void setSubSys(String subSys) {
        this.subSys = subSys;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getProt() {
        return prot;
    }

    public void setProt(String prot) {
        this.prot = prot;
    }

    public String getbId() {
        return bId;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public String getSpan() {
        return span;
    }

    public void setSpan(String span) {
        this.span = span;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        // Creates a new UcomTraceNotifyHandler on every call rather than reusing one.
        return new UcomTraceNotifyHandler();
    }

    @Override
    public String toString() {
        // Prints all eleven fields, quoting each string and printing code bare; a null string
        // shows as 'null'.
        return "UcomTraceCbNotify{" +
                "bName='" + bName + '\'' +
                ", subSys='" + subSys + '\'' +
                ", devId='" + devId + '\'' +
                ", uplusId='" + uplusId + '\'' +
                ", exp='" + exp + '\'' +
                ", code=" + code +
                ", traceId='" + traceId + '\'' +
                ", prot='" + prot + '\'' +
                ", bId='" + bId + '\'' +
                ", span='" + span + '\'' +
                ", args='" + args + '\'' +
                '}';
    }
}
