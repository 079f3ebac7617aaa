/*
 * Runs Bluetooth LE firmware upgrades (OTA) for devices, using two kinds of calls: local requests
 * that are built here and sent through BusinessCenter, and cloud calls that are handed to
 * FotaCloudHelper. The static block registers ControlBaseProtocol when the class is initialised,
 * which is before any request here can be sent. Each local method fills a request with module
 * "ble" and the inherited mSDKBaseNativeService as sender, sends it with a timeout in seconds, and
 * converts the reply into a uSDKError or a DTO for the caller's callback. No state is kept between
 * calls, so each operation stands alone and the class enforces no order among them.
 */
package com.galdarix.uhome.control.local.ble;

import com.galdarix.library.sumhttp.bean.FirmwareDetail;
import com.galdarix.library.sumhttp.bean.UpgradeStatusReport;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.control.cloud.fota.FotaCloudHelper;
import com.galdarix.uhome.control.cloud.handler.CloudEventDispatcher;
import com.galdarix.uhome.control.local.json.ControlBaseProtocol;
import com.galdarix.uhome.control.local.json.req.EndDeviceBleOtaReq;
import com.galdarix.uhome.control.local.json.req.GetBleOtaInfoReq;
import com.galdarix.uhome.control.local.json.req.GetFotaStatusAndVersionReq;
import com.galdarix.uhome.control.local.json.req.StartDeviceBleOtaReq;
import com.galdarix.uhome.control.local.json.req.StartDeviceBleOtaV2Req;
import com.galdarix.uhome.control.local.json.resp.EndDeviceBleOtaResp;
import com.galdarix.uhome.control.local.json.resp.GetBleOtaInfoResp;
import com.galdarix.uhome.control.local.json.resp.GetFotaStatusAndVersionResp;
import com.galdarix.uhome.control.local.json.resp.StartDeviceBleOtaV2Resp;
import com.galdarix.uhome.control.local.model.BleOtaStartReqDto;
import com.galdarix.uhome.control.local.model.BleOtaStartRespDto;
import com.galdarix.uhome.control.local.model.CryptoType;
import com.galdarix.uhome.control.local.model.FOTAStatusVersionDto;
import com.galdarix.uhome.control.local.model.GetBleOtaInfoDto;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.util.Map;

/**
 * <p>OTA相关接口</p><br>
 * <p>Ota interfaces</p><br>
 **/
public abstract class BleOtaService extends BaseControlService {

    static {
        // 注册模块
        ControlBaseProtocol.register();
    }

    /**
     * @param devId   设备id
     * @param fwType  固件类型
     * @param outback 结果回调
     */
    public void getFotaInfo(String devId,
                            int fwType,
                            ICallback<FOTAInfo> outback) {
        // The cloud helper gets the caller's callback directly, so the result and any failure
        // reach outback unchanged from FotaCloudHelper.
        FotaCloudHelper.queryDeviceFotaInfo(devId, fwType, outback);
    }

    /**
     * 开始ble OTA升级（功能为升级）<br>
     * Start ble OTA upgrade (function is to upgrade)
     *
     * @param request  OTA升级请求
     * @param callback 结果回调
     */
    public void startBleOta(final BleOtaStartReqDto request,
                            final SimpleCallback callback) {
        // Version one of the start request carries the session, key material and resume flag from
        // the DTO, and the caller gets only an error code back, not response data.
        StartDeviceBleOtaReq req = new StartDeviceBleOtaReq();
        req.setDevId(request.getDevId());
        req.setBleDevId(request.getBleDevId());
        req.setModule("ble");
        req.setSession(request.getSession());
        req.setOtaFilePath(request.getTargetFile());
        // The inherited native service is set as the sender; the request relies on it to reach the
        // native layer.
        req.setNativeSender(this.mSDKBaseNativeService);
        req.setProtocol(request.getProtocol());
        req.setSecurityKey(request.getSecurityKey());
        req.setKey(request.getKey());
        // The DTO holds the key algorithm as a raw value, and CryptoType.fromValue maps it to the
        // code the request sends.
        req.setKeyAlg(CryptoType.fromValue(request.getKeyAlg()).getCode());
        req.setKeyLen(request.getKeyLen());
        // The token is read from SDKRuntime at each call, so a request always carries the token
        // current at that moment.
        req.setToken(SDKRuntime.getInstance().getToken());
        req.setDataFormat(request.getDataFormat());
        req.setIsOtaResume(request.getIsOtaResume());
        // Only positive addresses are sent as decimal text, and zero or negative means no element
        // address. For example, 5 is sent as "5", while 0 or -1 is sent as "".
        req.setElementAddr(request.getElementAddr() > 0 ? String.valueOf(request.getElementAddr()) : "");
        // This waits up to 60 seconds. Success and failure both go to onCallback as one uSDKError
        // from resp2Error, and the callback is not checked for null here, unlike in endBleOta.
        BusinessCenter.newInstance().sendRequest(req, 60,
                json -> callback.onCallback(ErrorUtil.resp2Error(json))
        );
    }

