package com.galdarix.uhome.uplus.circle.domain.model;

/**
 * A link of a post: its url and its type (1 for an image, shown in the in-app viewer; any other
 * type is opened as a page). Equal links (same url and type) are equal and hash alike, since the
 * image views take their id from the link's hash.
 */
public class Link {

    private String linkUrl;
    private int linkType;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Link)) {
            return false;
        }
        Link link = (Link) o;
        return linkType == link.linkType && (linkUrl == null ? link.linkUrl == null : linkUrl.equals(link.linkUrl));
    }

    @Override
    public int hashCode() {
        return 31 * (linkUrl != null ? linkUrl.hashCode() : 0) + linkType;
    }
}
