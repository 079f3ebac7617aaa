/*
 * Registers the chat, send-status and family event filters with the MessageManager singleton. Each
 * call adds three new filter instances.
 */
package com.galdarix.uhome.uplus.familychat.data;

import com.galdarix.uhome.uplus.message.domain.MessageManager;

/**
 * 家庭消息频道功能初始化
 */

public class FamilyMessageIniter {

    public static void init() {
        MessageManager.getInstance().addMessageFilter(new ConversationFilter());
        MessageManager.getInstance().addMessageFilter(new ConversationStatusFilter());
        MessageManager.getInstance().addMessageFilter(new FamilyEventFilter());
    }

}
