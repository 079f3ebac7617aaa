/*
 * Converts numeric bind status codes into ConfigStatus2 values and uSDKError objects, decides
 * whether a config-stage status can be retried, and checks codes against a fixed list of known
 * error codes. All methods are static and share only that list.
 */
package com.galdarix.uhome.usdk.utils;

import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.status.ConfigStatus2;

public class BindErrorMapper {
    /**
     * 配网阶段标识
     */
    public final static int configStage = 2;

    /**
     * 已知错误码<br/>
     */
    private static final int[] knownErrorCodes = new int[]{
        1000,
        4000, 4001, 4002,4004, 4005, 4006, 4007, 4008, 4009,4010, 4011,
        40010,40011,40012, 40013, 40014,40020,40021,40022, 40023, 40024, 40025,
        5000,
        60010, 60011, 60012, 60013, 60014,
        60020,
        60021,
        60022,
        60023, 60024,60025,
    };


    public static ConfigStatus2 toBindStatus(int status) {
        return ConfigStatus2.fromCode(status);
    }

    public static uSDKError toUSDKError(int status) {
        ConfigStatus2 config = toBindStatus(status);
        return toSdkError(config);
    }

    /**
     * Null and the five Normal statuses mean no error and give null. Any other status becomes a
     * new uSDKError that carries its code and reason.
     */
    public static uSDKError toSdkError(ConfigStatus2 status) {
        if (null == status) {
            return null;
        }
        if (status == ConfigStatus2.ControlNormal) {
            return null;

        }
        if (status == ConfigStatus2.ConfigNormal) {
            return null;

        }
        if (status == ConfigStatus2.TriggerNormal) {
            return null;

        }
        if (status == ConfigStatus2.ConfiguredNormal) {
            return null;

        }
        if (status == ConfigStatus2.BindingNormal) {
            return null;

        }


        uSDKError errorInfo = new uSDKError();
        errorInfo.setCode(status.getCode());
        errorInfo.setDescription(status.getReason());
        return errorInfo;
    }

    /**
     * The parameter shadows the configStage constant, hence the qualified name. Only stage 2 with
     * a no-router, config-info or suspected-password status counts as retryable.
     */
    public static boolean isRetryableConfigError(int configStage, int status) {
        if (configStage != BindErrorMapper.configStage) {
            return false;
        }
        ConfigStatus2 bindStatus = ConfigStatus2.fromCode(status);
        if (bindStatus == ConfigStatus2.ConfigNoRouter
            || bindStatus == ConfigStatus2.ConfigInfoError
            || bindStatus == ConfigStatus2.ConfigSuspectedPwd) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为已知错误码<br/>
     * <p/>
     * Examples:<br/>
     * (isKnownErrorCode(400)) returns false. <br/> <br/>
     * (isKnownErrorCode(4000)) returns true. <br/> <br/>
     */
    public static boolean isKnownErrorCode(int errorCode) {
        // Linear scan of the list: 4003 is not listed and gives false, while 40010 gives true.
        for (int ret : knownErrorCodes) {
            // 已知的错误码
            if (errorCode == ret) {
                return true;
            }
        }
        return false;
    }


}
