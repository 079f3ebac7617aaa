package com.galdarix.uhome.uplus.feedback.domain.model;

/**
 * A link of the feedback page's general text: its title, where it leads and how it opens.
 */
public class Copywriter {

    private String linkUrl;
    private int openType;
    private int sort;
    private int source;
    private String title;

    public Copywriter(String linkUrl, int openType, int sort, int source, String title) {
        this.linkUrl = linkUrl;
        this.openType = openType;
        this.sort = sort;
        this.source = source;
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getOpenType() {
        return openType;
    }

    public int getSort() {
        return sort;
    }

    public int getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }
}
