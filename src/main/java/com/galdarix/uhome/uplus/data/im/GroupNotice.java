/*
 * Carries one group notice as plain fields set and read through accessors, with an optional mute
 * period attached as a GroupGag. compareTo orders notices by their time text alone, so sorting a
 * list puts the latest time first.
 */
package com.galdarix.uhome.uplus.data.im;

/**
 * 群公告.
 */
public class GroupNotice implements Comparable<GroupNotice> {
    private String noticeId;
    private String title;
    private String subTitle;
    private String author;
    private String content;
    private String imageUrl;
    private String noticeLink;
    private String time;
    /**
     * Kept as an int, not a boolean; this class gives its values no meaning, and it is 0 until
     * set.
     */
    private int isTop;
    private int hasMore;
    /**
     * Held by reference and null until setGroupGag is called; callers must check for null before
     * reading begin or end times.
     */
    private GroupGag groupGag;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNoticeLink() {
        return noticeLink;
    }

    public void setNoticeLink(String noticeLink) {
        this.noticeLink = noticeLink;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public GroupGag getGroupGag() {
        return groupGag;
    }

    public void setGroupGag(GroupGag groupGag) {
        this.groupGag = groupGag;
    }

    /** Newest first: the server's times compare as text; a notice without one goes last. */
    @Override
    public int compareTo(GroupNotice other) {
        // A null time becomes the empty string, which sorts before any non-empty text; because the
        // operands are swapped below, that notice lands after every notice with a time. The
        // argument itself must not be null, or reading other.time throws.
        String mine = time == null ? "" : time;
        String theirs = other.time == null ? "" : other.time;
        // Swapping the operands gives descending order: for "10:05" against "09:30",
        // "09:30".compareTo("10:05") is negative, so the "10:05" notice comes first. Text order
        // matches time order only while every time uses the same layout and width, since "9:30"
        // sorts after "10:05".
        return theirs.compareTo(mine);
    }
}
