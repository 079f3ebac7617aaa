package com.galdarix.uhome.uplus.data;

/**
 * 云端申请的资源上传地址: the "uri" of a resource site the open API hands out, to which the
 * file is then uploaded and under which it is later shown.
 */
public class HDResourceSiteResult extends HDBaseResult {
    private String urlString;

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }
}
