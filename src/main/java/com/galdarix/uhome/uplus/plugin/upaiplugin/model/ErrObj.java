/*
 * Holds an SDK error code, its message and the standard return code, set once in the constructor;
 * UpPluginResult keeps a table of these rows for its lookups.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.model;

/**
 * 注意：禁止混淆此类
 */
public class ErrObj {
    private String errCode;
    private String errMsg;
    private String retCode;

    public ErrObj(String errCode, String errMsg, String retCode) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.retCode = retCode;
    }


    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getRetCode() {
        return retCode;
    }


}