    /**
     * 开始ble OTA升级（功能为升级）<br>
     * Start ble OTA upgrade (function is to upgrade)
     *
     * @param request           OTA升级请求
     * @param responseCallback  结果回调
     * @return {@link BasicReq}
     */
    public BasicReq  startBleOtaV2(final BleOtaStartReqDto request,
                               final ICallback<BleOtaStartRespDto> responseCallback) {
        // Version two describes the firmware by id, source, digest and size instead of session and
        // key fields, and it sets no token. It also returns data through BleOtaStartRespDto.
        StartDeviceBleOtaV2Req req = new StartDeviceBleOtaV2Req();
        req.setDevId(request.getDevId());
        req.setBleDevId(request.getBleDevId());
        req.setModule("ble");
        req.setFwId(request.getFwId());
        req.setFwSrc(request.getFwSrc());
        req.setDigest(request.getDigest());
        req.setDigestAlg(request.getDigestAlg());
        // The upgrade flag serves as the request's timeout and is passed again as the sendRequest
        // timeout, so the two values always match.
        req.setTimeout(request.getUpgradeFlag());
        // The DTO's size is narrowed to int before it goes into the request.
        req.setSize((int)request.getSize());
        req.setTraceId(request.getTraceId());
        req.setOtaFilePath(request.getTargetFile());
        req.setNativeSender(this.mSDKBaseNativeService);
        BusinessCenter.newInstance().sendRequest(req, request.getUpgradeFlag(), json -> {
            // resp2ErrorNew turns the reply into an error. Any result other than OK ends here
            // through onFailure, so the cast to the V2 response below is reached only on success.
            uSDKError retError = ErrorUtil.resp2ErrorNew(json);
            if (!retError.sameAs(ErrorConst.RET_USDK_OK)) {
                responseCallback.onFailure(retError);
                return;
            }

            // Only four fields are copied out: devId, canOTA, errNo and reason. canOTA and reason
            // tell the caller whether the device accepted the upgrade, even when the call itself
            // succeeded.
            StartDeviceBleOtaV2Resp resp = (StartDeviceBleOtaV2Resp) json;
            BleOtaStartRespDto data = new BleOtaStartRespDto();
            data.setDevId(resp.getDevId());
            data.setCanOTA(resp.getCanOTA());
            data.setErrNo(resp.getErrNo());
            data.setReason(resp.getReason());
            responseCallback.onSuccess(data);
        });
        // The sent request object is returned so the caller keeps a handle on it. The response
        // still arrives only through responseCallback.
        return req;
    }

    /**
     * 获取ble OTA升级相关信息<br>
     * Get ble OTA upgrade related information
     *
     * @param devId       网关id
     * @param bleDevId    蓝牙id
     * @param protocol    ota协议
     * @param securityKey ota安全码
     * @param elementAddr ota模板地址
     * @param activeConnect 设备类型
     * @param dataFormat  ota包类型
     * @param outback     结果回调
     */
    public void getBleOtaInfo(String devId, String bleDevId, String protocol,
                              String securityKey, String elementAddr,
                              int activeConnect, String dataFormat,
                              ICallback<GetBleOtaInfoDto> outback) {
        // The 60-second timeout is written both into the request body and into the sendRequest
        // argument, and the two must agree.
        GetBleOtaInfoReq req = new GetBleOtaInfoReq();
        req.setBleDevId(bleDevId);
        req.setDevId(devId);
        req.setSecurityKey(securityKey);
        req.setModule("ble");
        req.setProtocol(protocol);
        req.setTimeout(60);
        req.setToken(SDKRuntime.getInstance().getToken());
        req.setNativeSender(this.mSDKBaseNativeService);
        req.setElementAddr(elementAddr);
        // activeConnect and dataFormat are passed through as given. This method does not check or
        // convert them.
        req.setActiveConnect(activeConnect);
        req.setDataFormat(dataFormat);
        BusinessCenter.newInstance().sendRequest(req, 60,
                json -> {
                    // An OK result leads to a cast of the reply to GetBleOtaInfoResp and a mapping
                    // through toBleOtaInfo. Any other code goes to onFailure without reading the
                    // reply body.
                    uSDKError retError = ErrorUtil.resp2ErrorNew(json);
                    if (retError.sameAs(ErrorConst.RET_USDK_OK))
                        outback.onSuccess(toBleOtaInfo((GetBleOtaInfoResp) json));
                    else
                        outback.onFailure(retError);
                }
        );
    }

