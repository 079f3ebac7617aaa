package com.galdarix.uhome.uplus.messagecenter.domain.model;

import java.util.Map;

/**
 * A message of the message center as the list shows it: title, text, the push id, the time (epoch
 * milliseconds as text), the page it opens with its params, and whether it is unread.
 */
public class PushInfo {

    private String title;
    private String info;
    private String id;
    private String time;
    private String url;
    private boolean unread;
    private Map<String, String> params;

    public PushInfo(String title, String info, String id, String time, String url, boolean unread) {
        this.title = title;
        this.info = info;
        this.id = id;
        this.time = time;
        this.url = url;
        this.unread = unread;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUnread() {
        return unread;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
