/*
 * Serializable set of options for opening a web page, filled through setters and read back by the
 * web container. A new instance has every field unset except showTitleBar, which starts as true.
 */
package com.galdarix.uhome.uplus.util;

import java.io.Serializable;

/**
 * 打开网页的参数，经Intent（UIUtil.WEB_PARAM）传给网页容器
 */
public class WebParam implements Serializable {

    /**
     * Values assigned by UrlParser.getUrlTypeBySource: 0 for no login, 1 for login required, 6 for
     * the container's own entry.
     */
    private int urlType;
    private String url;
    private String originUrl;
    private String title;
    /**
     * When key names an address in UrlParser's table, getAppUrl opens that address instead of url.
     */
    private String key;
    private String imgUrl;
    private boolean isShowShare;
    private boolean isSumitByPost;
    /**
     * Java serialization does not rerun this initializer, but it restores the value that was sent.
     */
    private boolean showTitleBar = true;

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isShowShare() {
        return isShowShare;
    }

    public void setIsShowShare(boolean isShowShare) {
        this.isShowShare = isShowShare;
    }

    public boolean isSumitByPost() {
        return isSumitByPost;
    }

    public void setIsSumitByPost(boolean isSumitByPost) {
        this.isSumitByPost = isSumitByPost;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }
}
