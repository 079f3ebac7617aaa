/*
 * Binds a device through the new direct-link flow using a verification code that the base config()
 * reads from the bind info and sends with the device's ip, port and verification method.
 * checkBindState layers its own checks on the base ones in order: bind info type, code length,
 * device presence and CONFIG_ABLE state. It returns the first failure, or the OK result when all
 * pass.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.scanner.ConfigStatus;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

public class VerificationCodeBind extends NewDirectLinkBind {

    VerificationCodeBind(BaseBindInfo bindInfo) {
        super(bindInfo);
        // Marks this bind as one that must obtain a bind code first.
        setNeedGetBindCode(true);
    }

    /**
     * 校验绑定参数
     */
    @Override
    protected uSDKError checkBindState() {
        // Any failure from the base token, null and timeout checks is returned unchanged before
        // the type-specific checks run.
        uSDKError error = super.checkBindState();
        if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
            return error;
        }

        // 非NewDirectLinkVerificationCodeBindInfo类型
        if (!(bindInfo instanceof NewDirectLinkVerificationCodeBindInfo)) {
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("mBindInfo not DirectLinkVerificationCodeBindInfo");
            error.put("mBindInfo not DirectLinkVerificationCodeBindInfo");
            error.put("mBindInfo", "");
            return error;
        }

        // 验证码非法，长度须在6到63之间
        NewDirectLinkVerificationCodeBindInfo verificationCodeBindInfo = (NewDirectLinkVerificationCodeBindInfo) bindInfo;
        String verificationCode = verificationCodeBindInfo.getVerificationCode();
        // A null code fails, and the length must be 6..63 inclusive: 5 and 64 characters fail,
        // while 6 and 63 pass.
        if (verificationCode == null || verificationCode.length() > 63 || verificationCode.length() < 6) {
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("verificationCode = " + verificationCode);
            error.put("verificationCode = " + verificationCode);
            error.put("mVerificationCode", verificationCode);
            return error;
        }

        // 设备不存在
        ConfigurableDevice configurableDevice = verificationCodeBindInfo.getConfigurableDevice();
        if (configurableDevice == null) {
            error = ErrorConst.ERR_USDK_DEVICE_NOT_FOUND.toError();
            error.setFailureReason("device not found");
            return error;

        }

        // 该设备不是CONFIG_ABLE状态
        if (!(configurableDevice.getConfigStatus() == ConfigStatus.CONFIG_ABLE)) {
            error = ErrorConst.ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE.toError();
            error.setFailureReason("device can not config~");
            return error;
        }

        // 走到最后，说明是对的
        return error;
    }

    @Override
    protected ConfigurableDevice reset() {
        // Called from the base constructor before checkBindState has run, so the cast needs the
        // bind info to already be of this type.
        NewDirectLinkVerificationCodeBindInfo verificationCodeBindInfo = (NewDirectLinkVerificationCodeBindInfo) bindInfo;
        return verificationCodeBindInfo.getConfigurableDevice();
    }

    @Override
    String getTraceName() {
        return "bindNewDirectLinkVerificationCode";
    }
}
