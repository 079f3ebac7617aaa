/*
 * Handles the security-auth step of BLE configuration. When handleResult receives a
 * BleConfigParam, it copies the param's device id, timeout, trace id, token, protocol version and
 * data format into a device_ble_security_auth request. The request goes through BusinessCenter,
 * and the device id and uplus id from the response are delivered to the given callback as a
 * BleSecurityAuthDto. handleError ignores its argument. The static block registers the BLE
 * protocol when the class is loaded.
 */
package com.galdarix.uhome.config.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.config.entity.BleConfigParam;
import com.galdarix.uhome.config.entity.BleSecurityAuthDto;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.req.DeviceBleSecurityAuthReq;
import com.galdarix.uhome.config.json.resp.DeviceBleSecurityAuthResp;
import com.galdarix.uhome.config.service.session.ResultCallback;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

public class BleSecurityAuthenticator implements ResultCallback<BleConfigParam, BleSecurityAuthDto,
        ICallback<BleSecurityAuthDto>> {

    static {
        ConfigProtocol.registerBle();
    }

    /**
     * Error strings passed here are dropped; failures reach the caller only through handleResult's
     * callback.
     */
    @Override
    public void handleError(String error) {

    }

    @Override
    public void handleResult(final BleConfigParam bleConfigParam, final ICallback<BleSecurityAuthDto>
            secAuthCallback) {

        final DeviceBleSecurityAuthReq secAuthReq = new DeviceBleSecurityAuthReq();
        // Any exception while filling the request, such as a null parameter object, is reported as
        // ERR_USDK_INVALID_PARAM and no request is sent.
        try {
            secAuthReq.setNativeSender(SDKBaseNativeService.getInstance());
            secAuthReq.setBleDevId(bleConfigParam.getBleDevId());
            secAuthReq.setTimeout(bleConfigParam.getTimeout());
            secAuthReq.setTraceId(bleConfigParam.getTraceId());
            secAuthReq.setToken(bleConfigParam.getToken());
            // The device id is sent empty; the id reported back comes from the response.
            secAuthReq.setDevId("");
            secAuthReq.setModule("ble");
            secAuthReq.setProtVers(bleConfigParam.getProtVers());
            secAuthReq.setDataFormat(bleConfigParam.getDataFormat());
        } catch (Exception e) {
            uSDKLogger.e("Prepare device_ble_security_auth_req error", e);
            CallbackCaller.failure(secAuthCallback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        // The param's timeout is used both in the request and as the wait, with no extra margin.
        BusinessCenter.newInstance().sendRequest(secAuthReq, bleConfigParam.getTimeout(), resp -> {
            // Uses resp2ErrorNew and compares the result with ErrorConst.RET_USDK_OK, not with
            // uSDKError.RET_USDK_OK.
            uSDKError error = ErrorUtil.resp2ErrorNew(resp);
            if (!error.sameAs(ErrorConst.RET_USDK_OK)) {
                CallbackCaller.failure(secAuthCallback, error);
            } else {
                DeviceBleSecurityAuthResp securityAuthResp = (DeviceBleSecurityAuthResp) resp;
                BleSecurityAuthDto bleSecAuth = new BleSecurityAuthDto();
                bleSecAuth.setDevId(securityAuthResp.getDevId());
                bleSecAuth.setUplusId(securityAuthResp.getUplusId());
                CallbackCaller.success(secAuthCallback, bleSecAuth);

            }
        });
    }
}
