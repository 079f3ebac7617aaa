/*
 * Reply whose payload is a nested VideoAppIDBean holding a single appId string, on top of the
 * inherited retCode and retInfo.
 */
package com.galdarix.library.sumhttp.response;

public class VideoAppIDResponse extends CommonResponse {

    /**
     * Null until set, so code reading getPayload().getAppId() must check it first.
     */
    private VideoAppIDBean payload;

    public VideoAppIDBean getPayload() {
        return payload;
    }

    public void setPayload(VideoAppIDBean payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "VideoAppIDResponse{" +
                "payload=" + payload +
                ", retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                '}';
    }

    /**
     * Static nested, so it can be built on its own; its toString quotes appId, printing
     * appId='null' when unset.
     */
    public static class VideoAppIDBean {

        private String appId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        @Override
        public String toString() {
            return "VideoAppIDBean{" +
                    "appId='" + appId + '\'' +
                    '}';
        }
    }
}
