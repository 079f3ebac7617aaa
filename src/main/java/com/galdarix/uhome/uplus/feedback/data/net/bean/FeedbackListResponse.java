/*
 * The server's reply for the feedback list. Its fields are filled from the reply's json, and
 * convert maps each feedback and its replies into domain FeedbackInfo and ReplyInfo objects,
 * keeping the server's order.
 */
package com.galdarix.uhome.uplus.feedback.data.net.bean;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.feedback.domain.model.FeedbackInfo;
import com.galdarix.uhome.uplus.feedback.domain.model.ReplyInfo;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListResponse extends CommonResponse {

    private List<FeedbackBean> data;

    /**
     * The feedbacks in the server's order; no data gives an empty list.
     */
    public List<FeedbackInfo> convert() {
        List<FeedbackInfo> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        for (FeedbackBean bean : data) {
            List<ReplyInfo> replys = new ArrayList<>();
            // A feedback with no replies gets an empty list rather than null, so callers can
            // iterate it directly.
            if (bean.replys != null) {
                for (ReplyBean reply : bean.replys) {
                    replys.add(new ReplyInfo(reply.content, reply.createDate));
                }
            }
            list.add(new FeedbackInfo(bean.content, bean.createDate, replys));
        }
        return list;
    }

    public static class FeedbackBean {
        private String content;
        private String createDate;
        private List<ReplyBean> replys;
    }

    public static class ReplyBean {
        private String content;
        private String createDate;
    }
}
