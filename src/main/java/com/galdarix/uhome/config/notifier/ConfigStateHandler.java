/*
 * Routes a state notification by its exact runtime class. A ConfigStateNotify becomes a
 * TYPE_CONFIG ConfigStateDTO and a ModuleConfigStateNotify becomes a TYPE_MODULE one. Each DTO is
 * posted to the EventBus through ConfigNotifier and then published on its own topic under the
 * Wi-Fi MAC. A notification of any other class publishes nothing and is only logged.
 */
package com.galdarix.uhome.config.notifier;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.config.entity.ConfigStateDTO;
import com.galdarix.uhome.config.json.notify.ConfigStateNotify;
import com.galdarix.uhome.config.json.notify.ModuleConfigStateNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

/**
 * 配置状态通知
 * {@link com.galdarix.uhome.config.json.notify.ConfigStateNotify} <--> ucom_config_state_notify
 * {@link com.galdarix.uhome.config.json.notify.ModuleConfigStateNotify} <--> module_config_state_notify
 *
 */
public class ConfigStateHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify basicNotify) {
        // An exact getClass() == test is needed rather than instanceof. ModuleConfigStateNotify is
        // passed to fromNotify(ConfigStateNotify, ...), so it is a ConfigStateNotify, and an
        // instanceof test would send a module notification down both branches and publish it
        // twice.
        if (basicNotify.getClass() == ConfigStateNotify.class) {
            ConfigStateNotify notify = (ConfigStateNotify) basicNotify;
            ConfigStateDTO dto = ConfigStateDTO.fromNotify(notify, ConfigStateDTO.TYPE_CONFIG);
            ConfigNotifier.getInstance().postState(dto);

            // ucom状态通知
            UHomeMq.obtainTopic("ucom_config_state_notify").subTopic(notify.getWifiMac()).obj(dto).send();

        }
        if (basicNotify.getClass() == ModuleConfigStateNotify.class) {
            ModuleConfigStateNotify notify = (ModuleConfigStateNotify) basicNotify;
            ConfigStateDTO dto = ConfigStateDTO.fromNotify(notify, ConfigStateDTO.TYPE_MODULE);
            ConfigNotifier.getInstance().postState(dto);

            // 模块配置状态通知
            UHomeMq.obtainTopic("module_config_state_notify").subTopic(notify.getWifiMac()).obj(dto).send();

        }
        uSDKLogger.d("config state notify %s", basicNotify);
    }

}
