/*
 * Checked exception for binding failures that carries a return code and message, plus an optional
 * cause.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

public class BindingException extends Exception {
    public static final String RET_CODE_UNKNOWN = "99999";
    public static final String RET_INFO_UNKNOWN = "unknown";

    private final String retCode;
    private final String retInfo;

    /**
     * With no arguments, both fields fall back to the "99999" and "unknown" constants, and there
     * is no cause.
     */
    public BindingException(){
       this(RET_CODE_UNKNOWN, RET_INFO_UNKNOWN, null);
    }

    public BindingException(String retCode, String retInfo){
        this(retCode, retInfo, null);
    }

    public BindingException(String retCode, String retInfo, Throwable throwable){
        super(throwable);
        this.retCode = retCode;
        this.retInfo = retInfo;
    }

    public String getRetCode(){
        return this.retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }
}
