/*
 * Holds the app key and secret for QQ, WeChat and Sina Weibo, read from one config group;
 * UmengFoundationManager decrypts each key and secret before registering them.
 */
package com.galdarix.uhome.umengfoundation;

public class UmengFeatureConfig {
    public QqDTO qq;
    public WeChatDTO weChat;
    public SinaWeiboDTO sinaWeibo;

    public static class QqDTO {

        public String qqAppKey;

        public String qqAppSecret;
    }

    public static class WeChatDTO {

        public String weChatAppKey;

        public String weChatAppSecret;
    }

    public static class SinaWeiboDTO {
        public String sinaAppKey;

        public String sinaAppSecret;

        /**
         * UmengFoundationManager does not decrypt this value; it passes it as the lookup name to
         * UmengFoundationUtil.getMetaData and registers the result.
         */
        public String sinaRedirectUrl;
    }
}
