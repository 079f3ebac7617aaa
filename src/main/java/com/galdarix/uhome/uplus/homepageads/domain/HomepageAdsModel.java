/*
 * Read-only model of an ad area: its title, description, slide switching interval and list of ads.
 * Each ad gives its title, source, and picture, detail and share addresses. Both classes expose
 * only getters and have no setters.
 */
package com.galdarix.uhome.uplus.homepageads.domain;

import java.util.List;

/**
 * 首页广告的javabean
 */

public class HomepageAdsModel {

    String title;               //广告专区标题
    String describe;            //广告专区描述
    /**
     * Kept as a String, so callers must parse it before using it as a duration; its unit is not
     * defined here.
     */
    String slideTime;           //幻灯切换时间
    List<Advertisement> slideList;  //广告列表

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getSlideTime() {
        return slideTime;
    }

    public List<Advertisement> getSlideList() {
        return slideList;
    }

    /**
     * Non-static inner class, so each Advertisement instance is bound to an enclosing
     * HomepageAdsModel instance.
     */
    public class Advertisement {
        String title;               //广告标题
        String comeFrom;            //广告来源
        String pictureUrl;          //广告图片地址
        String detailsUrl;          //广告详情地址
        String shareUrl;            //广告分享地址

        public String getTitle() {
            return title;
        }

        public String getComeFrom() {
            return comeFrom;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getDetailsUrl() {
            return detailsUrl;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }
}