    /**
     * Copies the reply field by field into the public DTO, so the response type does not reach
     * callers. A new field must be added to both types and copied here.
     */
    private GetBleOtaInfoDto toBleOtaInfo(GetBleOtaInfoResp resp) {
        GetBleOtaInfoDto getBleOtaInfoDto = new GetBleOtaInfoDto();
        getBleOtaInfoDto.setDevId(resp.getDevId());
        getBleOtaInfoDto.setSession(resp.getSession());
        getBleOtaInfoDto.setIsOtaActive(resp.getIsOtaActive());
        getBleOtaInfoDto.setIsOtaResume(resp.getIsOtaResume());
        getBleOtaInfoDto.setHwType(resp.getHwType());
        getBleOtaInfoDto.setHwVersion(resp.getHwVersion());
        getBleOtaInfoDto.setSwType(resp.getSwType());
        getBleOtaInfoDto.setSwVersion(resp.getSwVersion());
        getBleOtaInfoDto.setDevVers(resp.getDevVers());
        getBleOtaInfoDto.setIsOtaAble(resp.getIsOtaAble());
        getBleOtaInfoDto.setMac(resp.getMac());
        getBleOtaInfoDto.setModuleType(resp.getModuleType());
        return getBleOtaInfoDto;
    }

    /**
     * 上报升级结果，失败时通知设备升级状态<br>
     * Report the upgrade result, notify the device upgrade status on failure
     *
     * @param devId       网关Id
     * @param bleDevId    蓝牙Id
     * @param progress    百分比
     * @param updateType  升级状态参考{@link #reportUpgradeStatus(UpgradeStatusReport, SimpleCallback)}
     */
    public void reportOtaProgress(final String devId, final String bleDevId, final int progress, final int updateType) {
        // This overload supplies its own callback, so the caller gets no result; a report that
        // fails is passed to CloudEventDispatcher instead.
        reportOtaProgress(devId, bleDevId, progress, updateType, ret -> {
            // The codes are compared instead of the error objects. A failed cloud report is passed
            // to CloudEventDispatcher with the same update type and progress, plus an empty string
            // and 0 for the last two arguments.
            if (uSDKError.RET_USDK_OK.getCode() != ret.getCode()) {
                CloudEventDispatcher.getInstance().onDeviceDetail(devId, updateType, progress, "", 0);
            }
        });
    }

    /**
     * 上报升级结果<br>
     * Report the upgrade result<br>
     *
     * @param devId       网关id
     * @param bleDevId    蓝牙id
     * @param progress    百分比
     * @param updateType  升级类型参考{@link #reportUpgradeStatus(UpgradeStatusReport, SimpleCallback)}
     * @param callback    结果回调
     */
    public void reportOtaProgress(String devId, String bleDevId, int progress, int updateType, SimpleCallback callback) {
        // The call goes straight to the cloud helper, and the caller's callback receives whatever
        // error the cloud submission gives.
        FotaCloudHelper.submitUpgradeResult(devId, bleDevId, progress, updateType, callback);
    }

    /**
     * OTA升级进度上报<br>
     * OTA upgrade progress report
     *
     * @param report           升级信息
     * @param responseCallback 结果回调
     */
    public void reportUpgradeStatus(UpgradeStatusReport report, SimpleCallback responseCallback) {
        // The whole UpgradeStatusReport object is handed to submitUpgradeStatus2 unchanged, and
        // the result comes back through responseCallback.
        FotaCloudHelper.submitUpgradeStatus2(report, responseCallback);
    }

    /**
     * 结束ble OTA升级<br>
     * End ble OTA upgrade
     *
     * @param devId    设备id
     * @param callback 结果回调
     */
    public void endBleOta(String devId, SimpleCallback callback) {
        // Ending an upgrade sends only module, token and device id. No BLE device id or session is
        // included.
        EndDeviceBleOtaReq req = new EndDeviceBleOtaReq();
        req.setModule("ble");
        req.setToken(SDKRuntime.getInstance().getToken());
        req.setDevId(devId);
        req.setNativeSender(this.mSDKBaseNativeService);

        // This uses a 15-second timeout, shorter than the 60 seconds the start and info requests
        // use.
        BusinessCenter.newInstance().sendRequest(req, 15,
                json -> {
                    uSDKError retError = ErrorUtil.resp2Error((EndDeviceBleOtaResp) json);
                    // A null callback is allowed, so the reply is converted and then thrown away,
                    // which lets callers end an upgrade without waiting for it.
                    if (null != callback) {
                        callback.onCallback(retError);
                    }
                });
    }

