/*
 * Plain mutable holder of one page's display settings: title text and visibility, share button,
 * advertisement banner fields and status bar styling. H5ViewProviderImpl holds one instance and
 * swaps in a fresh default when it is given null. Booleans start false and strings start null, so
 * a field that was never set reads as off or absent.
 */
package com.galdarix.uhome.nebula.core;

/**
 * 打开页面时从URL参数读出的界面设置：标题栏、分享按钮、广告、深色状态栏、沉浸式状态栏
 */
public class UrlParams {

    /**
     * pageTitle and showTitle are independent: a title can be stored while showTitle stays at its
     * default of false.
     */
    private String pageTitle;
    private boolean showTitle;
    private boolean showShare;
    /**
     * The six ad fields are independent; nothing here checks that adText, adButton or adUrl are
     * set when adShow is true.
     */
    private boolean adShow;
    private boolean adShowClose;
    private String adAction;
    private String adText;
    private String adButton;
    private String adUrl;
    private boolean darkMode;
    private boolean openWitchTranslucentStatusBar;

    /**
     * Every accessor below reads or writes its field directly, with no validation or copying.
     */
    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public boolean isAdShow() {
        return adShow;
    }

    public void setAdShow(boolean adShow) {
        this.adShow = adShow;
    }

    public boolean isAdShowClose() {
        return adShowClose;
    }

    public void setAdShowClose(boolean adShowClose) {
        this.adShowClose = adShowClose;
    }

    public String getAdAction() {
        return adAction;
    }

    public void setAdAction(String adAction) {
        this.adAction = adAction;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getAdButton() {
        return adButton;
    }

    public void setAdButton(String adButton) {
        this.adButton = adButton;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public boolean isOpenWitchTranslucentStatusBar() {
        return openWitchTranslucentStatusBar;
    }

    public void setOpenWitchTranslucentStatusBar(boolean openWitchTranslucentStatusBar) {
        this.openWitchTranslucentStatusBar = openWitchTranslucentStatusBar;
    }
}
