/*
 * Callback that receives a CommunitiesBean whenever a new message is reported.
 */
package com.galdarix.uhome.uplus.business.community.interfaces;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;

/**
 * 新消息监听
 */

public interface OnNewMessageListener {
    public void onNewMessage(CommunitiesBean communitiesBean);
}
