/*
 * Pinned top entry of the home feed, shaped like HomePageInfoItems. Its Item holds only article
 * fields (ids, template, titles, flags, pictures, links, recommend time) and no advert lists. Item
 * is a non-static inner class with getters only, so nothing in this file sets it, and constructing
 * one in Java code needs an enclosing HomePageInfoTopItems.
 */
package com.galdarix.uhome.uplus.cms.domain.model;

import java.util.List;

public class HomePageInfoTopItems {

    private int type; //返回类型值
    private Item item; // 条目数据

    public int getType() {
        return type;
    }

    public Item getItem() {
        return item;
    }

    public class Item {

        private int id; //文章id
        private int communityId;//社区id
        private int template; //链接模板id
        private String title;
        private String subTitle;
        private int top;//是否置顶
        /**
         * Inner type code, held apart from the outer type; nothing here requires the two to match.
         */
        private int type; //返回类型值
        private int essence;//是否精华
        private int commentsNum;//文章评论数
        /**
         * Returned as the same list object, so callers share it.
         */
        private List<String> pictureUrl;  //图片链接
        private String detailsUrl; //详情链接地址
        private String comeFrom;//推文来源

        private String recommendTime; //推荐时间
        private String shareUrl; //分享链接
        /**
         * Int flag with no range enforced here.
         */
        private int recomFlag;  //推文是否有数据

        public int getId() {
            return id;
        }

        public int getCommunityId() {
            return communityId;
        }

        public int getTemplate() {
            return template;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getComeFrom() {
            return comeFrom;
        }

        public int getType() {
            return type;
        }

        public int getTop() {
            return top;
        }

        public int getEssence() {
            return essence;
        }

        public int getCommentsNum() {
            return commentsNum;
        }

        public List<String> getPictureUrl() {
            return pictureUrl;
        }

        public String getDetailsUrl() {
            return detailsUrl;
        }

        public String getRecommendTime() {
            return recommendTime;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public int getRecomFlag() {
            return recomFlag;
        }
    }
}
