/*
 * Reply whose VideoTempAccess payload holds five strings (devAuthInfo, appId, productId,
 * deviceName and productSign) and two longs, randomNumber and timeStamp. Every member is a plain
 * get or set on a private field, with no check that values are present or consistent. toString at
 * both levels prints every field, so a whole reply shows in one line.
 */
package com.galdarix.library.sumhttp.response;

public class VideoTempAccessResponse extends CommonResponse {

    /**
     * Null until set; code reading any field of it must check for null first, or the call throws
     * NullPointerException.
     */
    private VideoTempAccess payload;

    public VideoTempAccess getPayload() {
        return payload;
    }

    public void setPayload(VideoTempAccess payload) {
        this.payload = payload;
    }



    @Override
    public String toString() {
        return "VideoTempAccessResponse{" +
                "payload=" + payload +
                ", retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                '}';
    }

    /**
     * Static nested class, so instances can be created without an outer response.
     */
    public static class VideoTempAccess {

        private String devAuthInfo;
        private String appId;
        private String productId;
        private String deviceName;
        private String productSign;
        /**
         * randomNumber and timeStamp are primitive long, so when unset they read 0 rather than
         * null, and a missing value looks the same as a real 0; being long, they can hold values
         * beyond the int range.
         */
        private long randomNumber;
        private long timeStamp;

        public String getDevAuthInfo() {
            return devAuthInfo;
        }

        public void setDevAuthInfo(String devAuthInfo) {
            this.devAuthInfo = devAuthInfo;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getProductSign() {
            return productSign;
        }

        public void setProductSign(String productSign) {
            this.productSign = productSign;
        }

        public long getRandomNumber() {
            return randomNumber;
        }

        public void setRandomNumber(long randomNumber) {
            this.randomNumber = randomNumber;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        @Override
        public String toString() {
            // Strings are quoted and the two longs are not, so a fresh instance prints
            // devAuthInfo='null' and the other strings as 'null', then randomNumber=0,
            // timeStamp=0.
            return "VideoTempAccess{" +
                    "devAuthInfo='" + devAuthInfo + '\'' +
                    ", appId='" + appId + '\'' +
                    ", productId='" + productId + '\'' +
                    ", deviceName='" + deviceName + '\'' +
                    ", productSign='" + productSign + '\'' +
                    ", randomNumber=" + randomNumber +
                    ", timeStamp=" + timeStamp +
                    '}';
        }
    }
}
