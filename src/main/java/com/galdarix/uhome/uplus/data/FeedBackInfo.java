/*
 * Parses one feedback entry and its replies from a cloud JSON object into a content text, a
 * creation date string and a list of Reply values. The class doubles as a Comparator. compare
 * looks only at the two entries passed to it, never at the instance it is called on, so any
 * instance, even an empty one, can serve as the sorter.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 一条意见反馈及其回复, 由云端 json 解析(content, createDate, replys).
 * Also the comparator the older feedback list sorts with (new FeedBackInfo()).
 */
public class FeedBackInfo implements Comparator<FeedBackInfo> {
    private String content;
    private String createDate;
    /**
     * Starts as an empty list and is never set to null, so getReplys can be iterated without a
     * check.
     */
    private List<Reply> replys = new ArrayList<>();

    public FeedBackInfo() {
    }

    public FeedBackInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        content = json.optString("content");
        createDate = json.optString("createDate");
        // A missing or non-array replys leaves the list empty. Elements that are not objects are
        // skipped.
        JSONArray array = json.optJSONArray("replys");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // Missing content or createDate keys give "".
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

    /**
     * 按 createDate ("yyyy-MM-dd HH:mm:ss") 由早到晚; a date that does not parse sorts after.
     */
    @Override
    public int compare(FeedBackInfo o1, FeedBackInfo o2) {
        // A new formatter is made for each call because SimpleDateFormat keeps internal state
        // between parses. Locale.US keeps the parsing of digits from depending on the device
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date d1 = parseDate(sdf, o1.createDate);
        Date d2 = parseDate(sdf, o2.createDate);
        if (d1 == null || d2 == null) {
            // If only o1 fails to parse, the result is 1 and o1 sorts after. If only o2 fails, the
            // result is -1. If both fail, the result is 0 and their order is kept.
            return d1 == null ? (d2 == null ? 0 : 1) : -1;
        }
        return d1.compareTo(d2);
    }

    private static Date parseDate(SimpleDateFormat sdf, String date) {
        try {
            // Surrounding spaces are trimmed first. An empty string fails to parse.
            return sdf.parse(date.trim());
        } catch (ParseException e) {
            // A parse failure becomes null, which compare places last.
            return null;
        }
    }
}
