package com.cyvarel.haier.interfaces;

/**
 * Exposed method for open web url in mother application.
 */
public interface OpenURLInterface {

    /**
     * Asks the host application to open the given URL.
     */
    public void openURL(String url);

}
