/*
 * Callback interface taking one CommunitiesBean; NewMessageManager stores instances of it.
 */
package com.galdarix.uhome.uplus.community.interfaces;

import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;

public interface OnNewMessageListener {
    public void onNewMessage(CommunitiesBean communitiesBean);
}
