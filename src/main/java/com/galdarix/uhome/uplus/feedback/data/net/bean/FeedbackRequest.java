/*
 * Request body for submitting feedback: the app id plus a nested feedback object whose title is
 * fixed to "uplus" and whose keywords and pictures are left null.
 */
package com.galdarix.uhome.uplus.feedback.data.net.bean;

import com.google.gson.annotations.SerializedName;

public class FeedbackRequest {

    private String appId;
    private FeedbackBean feedback;

    public FeedbackRequest(String appId, String content, String creator) {
        this.appId = appId;
        this.feedback = new FeedbackBean("uplus", null, content, null, creator);
    }

    public class FeedbackBean {
        private String title;
        private String keywords;
        private String content;
        private String pictures;
        /**
         * Written to JSON under the key "creator" even though the Java field is named userId.
         */
        @SerializedName("creator")
        private String userId;

        public FeedbackBean(String title, String keywords, String content, String pictures, String userId) {
            this.title = title;
            this.keywords = keywords;
            this.content = content;
            this.pictures = pictures;
            this.userId = userId;
        }
    }
}
