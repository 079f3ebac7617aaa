/*
 * Immutable holder of one queued share: the constructor sets all six fields and only getters
 * follow. UmengShareActivity reads the target URL, title, content and icon URL to build a web
 * card, uses the platform to pick the target app, and wraps the listener so the outcome reaches
 * the caller.
 */
package com.galdarix.uhome.umengfoundation.activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * One pending share: the platform, the page to share and who hears the outcome. It waits in
 * UmengFoundationManager under its id until UmengShareActivity takes it.
 */
public class UmengShareAction {
    private final SHARE_MEDIA platformType;
    private final String title;
    private final String content;
    private final String iconUrl;
    private final String targetUrl;
    /**
     * May be null; UmengShareActivity checks it before forwarding each outcome.
     */
    private final UMShareListener umShareListener;

    public UmengShareAction(SHARE_MEDIA platformType, String title, String content, String iconUrl,
                            String targetUrl, UMShareListener umShareListener) {
        this.platformType = platformType;
        this.title = title;
        this.content = content;
        this.iconUrl = iconUrl;
        this.targetUrl = targetUrl;
        this.umShareListener = umShareListener;
    }

    public SHARE_MEDIA getPlatformType() {
        return platformType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public UMShareListener getUmShareListener() {
        return umShareListener;
    }
}
