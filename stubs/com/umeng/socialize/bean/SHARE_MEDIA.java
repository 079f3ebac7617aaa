// Stand-in for the Umeng share SDK (com.umeng.umsdk:share-core, not served by the registry).
// No social app is reachable on this machine: nothing is installed and every share ends in onError.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ
}
