package com.galdarix.uhome.uplus.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条意见反馈及其回复, 由云端 json 解析(content, createDate, replys).
 */
public class FeedBackInfo {
    private String content;
    private String createDate;
    private List<Reply> replys = new ArrayList<>();

    public FeedBackInfo() {
    }

    public FeedBackInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        content = json.optString("content");
        createDate = json.optString("createDate");
        JSONArray array = json.optJSONArray("replys");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    replys.add(new Reply(item.optString("content"), item.optString("createDate")));
                }
            }
        }
    }

    /**
     * 对反馈的一条回复.
     */
    public static class Reply {
        private final String content;
        private final String createDate;

        public Reply(String content, String createDate) {
            this.content = content;
            this.createDate = createDate;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<Reply> getReplys() {
        return replys;
    }
}
