/*
 * Defines the presenter and view pair for the NFC screen. The presenter receives the tag intent
 * and can be destroyed. The view exposes the loading, toast and navigation callbacks that the
 * presenter drives.
 */
package com.galdarix.uhome.uplus.upnfc.presentation;

import android.content.Intent;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public class UpNfcContract {
    interface Presenter extends BasePresenter {
        void dealIntent(Intent intent);

        void destroy();
    }

    interface View extends BaseView<Presenter> {
        /**显示加载dialog*/
        void showLoadingDialog();
        /**隐藏加载dialog*/
        void dismissLoadingDialog();
        /**显示失败Toast*/
        void showFailToast();
        /**显示无设备Toast*/
        void showNoDevice();
        /**打开目标页面,targetUrl不为null，才跳转到其他页面；否则不做处理*/
        void jumpPage(boolean isReady, String targetUrl);
        /**跳转到全屋页面，未就绪时跳转到智能页*/
        void jumpWholeHouse(boolean isReady, String targetUrl);
    }
}
