/*
 * Holds a customization entry's titles, image URL, login flag and link, filled by a no-arg, a
 * field-by-field or a JSON constructor.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

public class Custom {
    /**
     * These default titles survive only the no-arg constructor; the other two constructors
     * overwrite both titles.
     */
    String subTitle = "个性化定制家电";
    String title = "个性化定制";
    String imageUrl;//图片链接地址
    /**
     * Kept as a string exactly as supplied; nothing here interprets it.
     */
    String isLogin;
    String linkAddr;//详情地址

    public Custom() {
    }

    public Custom(String imageUrl, String isLogin, String linkAddr, String subTitle, String title) {
        this.imageUrl = imageUrl;
        this.isLogin = isLogin;
        this.linkAddr = linkAddr;
        this.subTitle = subTitle;
        this.title = title;
    }

    /**
     * optString turns each missing key into an empty string, so a JSON object without title or
     * subTitle yields empty titles rather than the defaults above.
     */
    public Custom(JSONObject jsn) {
        setImageUrl(jsn.optString("imageUrl"));
        setIsLogin(jsn.optString("isLogin"));
        setLinkAddr(jsn.optString("linkAddr"));
        setSubTitle(jsn.optString("subTitle"));
        setTitle(jsn.optString("title"));
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getLinkAddr() {
        return linkAddr;
    }

    public void setLinkAddr(String linkAddr) {
        this.linkAddr = linkAddr;
    }


    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
