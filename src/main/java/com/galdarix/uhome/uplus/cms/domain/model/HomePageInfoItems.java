/*
 * One home feed entry: a type code plus a nested Item that mixes article fields (template, title,
 * pictures, comment count, community) with advert fields (ad template, name, content slides,
 * goods), each with a recommend time and share link. Item, AdContent and AdGoods are non-static
 * inner classes with getters only, so nothing in this file sets their fields. Each inner instance
 * holds a hidden reference to its enclosing object.
 */
package com.galdarix.uhome.uplus.cms.domain.model;

import java.util.List;

public class HomePageInfoItems {


    /**
     * Outer type code, separate from Item.type; nothing here ties the two together.
     */
    private int type; //返回类型值
    private Item item; // 条目数据
    public int getType() {
        return type;
    }

    public Item getItem() {
        return item;
    }

    /**
     * Non-static inner class, so constructing one in Java code needs an enclosing
     * HomePageInfoItems instance.
     */
    public class Item {

        private int template; //文章模板id
        private String title;
        private String subTitle;
        private int top;//是否置顶
        private int type;//类型
        private int communityId;
        private int essence;//是否精华
        /**
         * Picture URLs in list order. getPictureUrl returns this list itself, so changes made by a
         * caller show through.
         */
        private List<String> pictureUrl;
        private int commentsNum;//文章评论数
        private int recomFlag;  //推文是否有数据
        private String detailsUrl;  //推文详情
        private int adTemplate;//广告模板id
        private String recommendTime; //推荐时间
        private String adName;
        private String shareUrl; //分享url
        private String comeFrom;//推文来源
        /**
         * getAdContent and getAdGoods return the held lists, which stay null unless filled.
         */
        private List<AdContent> adContent;//广告内容
        private List<AdGoods> adGoods;//广告商品
        /**
         * Tweet id, held apart from communityId; both are plain ints.
         */
        private int id;  //推文id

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

        public String getRecommendTime() {
            return recommendTime;
        }

        public int getRecomFlag() {
            return recomFlag;
        }

        public int getAdTemplate() {
            return adTemplate;
        }

        public String getAdName() {
            return adName;
        }

        public List<AdContent> getAdContent() {
            return adContent;
        }

        public List<AdGoods> getAdGoods() {
            return adGoods;
        }

        public int getId() {
            return id;
        }

        public String getComeFrom() {
            return comeFrom;
        }

        public List<String> getPictureUrl() {
            return pictureUrl;
        }

        public String getDetailsUrl() {
            return detailsUrl;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        /**
         * Nested one level deeper, so an instance needs an enclosing Item, which in turn needs a
         * HomePageInfoItems.
         */
        public class AdGoods {

            private String goodsName;   //商品名字
            private String goodsDescribe; //商品描述
            /**
             * Whole-number price; no unit is fixed here.
             */
            private int goodsPrice;
            private int goodsHot;   //打开次数
            private String pictureUrl; //商品图片地址
            private String detailsUrl;   //商品链接地址
            private String shareUrl;

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsDescribe() {
                return goodsDescribe;
            }

            public int getGoodsPrice() {
                return goodsPrice;
            }

            public int getGoodsHot() {
                return goodsHot;
            }

            public String getDetailsUrl() {
                return detailsUrl;
            }

            public String getPictureUrl() {
                return pictureUrl;
            }

            public String getShareUrl() {
                return shareUrl;
            }
        }


        /**
         * One advert content entry with title, memo, picture, details and share links. slider is a
         * plain int whose meaning is not set here.
         */
        public class AdContent {

            private String contentTitle;
            private String detailsUrl; //详情链接地址
            private String memo;
            private String pictureUrl; //图片地址
            private int slider;
            private String shareUrl;


            public String getContentTitle() {
                return contentTitle;
            }

            public String getDetailsUrl() {
                return detailsUrl;
            }

            public String getPictureUrl() {
                return pictureUrl;
            }

            public int getSlider() {
                return slider;
            }

            public String getMemo() {
                return memo;
            }

            public String getShareUrl() {
                return shareUrl;
            }
        }
    }
}
