/*
 * Error code strings used by the HDError factories: 99999 marks a JSON parse failure and 99998 a
 * request parameter error.
 */
package com.galdarix.uhome.uplus.community.old.business;

public class ErrorConstants {
    /**
     * 超时错误
     */
    public static final String TIMEOUT_ERROR = "0";
    /**
     * JSON解析错误
     */
    public static final String PARSE_JSON_ERROR = "99999";
    /**
     * 请求参数错误
     */
    public static final String REQUEST_PRAMATER_ERROR = "99998";

}
