/*
 * Checked exception for scene failures that carries an error code string, its text and an optional
 * data map. The string constants are the code values a caller can compare against getErrorCode().
 * Each constructor passes the text to Exception, so getMessage() and getErrorInfo() return the
 * same string.
 */
package com.galdarix.uhome.uplus.smartscene.domain.exception;

import java.util.Map;

/**
 * Scene模块异常
 *
 */
public class SceneCommonException extends Exception {
    //Term异常
    public static final String ERR_NO_CONDITION_ACTION = "LI0012";  //无条件或动作
    public static final String ERR_NO_DEVICE_RECONFIGURE = "LI0015"; //无需重配

    //场景对象相关的异常 instance 相关的错误码
    public static final String ERR_NO_INSTANCE_SUCCESS = "LI0002";
    public static final String ERR_NO_INSTANCE = "LI0001";  //无实例
    public static final String ERR_REPEAT_OPEN = "A00004";  // 重复请求

    public static final String ERR_SCENE_DELETED = "LS0012";  // 场景被删除
    public static final String ERR_SCENE_BEEN_ACTION = "LCS0003";  //该场景正在发生
    //create scene 相关的
    public static final String ERR_INVALID_SCENE = "LCS0001";
    public static final String ERR_SCENE_TYPE_CHANGED = "LCS0002";
    public static final String ERR_SCENE_HAS_SCENE_ACTION = "LCS0004";
    public static final String ERR_SCENE_NEST_DELETE = "LCS0005";

    /**
     * Held as an int, unlike the string codes above, so it cannot be passed to the constructors'
     * code argument as is.
     */
    public static final int ERR_SCENE_SYSTEM_BUSY = 429; //系统繁忙

    /**
     * Stays null when the one-argument constructor is used, so compare it as
     * constant.equals(getErrorCode()).
     */
    private String errorCode;
    private String errorInfo;
    /**
     * Null unless the three-argument constructor is used; the map given there is kept by
     * reference.
     */
    private Map<String,Object> data;

    public SceneCommonException(String code, String info){
        super(info);
        this.errorCode = code;
        this.errorInfo = info;
    }

    /**
     * A failure the app finds itself, without a server code.
     */
    public SceneCommonException(String info){
        // Delegates with a null code, so getErrorCode() returns null for errors raised locally.
        this(null, info);
    }

    /**
     * Chains to the two-argument constructor first, so code and text are set before the map.
     */
    public SceneCommonException(String code, String info,Map<String,Object> data){
        this(code,info);
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * Returns the stored map itself, or null; changes made by a caller show up in this exception.
     */
    public Map<String, Object> getData() {
        return data;
    }
}
