/*
 * Gathers the music-auth settings. The feature config is fetched under CONFIG_QQ_MUSIC_AUTH and
 * cached, the AES IV is read from the global values on every call, and the callback URL is built
 * from the mutable qqMusicHost.
 */
package com.galdarix.uhome.uplus.qqmusic.presentation;

import com.galdarix.uhome.upconfig.UpConfigManager;

public class Config {
    public final static String CONFIG_QQ_MUSIC_AUTH = "QQMusicAuth";
    public final static String BIND_PLATFORM="phone";

    private static QQMusicFeatureConfig qqMusicFeatureConfig;
    public static String qqMusicHost="";


    /**
     * With qqMusicHost still empty, this returns only the scheme prefix.
     */
    public static String getQqMusicCallBackUrl() {
        return "uplusappqqmusicauth://" + qqMusicHost;
    }

    /**
     * A null lookup result is not cached, so the lookup repeats on each call until it succeeds.
     */
    public static QQMusicFeatureConfig getFeatureConfig() {
        if (qqMusicFeatureConfig == null) {
            qqMusicFeatureConfig = UpConfigManager.getInstance().optConfigData(Config.CONFIG_QQ_MUSIC_AUTH, QQMusicFeatureConfig.class);
        }
        return qqMusicFeatureConfig;
    }

    public static final String OPENID_APP_PRIVATE_KEY ="YOUR_OPENID_APP_PRIVATE_KEY";
    private static  final String IV="aesIV";
    public static String getAesIv(){
        String iv=(String)UpConfigManager.getInstance().optGlobalValue(IV);
        if(iv==null){
            return "";
        }
        return iv;
    }
}
