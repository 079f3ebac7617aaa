/*
 * Callback that is handed a CommunitiesBean for each new community message.
 */
package com.galdarix.uhome.uplus.community.data.listener;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;

/**
 * 新消息监听接口
 */
public interface OnNewMessageListener {
    void onNewMessage(CommunitiesBean data);
}
