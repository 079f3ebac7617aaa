package com.galdarix.uhome.uplus.circle.domain.model;

/**
 * One attachment of a new post: an image or video from this device (localUri, uploaded before the
 * post is sent, which sets link to its url) or a link, in the order given by sort.
 */
public class PostItem {

    /**
     * The kind of an attachment: its value is the link type the post carries (1 for an image), its
     * text the resource type asked of the resource server for an upload.
     */
    public enum Type {
        IMAGE(1, "image"), VIDEO(2, "video"), LINK(3, "link");

        private final int value;
        private final String desc;

        Type(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return desc;
        }
    }

    private Type linkType;
    private String link;
    private String localUri;
    private int sort;

    public Type getLinkType() {
        return linkType;
    }

    public void setLinkType(Type linkType) {
        this.linkType = linkType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
