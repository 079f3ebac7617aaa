/*
 * Holds a single string constant used as an error code.
 */
package com.galdarix.uhome.uplus.community.bean;

public class ErrorConstants {

    /**
     * 服务器超时返回异常码
     */
    public final static String TIMEOUT_ERROR = "0";

}
