/*
 * Immutable holder for the link, thumbnail image, title and description read from the plugin
 * arguments; the share dialog reads these fields directly when it builds each action.
 */
package com.galdarix.uhome.uplus.plugin.umshare;

/**
 * 分享数据
 */
class UpShare {
    final String link;
    final String image;
    final String title;
    final String desc;

    UpShare(String link, String image, String title, String desc) {
        this.link = link;
        this.image = image;
        this.title = title;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "UpShare{" +
                "link='" + link + '\'' +
                ", image='" + image + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
