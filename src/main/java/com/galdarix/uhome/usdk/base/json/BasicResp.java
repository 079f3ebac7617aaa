/*
 * Holds a reply parsed from JSON, carrying sn, errNo, reason and the two cloud proxy fields.
 * handle() passes it to ResponseHandler. ProtocolProcessor also builds instances with only errNo
 * set, for replies that time out or arrive with an unexpected class.
 */
package com.galdarix.uhome.usdk.base.json;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.handler.ResponseHandler;

/**
 * json resp的基类 线程中禁止存放太多对象，否则容易造成内存不足 不要添加无谓的成员变量
 */
public class BasicResp extends InComing {

    private static final int DUPLICATEBIND = 2000005;

    @JSONField(name = "sn")
    private int sn;

    @JSONField(name = "errNo")
    private int errNo;
    @JSONField(name = "reason")
    private int reason;
    @JSONField(name = "cloProxyRetCode")
    private String cloProxyRetCode;
    @JSONField(name = "cloProxyRetInfo")
    private String cloProxyRetInfo;

    public BasicResp() {
    }

    /**
     * Sets reason to 0 and both cloud proxy strings to empty text, where the no-arg constructor
     * leaves those strings null.
     */
    public BasicResp(int sn, int errNo) {
        this.sn = sn;
        this.errNo = errNo;
        this.reason = 0;
        this.cloProxyRetCode = "";
        this.cloProxyRetInfo = "";
    }


    @Override
    public void handle() {
        ResponseHandler.getInstance().handle(this);
    }


    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public int getErrNo() {
        // a cloud proxy error carries the real code in cloProxyRetCode
        if (errNo == -25070 && StringUtil.isNotBlank(cloProxyRetCode)) {
            try {
                // The parsed code overwrites the errNo field itself, so later reads and toString
                // show it. For example, cloProxyRetCode "31001" turns errNo into 31001, while
                // non-numeric text leaves errNo unchanged.
                this.errNo = Integer.parseInt(cloProxyRetCode);
            } catch (NumberFormatException ignored) {
            }
        }
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getCloProxyRetCode() {
        return cloProxyRetCode;
    }

    public void setCloProxyRetCode(String cloProxyRetCode) {
        this.cloProxyRetCode = cloProxyRetCode;
    }

    public String getCloProxyRetInfo() {
        return cloProxyRetInfo;
    }

    public void setCloProxyRetInfo(String cloProxyRetInfo) {
        this.cloProxyRetInfo = cloProxyRetInfo;
    }

    @Override
    public String toString() {
        // Prints the errNo field as it is stored, so a cloud proxy code appears only after
        // getErrNo has copied it in; cloProxyRetInfo is not printed.
        return "BasicResp{" +
                "sn=" + sn +
                ", errNo=" + errNo +
                ", reason=" + reason +
                ", cloProxyRetCode='" + cloProxyRetCode + '\'' +
                '}';
    }

    /**
     * Tests the code passed in, not this reply's own errNo, against DUPLICATEBIND.
     */
    public boolean isDuplicateBind(int errCode) {
        return DUPLICATEBIND == errCode;
    }

    public boolean respClearSn(){
        return true;
    }

}
