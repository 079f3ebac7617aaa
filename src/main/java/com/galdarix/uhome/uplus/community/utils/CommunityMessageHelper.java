package com.galdarix.uhome.uplus.community.utils;

import com.galdarix.uhome.uplus.community.CommunitySettingActivity;

/**
 * Tells the community message list that the settings page changed what it shows (e.g. cleared the
 * messages): the list reloads on the settings page's event on the community RxBus.
 */
public class CommunityMessageHelper {

    private static final CommunityMessageHelper INSTANCE = new CommunityMessageHelper();

    public static CommunityMessageHelper getInstance() {
        return INSTANCE;
    }

    public void refresh(CommunitySettingActivity settings) {
        RxBus.getInstance().post(settings);
    }
}
