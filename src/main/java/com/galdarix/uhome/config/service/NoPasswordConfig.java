/*
 * Runs one password-free Wi-Fi configuration at a time for a single device id. After the
 * parameters are checked, the singleton marks itself busy and asks HiWifiService to configure the
 * device. If that succeeds, it sends a NoPasswordRxAckReq through NoPasswordSender within the time
 * left, and on success reports the device id plus the response's "scm" value. The status field is
 * the busy flag, and every ending path resets it to STATUS_NOT_STARTED so that the next call can
 * start. The stopped flag is set by stopConfig and makes the HiWifi callback abandon the flow.
 * Most results are posted through UIPoster; the ack result is delivered inside the response
 * handler.
 */
package com.galdarix.uhome.config.service;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.req.NoPasswordRxAckReq;
import com.galdarix.uhome.config.json.resp.NoPasswordRxAckResp;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.hiwifi.HiWifiService;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class NoPasswordConfig {
    /**
     * STATUS_REQUEST_SERVER covers the whole run, from a passed start check until a result is
     * reported.
     */
    private enum ConfigStatus2 {
        STATUS_NOT_STARTED,
        STATUS_REQUEST_SERVER,
    }

    private static class NoPasswordHolder {
        /**
         * Created once, on the first getInstance call, through class initialization of the holder.
         */
        private static NoPasswordConfig instance = new NoPasswordConfig();
    }

    public static NoPasswordConfig getInstance() {
        return NoPasswordHolder.instance;
    }

    private NoPasswordSender nativeSender = NoPasswordSender.getInstance();
    private ConfigStatus2 status;
    /**
     * Cleared at each start and set by stopConfig; it is read only when the HiWifi step reports
     * back.
     */
    private AtomicBoolean stopped;


    private NoPasswordConfig() {
        ConfigProtocol.registerNoPassword();
        setStatus(ConfigStatus2.STATUS_NOT_STARTED);
        stopped = new AtomicBoolean(false);
    }

    /**
     * The getter and setter are synchronized so status changes are seen across threads. The start
     * check also holds the lock around both read and write.
     */
    private synchronized ConfigStatus2 getStatus() {
        return status;
    }

    private synchronized void setStatus(ConfigStatus2 status) {
        this.status = status;
    }

    /**
     * Rules: timeout from 30 to 120 inclusive; devId not empty; typeId either empty or exactly 32
     * or 64 characters. E.g. timeout 20 fails without a log, and a typeId of length 40 fails with
     * one.
     */
    private ErrorConst checkParams(String devId, String typeId, int timeout) {
        if (timeout >= 30 && timeout <= 120) {
            if (TextUtils.isEmpty(devId)) {
                uSDKLogger.e("CFG&BD", "NOPWD", "configDeviceByNoPassword while devId is empty or null");
                return ErrorConst.ERR_USDK_INVALID_PARAM;
            }
            if (!TextUtils.isEmpty(typeId) && typeId.length() != 32 && typeId.length() != 64) {
                uSDKLogger.e("CFG&BD", "NOPWD", "configDeviceByNoPassword while typeId is invalid");
                return ErrorConst.ERR_USDK_INVALID_PARAM;
            }
        } else {
            return ErrorConst.ERR_USDK_INVALID_PARAM;
        }
        return ErrorConst.RET_USDK_OK;
    }

    public void configDeviceByNoPassword(String devId, String typeId, int timeout, ICallback<CommonResult<String>> callback) {
        // Taken before validation; every later time budget is measured from this moment.
        long beginTime = System.currentTimeMillis();
        ErrorConst ec = checkParams(devId, typeId, timeout);
        // Parameter failures are reported on the UI thread and leave status untouched, so a run
        // already in progress is not disturbed.
        if (ec != ErrorConst.RET_USDK_OK) {
            UIPoster.getInstance().post(() -> {
                if (callback != null) {
                    callback.onFailure(ec.toError());
                } else {
                    uSDKLogger.w("CFG&BD", "NOPWD", "configDeviceByNoPassword callback is null,so give up callback");
                }
            });
            return;
        }
        // The check and the set share one lock, so of two concurrent callers only one can start;
        // the other gets ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.
        synchronized (this) {
            if (getStatus() != ConfigStatus2.STATUS_NOT_STARTED) {
                uSDKLogger.e("CFG&BD", "NOPWD", "configDeviceByNoPassword error, error id is <%d>",
                        ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.getErrorId());
                UIPoster.getInstance().post(() -> {
                    if (callback != null) {
                        callback.onFailure(ErrorConst.ERR_USDK_DEVICE_CONFIG_IN_PROGRESS.toError());
                    } else {
                        uSDKLogger.w("CFG&BD", "NOPWD", "configDeviceByNoPassword callback is null,so give up callback");
                    }
                });
                return;
            }

            setStatus(ConfigStatus2.STATUS_REQUEST_SERVER);

        }
        uSDKLogger.i("CFG&BD", "NOPWD", "configDeviceByNoPassword begin......");
        // Cleared after the busy check, so a stop issued before this start does not cancel it.
        stopped.set(false);
        ArrayList<String> list = new ArrayList<String>(1);
        list.add(devId);
        HiWifiService.getInstance().configDeviceToHiWifi(list, (errorConst) -> {
            //单次超时
            if ((System.currentTimeMillis() - beginTime) > timeout * 1000) {
                UIPoster.getInstance().post(() -> {
                    setStatus(ConfigStatus2.STATUS_NOT_STARTED);
                    if (callback != null) {
                        callback.onFailure(ErrorConst.ERR_USDK_TIMEOUT.toError());
                    } else {
                        uSDKLogger.w("CFG&BD", "NOPWD", "configDeviceByNoPassword callback is null,so give up callback");
                    }
                });
                return;
            }

            // After a stop, the error reported is the HiWifi result itself, not a stop-specific
            // code.
            if (stopped.get()) {
                UIPoster.getInstance().post(() -> {
                    setStatus(ConfigStatus2.STATUS_NOT_STARTED);
                    if (callback != null) {
                        callback.onFailure(errorConst.toError());
                    } else {
                        uSDKLogger.w("CFG&BD", "NOPWD", "configDeviceByNoPassword callback is null,so give up callback");
                    }
                });
                return;
            }
            // Integer division drops partial seconds, e.g. timeout 60 with 12.9 s elapsed leaves
            // 48.
            int remainingTimeout = (int) (timeout - (System.currentTimeMillis() - beginTime) / 1000); //剩余可用时间

            if (ErrorConst.RET_USDK_OK == errorConst) {
                NoPasswordRxAckReq req = new NoPasswordRxAckReq();
                try {
                    req.setNativeSender(nativeSender);
                    req.setDevId(devId == null ? "" : devId);
                    req.setTypeId(typeId == null ? "" : typeId);
                    // The native ack gets two seconds less than the wait below, e.g. 46 for the
                    // request against 48 for the wait.
                    req.setTimeout(remainingTimeout - 2);
                } catch (Exception e) {
                    uSDKLogger.e("CFG&BD", "NOPWD", "configDeviceByNoPassword Error"+e.getMessage());
                    // Here status is reset at once, before posting; the other failure paths reset
                    // it inside the posted task.
                    setStatus(ConfigStatus2.STATUS_NOT_STARTED);
                    UIPoster.getInstance().post(() -> {
                        if (callback != null) {
                            uSDKError e2 = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                            e2.setFailureReason(e.getMessage());
                            callback.onFailure(e2);
                        } else {
                            uSDKLogger.w("CFG&BD", "NOPWD", "configDeviceBySmartLink callback is null,so give up callback");
                        }
                    });
                    return;
                }

                // This handler calls the callback directly, not through UIPoster.
                BusinessCenter.newInstance().sendRequest(req, remainingTimeout, resp -> {

                    NoPasswordRxAckResp ret = ((NoPasswordRxAckResp) resp);
                    // Mapped before the success check but used only on the failure branch.
                    ErrorConst e = ErrorConst.getErrorConstById(ret.getErrNo());
                    uSDKLogger.d("CFG&BD", "NOPWD", "rx ack  config .server ret is <%s>", ret);
                    // Reset before the callback runs, so the callback may start a new
                    // configuration.
                    setStatus(ConfigStatus2.STATUS_NOT_STARTED);

                    if (callback == null) {
                        uSDKLogger.w("CFG&BD", "NOPWD", "configDeviceByNoPassword callback is null,so give up callback");
                    } else if (ret.getErrNo() == 0) {
                        CommonResult<String> commonResult = new CommonResult<>();
                        commonResult.setError(ErrorConst.RET_USDK_OK.toError());
                        commonResult.setData(devId);
                        commonResult.putExtra("scm", ret.getScm());
                        callback.onSuccess(commonResult);
                    } else {
                        callback.onFailure(e.toError());
                    }
                });
            } else {
                UIPoster.getInstance().post(() -> {
                    setStatus(ConfigStatus2.STATUS_NOT_STARTED);
                    if (callback != null) {
                        callback.onFailure(errorConst.toError());
                    } else {
                        uSDKLogger.w("CFG&BD", "NOPWD", "configDeviceByNoPassword callback is null,so give up callback");
                    }
                });

            }
        });

    }

    /**
     * Stops the current run, if any, and reports the outcome to the callback. The stopped flag is
     * set on every call. When idle, the callback receives RET_USDK_OK. Otherwise the native rx-ack
     * is stopped and its return code is reported.
     */
    public void stopConfig(ISimpleCallback callback) {
        uSDKLogger.i("CFG&BD", "NOPWD", "stop device config begin!");
        uSDKLogger.d("CFG&BD", "NOPWD", "current smart link config state is:" + getStatus());
        stopped.set(true);
        if (getStatus() == ConfigStatus2.STATUS_NOT_STARTED) {
            UIPoster.getInstance().post(() -> {
                if (callback != null) {
                    callback.onCallback(ErrorConst.RET_USDK_OK);
                } else {
                    uSDKLogger.w("CFG&BD", "NOPWD", "stopNoPasswordConfig callback is null,so give up callback");
                }
            });
            return;
        }

        // Only a return of 0 frees the busy flag; any other code leaves status as it was and is
        // mapped through getErrorConstById.
        int ret = nativeSender.stopRxAck2();
        if (ret == 0) {
            setStatus(ConfigStatus2.STATUS_NOT_STARTED);
        }
        UIPoster.getInstance().post(() -> {
            if (callback != null) {
                callback.onCallback(ErrorConst.getErrorConstById(ret));
            } else {
                uSDKLogger.w("CFG&BD", "NOPWD", "stopNoPasswordConfig callback is null,so give up callback");
            }
        });

    }

}
