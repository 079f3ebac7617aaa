/*
 * Maps the WeChat config section whose weChatAppKey UpWxPayPlugin decrypts.
 */
package com.galdarix.uhome.uplus.plugins.wxpay;

public class WeChatFeatureConfig {
    public static class WeChatDTO {
        public String weChatAppKey;
    }

    public WeChatDTO weChat;
}
