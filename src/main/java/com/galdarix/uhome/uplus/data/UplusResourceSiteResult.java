package com.galdarix.uhome.uplus.data;

import java.util.Map;

/**
 * 图片上传结果: code 1001 when the upload succeeded (the site result is attached), 1000 when it
 * failed; a batch upload collects local path -> server url in the url map.
 */
public class UplusResourceSiteResult extends UplusResult {
    private int code;
    private Map<String, String> urlMap;
    private HDResourceSiteResult hdResourceSiteResult;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, String> getUrlMap() {
        return urlMap;
    }

    public void setUrlMap(Map<String, String> urlMap) {
        this.urlMap = urlMap;
    }

    public HDResourceSiteResult getHdResourceSiteResult() {
        return hdResourceSiteResult;
    }

    public void setHdResourceSiteResult(HDResourceSiteResult hdResourceSiteResult) {
        this.hdResourceSiteResult = hdResourceSiteResult;
    }
}
