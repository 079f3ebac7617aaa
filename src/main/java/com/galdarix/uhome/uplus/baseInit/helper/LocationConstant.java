/*
 * Shared result codes and user-facing Chinese messages for location requests and address lookups;
 * location success is 0, missing permission is 12, and a successful lookup is 1000.
 */
package com.galdarix.uhome.uplus.baseInit.helper;

public interface LocationConstant {

    /**
     * Location returned constant
     */
    int RET_CODE_LOCATION_SUCCESS = 0;

    int ERROR_CODE_NOT_POSITION_AUTHORITY = 12;

    String ERROR_INFO_NOT_POSITION_AUTHORITY = "没有定位权限";

    String ERROR_INFO_NOT_POSITION_FAILED = "定位失败";

    String ERROR_INFO_NOT_GPS_AUTHORITY = "手机位置信息未打开";

    /**
     * Address return constant
     */
    int RET_CODE_SEARCH_SUCCESS = 1000;

    String ERROR_GEOCODE_SEARCH_FAILED = "地理编码查询失败";
}
