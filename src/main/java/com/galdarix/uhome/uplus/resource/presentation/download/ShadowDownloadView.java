/*
 * Adds the take-off and no-network messages that the shadow presenter shows.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

public interface ShadowDownloadView extends UpResourceDownloadContract.View {

    /**
     * 套餐失效
     */
    void showTakeOffInfo();

    /**
     * 网络不给力
     */
    void showNoNetworkInfo();
}
