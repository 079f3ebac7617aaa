/*
 * Binds a device through the new direct-link flow when its bind info is a
 * NewDirectLinkManualConfirmBindInfo, adding type, device and state checks on top of the base
 * validation. The base constructor already calls reset() to read the device ids, so the bind info
 * must be of this type and must hold a device when the object is built; otherwise the cast or the
 * id reads in reset() throw.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.scanner.ConfigStatus;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

class ManualConfirmBind extends NewDirectLinkBind {

    ManualConfirmBind(BaseBindInfo bindInfo) {
        super(bindInfo);
        // Marks this bind as one that must obtain a bind code first.
        setNeedGetBindCode(true);
    }

    /**
     * 校验绑定参数
     */
    @Override
    protected uSDKError checkBindState() {
        // Runs the shared token, null and timeout checks first and returns any failure from them
        // unchanged, so the checks below can rely on a non-null bindInfo.
        uSDKError error = super.checkBindState();
        if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
            return error;
        }

        // 非NewDirectLinkManualConfirmBindInfo类型
        if (!(bindInfo instanceof NewDirectLinkManualConfirmBindInfo)) {
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("mBindInfo not DirectLinkVerificationCodeBindInfo");
            error.put("mBindInfo not DirectLinkVerificationCodeBindInfo");
            error.put("mBindInfo", "");
            return error;
        }

        // 设备不存在
        ConfigurableDevice configurableDevice = ((NewDirectLinkManualConfirmBindInfo) bindInfo).getConfigurableDevice();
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
        // The base class calls this from its constructor, config, fetchBindResult and tracing, so
        // it must return the same device each time.
        NewDirectLinkManualConfirmBindInfo manualConfirmBindInfo = (NewDirectLinkManualConfirmBindInfo) bindInfo;
        return manualConfirmBindInfo.getConfigurableDevice();
    }

    @Override
    String getTraceName() {
        return "bindNewDirectLinkManualConfirm";
    }
}
