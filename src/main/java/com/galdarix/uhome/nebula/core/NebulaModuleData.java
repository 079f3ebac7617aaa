package com.galdarix.uhome.nebula.core;

/**
 * The "H5Container" config of the Nebula module: the text appended to the web views' user agent, the web
 * view background colour (hex "0xAARRGGBB") and whether the status bar uses the light theme.
 */
public class NebulaModuleData {

    private String userAgent;
    private String webViewBackgroundColor;
    private boolean lightStatusBar;

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getWebViewBackgroundColor() {
        return webViewBackgroundColor;
    }

    public void setWebViewBackgroundColor(String webViewBackgroundColor) {
        this.webViewBackgroundColor = webViewBackgroundColor;
    }

    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    public void setLightStatusBar(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
    }
}
