/*
 * Decodes Base64-encoded JSON cloud messages carried in UcomGenTTNotify and routes them by
 * business type. A notify is parsed only when its TT biz type equals subBizType. Business type 9
 * is decoded a second time and pushed through ControlBaseNotifier as a network quality level
 * change. Any other business type is looked up in a static registry filled by registerSubHandler,
 * and that subclass's handleData receives the inner data string as is.
 */
package com.galdarix.uhome.control.base.handler;

import android.util.Base64;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.control.base.json.entity.DeviceNewQualityLevleEntity;
import com.galdarix.uhome.control.base.json.entity.UcomFromCloudEntiy;
import com.galdarix.uhome.control.base.json.notify.UcomGenTTNotify;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudUcomHandler extends SubModuleNotifyHandler {

    protected static final int subBizType = 3;

    /**
     * Static and shared by all instances, keyed by each sub handler's getBizType. The
     * ConcurrentHashMap lets registration and lookup run on different threads, and registering a
     * second handler for the same key replaces the first.
     */
    private static Map<Integer, CloudUcomHandler> subHandlers = new ConcurrentHashMap<>();

    @Override
    public Integer getModule() {
        return 1;
    }

    @Override
    public void handleNotify(UcomGenTTNotify notify) {
        uSDKLogger.d("CloudUcomGeneralHandle : %s", notify);
        //  判断  bizType
        if (notify.getTtBizType() == subBizType) {
            UcomFromCloudEntiy ucomFromCloudEntiy = JSON.parseObject(Base64.decode(notify.getTtData(), Base64.DEFAULT), UcomFromCloudEntiy.class);
            if (ucomFromCloudEntiy == null) {
                uSDKLogger.e("Invalid cloud data %s", notify);
                return;
            }
            if (ucomFromCloudEntiy.getBusinType() == 9) {
                DeviceNewQualityLevleEntity entity = JSON.parseObject(Base64.decode(ucomFromCloudEntiy.getData(), Base64.DEFAULT), DeviceNewQualityLevleEntity.class);
                // A payload that fails to parse as DeviceNewQualityLevleEntity is ignored without
                // a log line.
                if (entity != null) {
                    ControlBaseNotifier.getInstance().notifyDevNetQualityLevelChange(entity.getId(), entity.getQualityLevel());
                }
            } else {
                CloudUcomHandler subHandler = subHandlers.get(ucomFromCloudEntiy.getBusinType());
                if (subHandler == null) {
                    uSDKLogger.e("Unknown bztype[0x%04x] %d", notify.getTtBizType(), subHandlers.size());
                    return;
                }
                subHandler.handleData(ucomFromCloudEntiy.getData());
            }
        } else {
            uSDKLogger.e("Unknown bztype[0x%04x] %d", notify.getTtBizType(), subHandlers.size());
        }
    }

    protected void handleData(String data) {
        // Overridden by registered sub handlers to process the cloud data.
    }

    protected Integer getBizType() {
        return 0;
    }

    /**
     * Creates one instance through the class's no-argument constructor to read its biz type; any
     * exception, for example from a missing accessible constructor, is only logged. The base
     * getBizType returns 0, so a subclass that does not override it is stored under key 0.
     */
    public static void registerSubHandler(Class<? extends CloudUcomHandler> handlerClazz) {
        if (handlerClazz == null) {
            uSDKLogger.w("handler class is null.");
            return;
        }
        try {
            CloudUcomHandler copy = handlerClazz.newInstance();
            if (copy.getBizType() == null) {
                uSDKLogger.w("Invalid handler, BizType is null.");
                return;
            }
            subHandlers.put(copy.getBizType(), copy);
        } catch (Exception ex) {
            uSDKLogger.w("registerCloudSubHandler error " + handlerClazz);
        }
    }
}
