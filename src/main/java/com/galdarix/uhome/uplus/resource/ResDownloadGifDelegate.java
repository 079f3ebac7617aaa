package com.galdarix.uhome.uplus.resource;

/**
 * 由 App 决定资源下载页使用哪种加载动画(UpResDownloadGifType)。
 */
public interface ResDownloadGifDelegate {
    int getGifType();
}
