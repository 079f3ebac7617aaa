/*
 * Runs a direct-link bind. startBind builds the request, and sendBindRequest arms a timeout on the
 * MessageCommunication handler and sends the request. The immediate reply only says whether the
 * request was accepted. Later stages arrive through a ConfigNotifier listener that is registered
 * once in the constructor. It forwards stages as progress and turns the final stage or a native
 * error into a result. Progress and results are posted through UIPoster to the one stored
 * callback. Delivering a result clears that callback, so later results for the same callback are
 * dropped.
 */
package com.galdarix.uhome.config.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.req.NewDirectLinkBindReq;
import com.galdarix.uhome.config.json.resp.NewDirectLinkBindResp;
import com.galdarix.uhome.config.notifier.ConfigNotifier;
import com.galdarix.uhome.config.notifier.NoOpConfigListener;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.IProcessCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DirectLinkBinder {

    /**
     * Stage values passed to onProcess. STAGE_UNSET is sent locally when a request goes out; the
     * other stages come from the native listener.
     */
    public static final int STAGE_UNSET = -1;
    public static final int STAGE_CONNECTING = 0;
    public static final int STAGE_CONNECTED = 1;
    public static final int STAGE_VERIFYING = 2;
    public static final int STAGE_REMOTE_WAIT = 3;

    /**
     * Native result codes for the final stage, mapped to uSDK errors by toUSDKError. RESULT_OTHER
     * has no case there and falls to the default branch.
     */
    private static final int RESULT_OK = 0;
    private static final int RESULT_VERIFY_FAILED = 1; // 设备校验失败
    private static final int RESULT_VERIFY_TIMEOUT = 2; // 设备校验超时
    private static final int RESULT_DEVICE_BUSY = 3; // 设备正忙
    private static final int RESULT_TOKEN_INVALID = 4; // Token无效
    private static final int RESULT_BIND_LIMIT = 5; // 用户绑定的设备数量已达上限

    private static final int RESULT_OTHER = 6; // 其他错误


    /**
     * 私有化单例构造函数用的内部类
     */
    private static class SingletonHolder {
        private static final DirectLinkBinder INSTANCE = new DirectLinkBinder();
    }

    public static DirectLinkBinder getInstance() {
        return DirectLinkBinder.SingletonHolder.INSTANCE;
    }

    /**
     * 是否在绑定中
     */
    private AtomicBoolean pending;
    /**
     * Callback of the current bind. Each startBind replaces it, and it is set to null on the UI
     * poster once a result is delivered.
     */
    private IProcessCallback<Integer, Void> callback;
    /**
     * One shared runnable, so removeCallbacks can cancel the timeout armed by an earlier bind.
     */
    private Runnable timeoutTask;
    /**
     * Error reported when the timeout fires. It is reset to ERR_USDK_TIMEOUT on every send.
     */
    private ErrorConst timeoutError;

    private DirectLinkBinder() {
        this.timeoutTask = new Runnable() {
            @Override
            public void run() {
                // A timeout is reported with retry=false, the same as a final-stage result.
                notifyResult(timeoutError.toError(), false);
            }
        };
        this.pending = new AtomicBoolean(false);
        this.timeoutError = ErrorConst.ERR_USDK_TIMEOUT;

        // Runs once, inside the singleton constructor, before the listener is added.
        ConfigProtocol.registerNewDirectLink();
        ConfigNotifier.getInstance().addListener(new NoOpConfigListener() {
            @Override
            public void onDirectLinkProgress(final String deviceId, final int stage, final int resultCode, int errorId) {

                // A nonzero errorId takes priority over stage: the error is looked up by id and
                // reported with retry=true. With errorId 0, stages 0 to 2 become progress, stage 3
                // becomes the final result, and any other stage is ignored.
                if (errorId == 0) {

                    if (stage == STAGE_CONNECTING || stage == STAGE_CONNECTED) {
                        notifyProgress(stage);

                    } else if (stage == STAGE_VERIFYING) {
                        notifyProgress(stage);

                    } else if (stage == STAGE_REMOTE_WAIT) {
                        // 通知绑定结果
                        notifyResult(toUSDKError(resultCode), false);
                    }

                } else {
                    notifyResult(ErrorConst.getErrorConstById(errorId).toError(), true);
                }
            }
        });
    }

    /**
     * Codes without a named case, such as RESULT_OTHER (6), become a uSDKError built directly from
     * the raw code.
     */
    private uSDKError toUSDKError(int result) {
        switch (result) {
            case RESULT_OK:
                return ErrorConst.RET_USDK_OK.toError();

            case RESULT_VERIFY_TIMEOUT:
                return ErrorConst.ERR_USDK_DEVICE_VERIFY_TIMEOUT.toError();

            case RESULT_VERIFY_FAILED:
                return ErrorConst.ERR_USDK_DEVICE_VERIFY_FAILED.toError();

            case RESULT_DEVICE_BUSY:
                return ErrorConst.ERR_USDK_DEVICE_IS_BUSY.toError();

            case RESULT_TOKEN_INVALID:
                return ErrorConst.ERR_USDK_USER_TOKEN_INVALID.toError();

            case RESULT_BIND_LIMIT:
                return ErrorConst.ERR_USDK_USER_BIND_COUNT_LIMIT.toError();

            default:
                return new uSDKError(result);
        }
    }

    public void startBind(
            String spaceId, String baseLine, int timeout, String ip, int port,
            String token, int verifyType, String verifyContent, long bleDevCommand, IProcessCallback<Integer, Void> callback
    ) {
        // Stored before the request is built, so the invalid-parameter failure below reaches this
        // caller's callback.
        this.callback = callback;

        final NewDirectLinkBindReq req = new NewDirectLinkBindReq();

        // Any exception from the setters is reported as ERR_USDK_INVALID_PARAM, and nothing is
        // sent.
        try {
            req.setModule("local");
            req.setDevId(spaceId);
            req.setUplusId(baseLine);
            req.setTimeout(timeout);
            req.setIp(ip);
            req.setPort(port);
            req.setToken(token);
            req.setVerificationMethod(verifyType);
            req.setVerificationCode(verifyContent);
            req.setBindCode(bleDevCommand);
            req.setNativeSender(SDKBaseNativeService.getInstance());
        } catch (Exception e) {
            notifyResult(ErrorConst.ERR_USDK_INVALID_PARAM.toError(), false);
            return;
        }

        sendBindRequest(req, timeout);
    }

    private void sendBindRequest(BasicReq req, int timeout) {

        this.timeoutError = ErrorConst.ERR_USDK_TIMEOUT;

        this.pending.set(true);

        // Removing the old task first leaves at most one timeout armed at a time.
        MessageCommunication.newInstance().getHandler().removeCallbacks(this.timeoutTask);

        // The timeout is given in seconds: a timeout of 30 posts the task 30000 ms later.
        MessageCommunication.newInstance().getHandler().postDelayed(this.timeoutTask, timeout * 1000);

        // Tells the caller the request is going out before any native stage arrives.
        notifyProgress(STAGE_UNSET);


        BusinessCenter.newInstance().sendRequest(req, 5, resp -> {
            NewDirectLinkBindResp linkResp = (NewDirectLinkBindResp)resp;

            final ErrorConst error = ErrorConst.getErrorConstById(linkResp.getErrNo());

            // Only a rejected send ends the bind here. An accepted send waits for stage 3 or an
            // error from the listener, or for the timeout.
            if (!error.toError().sameAs(ErrorConst.RET_USDK_OK)) {

                notifyResult(error.toError(), false);

            } else {
                uSDKLogger.d("NewDirectLinkBindReq ret ok~,wait for remote device");
            }
        });

    }

    private void notifyProgress(final int stage) {

        UIPoster.getInstance().post(() -> {
            // The callback is read when the post runs, so progress goes to whichever bind is
            // current at that moment.
            IProcessCallback<Integer, Void> current = this.callback;

            if (current == null) {
                uSDKLogger.w("CFG&BD", "LINK",
                        "onBindProcess callback is null,so give up progress - progress:" + stage);
                return;
            }

            current.onProcess(stage);
        });
    }

    private void notifyResult(final uSDKError result, final boolean retry) {

        // The callback of the bind that produced this result, taken when the result is posted.
        final IProcessCallback<Integer, Void> target = this.callback;

        // The run-time check drops a result if startBind has installed a different callback since
        // this was posted, or if an earlier result already cleared it, for example a timeout
        // firing after success.
        UIPoster.getInstance().post(() -> {
            if (target == null || callback != target) {
                uSDKLogger.w("CFG&BD", "LINK",
                        "startBind callback is null,so give up callback - result:" + result);
                return;
            }

            if (result.sameAs(ErrorConst.RET_USDK_OK)) {
                target.onSuccess(null);
            } else {
                // Failures carry retry as the string "true" or "false" in the error's extended
                // info. Success carries no extra data.
                final HashMap<String, String> extra = new HashMap<>(1);

                extra.put("retry", Boolean.toString(retry));

                result.setExtendedInfo(extra);

                target.onFailure(result);
            }

            // Clearing here makes any later result posted for this callback fail the callback !=
            // target check.
            callback = null;
        });
    }
}
