/*
 * Response to a lock pass-through call. It carries an integer type, an app response with a secret
 * key and a command, and a list of lock response strings. Values are filled in through setters and
 * read back unchanged.
 */
package com.galdarix.uhome.uplus.common.bean;

import java.util.List;

public class LockPassThroughResponse {

    private int type;
    private AppResponseBean appResponse;
    private List<String> lockResponse;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AppResponseBean getAppResponse() {
        return appResponse;
    }

    public void setAppResponse(AppResponseBean appResponse) {
        this.appResponse = appResponse;
    }

    /**
     * Returns the stored list reference, so callers share it. It is null when no lock responses
     * were set.
     */
    public List<String> getLockResponse() {
        return lockResponse;
    }

    public void setLockResponse(List<String> lockResponse) {
        this.lockResponse = lockResponse;
    }

    /**
     * Nested holder for the key and command strings in the app part of the response.
     */
    public static class AppResponseBean {

        private String blueSecretKey;
        private String cmd;

        public String getBlueSecretKey() {
            return blueSecretKey;
        }

        public void setBlueSecretKey(String blueSecretKey) {
            this.blueSecretKey = blueSecretKey;
        }

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }
    }
}
