/*
 * Holds string keys for the community module; KEY_IM_HUANXIN_LOGIN and KEY_COMMUNITY_NOTICE serve
 * as boolean flags in the "community" UpPreference store that the receivers read and write.
 */
package com.galdarix.uhome.uplus.community.old.util;

/**
 * 描述：常量参数
 */

public class HTConstants {

    public static final String KEY_RETURN_CODE = "retCode";
    public static final String KEY_RETURN_INFO = "retInfo";
    public static final String KEY_IM_HUANXIN_LOGIN = "imHuanxinLogin";
    public static final String KEY_IM_KF_SWITCH = "kf_switch";// 客服标志
    public static final String KEY_COMMUNITY_NOTICE = "community_notice";// 消息免打扰开关
    public static final String CHAT_INTERCEPT_DATE = "chat_intercept_date";// 聊天拦截日期
}
