/*
 * Routes generic MQTT down-messages by business type. The instance registered as the main handler
 * looks up a sub-handler in a static map keyed by the notify's business type, and calls that
 * sub-handler's handleWork. Sub-handlers are registered by class: each is instantiated once and
 * stored under the type its getBusinessType returns. The default handleWork replaces the notify's
 * data with its Base64-decoded form.
 */
package com.galdarix.uhome.usdk.base.handler;

import android.util.Base64;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.json.BasicNotify;
import com.galdarix.uhome.usdk.base.json.notify.MqttGenMsgDownNotify;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MqttGenMsgDownNotifyHandler extends NotifyHandler {

    /**
     * Shared by every instance. Keys are business types and values are the single sub-handler
     * instance for each; it is concurrent, so registration and lookup may run on different
     * threads.
     */
    private static Map<Integer, MqttGenMsgDownNotifyHandler> mSubMqttGenMsgDownNotifyHandlerMap = new ConcurrentHashMap<>();

    @Override
    protected void handleReceive(BasicNotify basicNotify) {
        if (basicNotify == null) {
            uSDKLogger.w("MqttGenMsgDownNotifyHandler : handleReceive notify is null.");
            return;
        }
        MqttGenMsgDownNotify notify = (MqttGenMsgDownNotify) basicNotify;
        uSDKLogger.d("MqttGenMsgDownNotifyHandler msg notify : %s", notify);

        // With no sub-handler for the type, the message is logged and dropped.
        MqttGenMsgDownNotifyHandler notifyHandler =
                mSubMqttGenMsgDownNotifyHandlerMap.get(notify.getBusinType());
        if (notifyHandler == null) {
            uSDKLogger.w("MqttGenMsgDownNotifyHandler : Don't find handler, "
                    + "please register handler. BusinessType[%d]", notify.getBusinType());
            return;
        }
        // 处理业务
        notifyHandler.handleWork(notify);
    }

    /**
     * 默认处理子类可重写此函数处理业务
     *
     * @param notify notify
     */
    protected void handleWork(MqttGenMsgDownNotify notify) {
        // 默认业务类型处理. base64解码
        try {
            // String.getBytes and new String use the platform default charset. If decoding throws,
            // the catch only logs, so data keeps its original encoded value.
            byte[] data = notify.getData().getBytes();
            byte[] decodeData = Base64.decode(data, Base64.NO_WRAP);
            notify.setData(new String(decodeData));
        } catch (Exception e) {
            uSDKLogger.w("MqttGenMsgDownNotifyHandler : Decode base64 "
                    + "data error. Error = %s", e.toString());
        }
    }

    /**
     * 业务类型， 子类可重写此函数
     *
     * @return businessType
     */
    protected Integer getBusinessType() {
        // 默认业务类型
        return 0;
    }

    /**
     * The class is created through its no-argument constructor; a class without an accessible one
     * fails in newInstance and is only logged. The first registration for a business type wins,
     * and later ones for the same type are logged and ignored. The base class itself would
     * register under type 0.
     */
    public static void registerSubHandler(Class<? extends MqttGenMsgDownNotifyHandler> handler) {

        if (handler == null) {
            uSDKLogger.w("handler class is null.");
            return;
        }

        try {
            MqttGenMsgDownNotifyHandler handlerTmp = handler.newInstance();
            if (handlerTmp.getBusinessType() == null) {
                uSDKLogger.w("Invalid handler, BusinessType is null.");
                return;
            }
            // The check and the put are separate steps, so two threads registering the same type
            // at once can both pass this check.
            if (mSubMqttGenMsgDownNotifyHandlerMap.get(handlerTmp.getBusinessType()) != null) {
                uSDKLogger.w("Module handler[%s] is already register.", handlerTmp);
                return;
            }

            mSubMqttGenMsgDownNotifyHandlerMap.put(handlerTmp.getBusinessType(), handlerTmp);

        } catch (Exception e) {
            uSDKLogger.e("MqttGenMsgDownNotifyHandler : registerSubHandler error", e);
        }
    }

}
