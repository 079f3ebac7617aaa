/*
 * Extracts network quality level updates from generic TT notifies. Only TT business type 3 is
 * handled. Its payload is Base64-decoded and parsed as a cloud entity. When that entity's business
 * type is 9, its own data is Base64-decoded and parsed again into a quality level entity, whose id
 * and level go to ControlBaseNotifier.
 */
package com.galdarix.uhome.control.base.handler;

import android.util.Base64;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.control.base.json.entity.DeviceNewQualityLevleEntity;
import com.galdarix.uhome.control.base.json.entity.UcomFromCloudEntiy;
import com.galdarix.uhome.control.base.json.notify.UcomGenTTNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class UcomTtQualityNotifyHandler extends NotifyHandler {

    private static final int ttBizType = 3;

    @Override
    public void handleReceive(BasicNotify basicNotify) {
        uSDKLogger.d("UcomGenTTNotifyHandler : %s", basicNotify);

        // Several failures all end in the catch below, where they are logged and dropped: a bad
        // cast, bad Base64 or JSON, and a null cloud entity, which throws on getBusinType.
        try {
            final UcomGenTTNotify notify = (UcomGenTTNotify) basicNotify;
           // A notify with any other TT business type passes through without effect or log.
           if (ttBizType == notify.getTtBizType()) {
                final UcomFromCloudEntiy uEntiy = JSON.parseObject(Base64.decode(notify.getTtData(), Base64.DEFAULT),
                        UcomFromCloudEntiy.class);
                // Cloud entities with any other business type are ignored silently.
                if (uEntiy.getBusinType() == 9) {
                   final DeviceNewQualityLevleEntity entity = JSON.parseObject(
                           Base64.decode(uEntiy.getData(), Base64.DEFAULT), DeviceNewQualityLevleEntity.class);
                   // A null parse result is skipped, so the notifier only receives a decoded
                   // entity.
                   if (entity != null) {
                       ControlBaseNotifier.getInstance()
                               .notifyDevNetQualityLevelChange(entity.getId(), entity.getQualityLevel());
                   }
                }
            }
        } catch (Exception e) {
            uSDKLogger.e("UcomGenTTNotifyHandler err", e);
        }
    }
}
