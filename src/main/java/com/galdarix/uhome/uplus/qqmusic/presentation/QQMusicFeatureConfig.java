/*
 * A plain public-field holder for the music-auth section that Config.getFeatureConfig loads.
 */
package com.galdarix.uhome.uplus.qqmusic.presentation;

public class QQMusicFeatureConfig {
    public String qqMusicPubKeyAndroid;
    public String qqMusicAppKey;
    public String qqMusicAppSecret;
    public String qqMusicCallbackUrl;
    public String qqMusicCallbackUrlAndroid;
}
