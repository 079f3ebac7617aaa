package com.galdarix.uhome.uphybrid;

/**
 * What a page asked to download, handed to an {@link UpDownloadListener}.
 */
public class UpDownloadInformation {

    private final String url;

    public UpDownloadInformation(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
