/*
 * Serializable page settings for the built-in web view: title text, whether the title bar is shown
 * and whether a share button is shown. The settings can also be rendered as query parameters for
 * the wrapper page.
 */
package com.galdarix.uhome.uplus.phone.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 页面参数
 *
 */
public class WebParam implements Serializable {

    private String title;
    private boolean isShowTitle;
    private boolean isShowShareButton;

    /**
     * The title defaults to empty and visible.
     */
    public WebParam(boolean isShowShareButton) {
        this.isShowShareButton = isShowShareButton;
        title = "";
        isShowTitle = true;
    }

    /**
     * The isLogin argument is ignored, so the result is the same as with the constructor without
     * it.
     */
    @Deprecated
    public WebParam(boolean isShowShareButton, @Deprecated boolean isLogin) {
        this.isShowShareButton = isShowShareButton;
        title = "";
        isShowTitle = true;
    }

    public WebParam(String title, boolean isShowTitle, boolean isShowShareButton) {
        this.title = title;
        this.isShowTitle = isShowTitle;
        this.isShowShareButton = isShowShareButton;
    }

    @Deprecated
    public WebParam(String title, boolean isShowTitle, boolean isShowShareButton, @Deprecated boolean isLogin) {
        this.title = title;
        this.isShowTitle = isShowTitle;
        this.isShowShareButton = isShowShareButton;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    public boolean isShowShareButton() {
        return isShowShareButton;
    }

    public void setShowShareButton(boolean showShareButton) {
        isShowShareButton = showShareButton;
    }

    /**
     * Only the title is encoded, and the booleans render as true or false: title "A B", shown, no
     * share gives title=A%20B&isShowTitle=true&isShowShare=false.
     */
    public String toUrlParam() {
        return "title=" + encode(title) +
                "&isShowTitle=" + isShowTitle +
                "&isShowShare=" + isShowShareButton;
    }

    private static String encode(String value) {
        try {
            // URLEncoder writes spaces as +, which is swapped for %20; a null title becomes the
            // text "null" through String.valueOf.
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
