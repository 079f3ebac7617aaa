/*
 * Numeric search error codes, plus callbacks for a disabled feature or a missing permission, each
 * given a type.
 */
package com.galdarix.uhome.search.api;

public interface SearchErrorCodes {
    // 错误类型码
    int ERROR_CODE_10 = 10;
    int ERROR_CODE_11 = 11;
    int ERROR_CODE_12 = 12;
    int ERROR_CODE_13 = 13;
    int ERROR_CODE_20 = 20;
    int ERROR_CODE_21 = 21;
    int ERROR_CODE_30 = 30;

    //功能禁用
    void funDisable(int type);
    //无权限
    void permissionInvalid(int type);

}
