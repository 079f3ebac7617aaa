/*
 * Data shape of one action in the then part of a rule, as read by the scene log conversion.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.dto;

import com.galdarix.uhome.uplus.smartscene.data.net.model.RuleSettingsDto;
import com.galdarix.uhome.uplus.smartscene.data.net.model.RuleThenDelayControl;
import com.galdarix.uhome.uplus.smartscene.data.net.model.RuleThenDeviceControl;
import com.galdarix.uhome.uplus.smartscene.data.net.model.RuleThenNewMessage;
import com.galdarix.uhome.uplus.smartscene.data.net.model.RuleThenPushMessage;
import com.galdarix.uhome.uplus.smartscene.data.net.model.SceneControl;

import java.util.List;

public class RuleThenDto {


    /**
     * The type field decides which payload SceneLogDto reads. Delayed uses delayControl,
     * OperationScene uses sceneControl, and the message types use newMessage or pushMessage. Any
     * other type falls back to desc, appTypeIcon and deviceName.
     */
    public static class RuleThenAction {
        public static final String ACTION_TYPE_DELAY_CONTROL = "Delayed";
        public static final String ACTION_TYPE_OPERATION_SCENE = "OperationScene";
        public static final String ACTION_TYPE_DEVICE_CONTROL = "DeviceControl";
        public static final String ACTION_TYPE_MESSAGE_PUSH = "MessagePush";
        public static final String ACTION_TYPE_NEWMESSAGE_PUSH = "NewMessagePush";
        public static final String ACTION_TYPE_MESSAGEPUSH_WITHCONTROL = "MessagePushWithControl";
        public static final String ACTION_TYPE_TRIGGER_SCENE = "TriggerScene";
        public String id;
        // 规则分类，取值见 ACTION_TYPE_* 常量
        public String type;
        /**
         * Read only for OperationScene actions; a status of "0" selects the close wording in the
         * log text.
         */
        public SceneControl sceneControl;
        public String actionType;
        public List<String> prodNoList;
        public List<RuleAuth> prodNoAuthList;
        public RuleThenDeviceControl control;
        // Action执行的描述
        public String desc;
        public int isOpen;
        /**
         * appTypeIcon and deviceName are copied into device action results as the icon and the
         * device class.
         */
        public String appTypeIcon;
        public String deviceName;
        public String bigMidCode;
        // 延时操作
        public RuleThenDelayControl delayControl;
        // 延时时间
        public int dealyTime;
        public RuleThenPushMessage pushMessage;
        public RuleThenNewMessage newMessage;
      // 设置
        public RuleSettingsDto settings;

    }

}
