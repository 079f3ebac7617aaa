/*
 * Plain holder of the QQ Music app key, secret, callback URLs and Android public key as public
 * strings.
 */
package com.galdarix.uhome.uplus.qqmusicauth;

public class ConfigData {
    public String qqMusicAppKey;
    public String qqMusicAppSecret;
    public String qqMusicCallbackUrlAndroid;
    public String qqMusicCallbackUrl;
    public String qqMusicPubKeyAndroid;
}
