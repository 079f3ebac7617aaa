/*
 * Turns a configuration-progress notification into a ConfigProgressDTO and publishes it in two
 * ways: through ConfigNotifier.postProgress onto the EventBus, and on the config_progress_notify
 * topic under the device's Wi-Fi MAC. It then logs the DTO.
 */
package com.galdarix.uhome.config.notifier;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.config.entity.ConfigProgressDTO;
import com.galdarix.uhome.config.json.notify.ConfigProcessNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

/**
 * 配置进度通知
 *
 */
public class ConfigProcessHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify basicNotify) {
        ConfigProcessNotify notify = (ConfigProcessNotify) basicNotify;
        ConfigProgressDTO dto = ConfigProgressDTO.fromNotify(notify);
        ConfigNotifier.getInstance().postProgress(dto);
        // The sub-topic is the notification's Wi-Fi MAC, so each device's progress is published
        // under its own key.
        UHomeMq.obtainTopic("config_progress_notify").subTopic(notify.getWifiMac()).obj(dto).send();
        uSDKLogger.d("CFG&BD", "BLE", "notify config process msg %s", dto);
    }

}
