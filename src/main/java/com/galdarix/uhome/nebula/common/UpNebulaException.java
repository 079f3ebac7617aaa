/*
 * Carries a result code, message and optional data that action code can throw and later turn into
 * the JSON reply sent to the page.
 */
package com.galdarix.uhome.nebula.common;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.util.CommonResultHelper;

/**
 * Nebula模块的业务异常：带有返回给H5的错误码、错误信息和可选的retData
 */
public class UpNebulaException extends RuntimeException {
    private final String retCode;
    private final String retInfo;
    private final Object retData;

    public UpNebulaException(String retCode, String retInfo) {
        this(retCode, retInfo, null);
    }

    public UpNebulaException(String retCode, String retInfo, Object retData) {
        // The exception message joins code and info with a colon, e.g. code "1001" and info "fail"
        // give "1001:fail", so a log line shows both.
        super(retCode + ":" + retInfo);
        this.retCode = retCode;
        this.retInfo = retInfo;
        this.retData = retData;
    }

    /**
     * 转成返回给H5的结果
     */
    public JSONObject toJsonResult() {
        return CommonResultHelper.obtainCommonResult(retCode, retInfo, retData);
    }
}