    /**
     * 获取设备升级状态与版本一体的信息<br>
     * Obtain information about the upgrade status and version of the device
     *
     * @param timeout  超时时间
     * @param devId    设备id
     * @param traceId  事务ID
     * @param callback 结果回调
     */
    public void getFotaStatusAndVersion(final int timeout, final String devId, final String traceId, final ICallback<FOTAStatusVersionDto> callback) {
        // The caller's timeout is used twice, once as the request field and once as the
        // sendRequest wait, as with the V2 start.
        GetFotaStatusAndVersionReq req = new GetFotaStatusAndVersionReq();
        req.setModule("ble");
        req.setTimeout(timeout);
        req.setDevId(devId);
        req.setNativeSender(this.mSDKBaseNativeService);
        req.setTraceId(traceId);

        BusinessCenter.newInstance().sendRequest(req, timeout,
                json -> {
                    // The reply is cast before the error check, so even a failed reply must be a
                    // GetFotaStatusAndVersionResp. The error is taken from its errNo through
                    // ret2Error instead of from the whole reply.
                    GetFotaStatusAndVersionResp resp = (GetFotaStatusAndVersionResp) json;
                    uSDKError retError = ErrorUtil.ret2Error(resp.getErrNo());
                    if (null != callback) {
                        // This is a reference comparison with the OK constant. Only a success
                        // yields the mapped DTO, and any other error goes to onFailure.
                        if (retError == uSDKError.RET_USDK_OK)
                            callback.onSuccess(toFotaStatus(resp));
                        else
                            callback.onFailure(retError);
                    }
                });
    }

    /**
     * Copies fourteen status and version fields, including traceId, so the caller can match this
     * reply to the request that asked for it.
     */
    private FOTAStatusVersionDto toFotaStatus(GetFotaStatusAndVersionResp resp) {
        FOTAStatusVersionDto fotaStatusVersionDto = new FOTAStatusVersionDto();
        fotaStatusVersionDto.setUpgradeStatus(resp.getUpgradeStatus());
        fotaStatusVersionDto.setUpgradeErrNo(resp.getUpgradeErrNo());
        fotaStatusVersionDto.setFwId(resp.getFwId());
        fotaStatusVersionDto.setFwType(resp.getFwType());
        fotaStatusVersionDto.setFwVersion(resp.getFwVersion());
        fotaStatusVersionDto.setHwType(resp.getHwType());
        fotaStatusVersionDto.setHwVersion(resp.getHwVersion());
        fotaStatusVersionDto.setSwType(resp.getSwType());
        fotaStatusVersionDto.setSwVersion(resp.getSwVersion());
        fotaStatusVersionDto.setTraceId(resp.getTraceId());
        fotaStatusVersionDto.setModuleId(resp.getModuleId());
        fotaStatusVersionDto.setModuleType(resp.getModuleType());
        fotaStatusVersionDto.setSupportUpgrade(resp.getSupportUpgrade());
        fotaStatusVersionDto.setUpgrade(resp.getUpgrade());
        return fotaStatusVersionDto;
    }

    /**
     * 发送ota消息到云端<br>
     * Send an OTA message to the cloud
     *
     * @param request  参数
     * @param callback 结果回调
     * @param <T>      泛型
     */
    public <T> void sendCloudRequest(Map<String, Object> request, IResponseCallback<T> callback) {
        // The map is forwarded as the message body, and the response type T is whatever the
        // caller's IResponseCallback expects from FotaCloudHelper.
        FotaCloudHelper.reportOtaMessage(request, callback);
    }

    /**
     * 获取固件包详情
     *
     * @param devId    devId
     * @param fwId     fwId
     * @param callback 结果回调
     */
    public void getFirmwareDetail(final String devId,
                                  final String fwId,
                                  final ICallback<FirmwareDetail> callback) {
        // The lookup is by device id and firmware id together, and the firmware detail comes from
        // the cloud helper through the callback.
        FotaCloudHelper.queryFirmwarePackDetail(devId, fwId, callback);
    }
}
