package com.galdarix.uhome.uplus.pluginapi.umeng;

/**
 * The platforms a share can go to; the host maps each onto its share SDK's platform of the same name.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ
}
