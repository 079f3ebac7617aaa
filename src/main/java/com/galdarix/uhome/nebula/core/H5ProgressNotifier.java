/*
 * Implementations receive progress reports for a loading page, from onProgressBegin through
 * onProgress to onProgressEnd.
 */
package com.galdarix.uhome.nebula.core;

/**
 * 页面加载进度的通知：开始、进度（0-100）、结束
 */
public interface H5ProgressNotifier {

    void onProgressBegin();

    void onProgress(int progress);

    void onProgressEnd();
}
