package com.galdarix.uhome.uplus.pluginapi.umeng;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;

/*点击要分享的平台后，灵犀连贯会传递给集成方分享的内如和分享平台，集成方需要自行分享接口。
* String: 分享标题
* String: 分享内容
* String: 分享跳转url
* String: 分享图片url
* UMShareListener分享的回调
* */
public interface UMengPlugin extends BasePlugin {
    /**
     * The host app performs the share itself and reports the outcome through umShareListener.
     */
    void share(SHARE_MEDIA share_media, String title, String content, String link, String imageUrl, UMShareListener umShareListener);

}
