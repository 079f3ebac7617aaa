/*
 * Holds the six-digit code strings and the Chinese message texts that app-info actions return to
 * Flutter callers, as a success pair, an illegal-argument pair and a toggle-not-configured pair.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.model;

public class UpAppInfoConstant {

    //成功
    public final static String SUCCESS_CODE = "000000";
    public final static String SUCCESS_INFO = "执行成功";

    //flutter端code
    public final static String ILLEGAL_ARGUMENT_CODE_FLUTTER = "900003";
    public final static String ILLEGAL_PARAM = "参数错误";

    //flutter端，开关参数未配置
    public final static String FUNCTION_TOGGLE_IS_EMPTY_FLUTTER_CODE = "900004";
    public final static String FUNCTION_TOGGLE_IS_EMPTY_FLUTTER_INFO = "开关参数未配置";
}
