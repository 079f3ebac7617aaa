/*
 * Integer codes for the download-page animation that ResDownloadGifDelegate.getGifType() hands
 * back.
 */
package com.galdarix.uhome.uplus.resource;

/**
 * 资源下载页展示的加载动画。
 */
public final class UpResDownloadGifType {
    public static final int XIAO_YOU_GIF = 1;
    public static final int HAIER_BROTHER_GIF = 2;

    private UpResDownloadGifType() {
    }
}
