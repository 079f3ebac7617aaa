/*
 * Holds the start pages sent by the cloud and picks out the one of type A or of type B. Pages are
 * appended with addPage or replaced all at once with setPageList. getPageA and getPageB both go
 * through findByType, which scans the list in order, so which page each returns depends on the
 * order pages were added.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页配置: 云端下发的若干启动页(PageInfo), A/B 两种启动页按 type 区分.
 */
public class StartPage {
    /**
     * Starts empty, but setPageList may put null here; findByType handles that, while addPage
     * needs a non-null list.
     */
    private List<PageInfo> pageList = new ArrayList<>();

    public void addPage(PageInfo pageInfo) {
        pageList.add(pageInfo);
    }

    public List<PageInfo> getPageList() {
        return pageList;
    }

    public void setPageList(List<PageInfo> pageList) {
        this.pageList = pageList;
    }

    /**
     * type 为"A"的启动页, 没有时为null.
     */
    public PageInfo getPageA() {
        return findByType("A");
    }

    /**
     * type 为"B"的启动页, 没有时为null.
     */
    public PageInfo getPageB() {
        return findByType("B");
    }

    /**
     * Returns the first page whose type equals the given one ignoring case, so "a" also matches A
     * and a later page of the same type is never returned. Null entries and pages with a null type
     * are skipped, since equalsIgnoreCase is false for null.
     */
    private PageInfo findByType(String type) {
        if (pageList == null) {
            return null;
        }
        for (PageInfo info : pageList) {
            if (info != null && type.equalsIgnoreCase(info.getType())) {
                return info;
            }
        }
        return null;
    }

    /**
     * 一个启动页: 标题, 类型, 渠道, 有效时段, 图片与跳转地址.
     */
    public static class PageInfo {
        private String title;
        /**
         * Matched against A and B by findByType without regard to case.
         */
        private String type;
        private String channel;
        /**
         * startTime and endTime are kept as plain strings; nothing in this class compares them
         * with the current time.
         */
        private String startTime;
        private String endTime;
        private String imageUrl;
        private String jumpUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }
}
