package com.galdarix.uhome.uplus.business.cloud;

/**
 * 响应码
 * 
 */
public class ReturnCode {
    // 响应ok
    public static final String OK = "00000";
    
}
