/*
 * Holds the outcome of one upload: an integer code, the local file path, the server path, the
 * resource-site result and a success flag. Each field is set and read through plain accessors,
 * with no checks and no links between fields.
 */
package com.galdarix.uhome.uplus.business.community.bean;

import com.galdarix.uhome.uplus.data.HDResourceSiteResult;
import com.galdarix.uhome.uplus.data.UplusResult;

public class UpLoadPath extends UplusResult {
    private int code;

    private String localPath;

    /**
     * The spelling serverPaht is repeated in its getter and setter names. Any serializer that
     * works by field name uses this exact spelling as the key.
     */
    private String serverPaht;

    private HDResourceSiteResult hdResourceSiteResult;

    /** Whether the file reached the resource server. */
    private boolean success;

    /**
     * Leaves both paths and hdResourceSiteResult null, code at 0 and success false until the
     * setters run.
     */
    public UpLoadPath(){
    }


    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getServerPaht() {
        return serverPaht;
    }

    public void setServerPaht(String serverPaht) {
        this.serverPaht = serverPaht;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public HDResourceSiteResult getHdResourceSiteResult() {
        return hdResourceSiteResult;
    }

    public void setHdResourceSiteResult(HDResourceSiteResult hdResourceSiteResult) {
        this.hdResourceSiteResult = hdResourceSiteResult;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
