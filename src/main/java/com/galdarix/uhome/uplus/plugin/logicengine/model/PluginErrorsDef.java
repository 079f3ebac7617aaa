/*
 * Constants for plugin responses. Each ErrorCode is paired with the ErrorInfo field of the same
 * name. ILLEGAL_ARGUMENT_RETINFO is a format template with a single %s placeholder.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.model;

public class PluginErrorsDef {

    public static final String ILLEGAL_ARGUMENT_RETINFO = "非法参数错误(%s)";

    public interface ErrorCode {

        String SUCCESS = "000000";
        String ENGINE_NOT_EXIST = "130001";
        String ENGINE_ATTR_ERROR = "130002";
        String FAILURE = "900000";
        String ILLEGAL_ARGUMENT = "900003";
        String UNKNOWN_ERROR = "999999";

    }

    public interface ErrorInfo {

        String SUCCESS = "操作成功";
        String ENGINE_NOT_EXIST = "逻辑引擎不存在";
        String ENGINE_ATTR_ERROR = "引擎对象属性错误";
        String FAILURE = "操作失败";
        String ILLEGAL_ARGUMENT = "非法参数错误";
        String UNKNOWN_ERROR = "未知错误";

    }
}
