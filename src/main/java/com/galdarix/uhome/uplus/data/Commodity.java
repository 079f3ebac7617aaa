/*
 * Models one commodity item built from one of three JSON shapes, each read by its own constructor
 * with its own key names, and tags it with a type constant. The two-argument form takes the type
 * from the caller, the form with an integral count always yields TYPE_FIND, and the service form
 * always yields TYPE_SERVICE. Missing keys become empty strings or 0 through optString and optInt,
 * so no constructor throws on an absent field. Fields that the chosen shape does not read stay
 * null, 0 or false.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

public class Commodity extends UplusResult {
    private String id;
    private String name;//商品名称
    private String imgUrl;//商品图片链接地址
    private String price;//商品价格
    private String priceType;//商品计价单位
    private String linkAddress;//商品详情地址
    private int type;//商品类型
    public final static int TYPE_FIND = 1;
    public final static int TYPE_SERVICE = 2;
    private String orderCode;//商品编码
    private String userId;
    private int ownIntegral;
    private String desc;
    private String moreLink;
    private boolean isShare;
    private int source;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Leaves every field null, 0 or false until setters fill it.
     */
    public Commodity() {
    }

    /**
     * Reads commId, commName, imageUrl, price, priceType, linkAddr and orderCode; userId, desc,
     * moreLink, ownIntegral, source and isShare are left unset.
     */
    public Commodity(JSONObject jsn, int type) {
        setId(jsn.optString("commId"));
        setName(jsn.optString("commName"));
        setImgUrl(jsn.optString("imageUrl"));
        setPrice(jsn.optString("price"));
        setPriceType(jsn.optString("priceType"));
        setLinkAddress(jsn.optString("linkAddr"));
        setOrderCode(jsn.optString("orderCode"));
        setType(type);
    }

    /**
     * Reads lowercase keys: goodname goes into name, scorenum into price and goodsurl into the
     * link, so price holds the scorenum value here; id, priceType and orderCode stay null.
     */
    public Commodity(JSONObject jsn, String userId, int ownIntegral, String moreLink) {
        setName(jsn.optString("goodname"));
        setPrice(jsn.optString("scorenum"));
        setImgUrl(jsn.optString("imageurl"));
        setLinkAddress(jsn.optString("goodsurl"));
        setUserId(userId);
        setOwnIntegral(ownIntegral);
        setMoreLink(moreLink);
        setType(TYPE_FIND);
    }

    /**
     * Unlike the other JSON forms, this one also reads desc, source and isShare; priceType and
     * orderCode stay null and ownIntegral stays 0.
     */
    public Commodity(JSONObject jsn, String userId, String moreLink) {
        setId(jsn.optString("commId"));
        setName(jsn.optString("commName"));
        setPrice(jsn.optString("price"));
        setImgUrl(jsn.optString("imageUrl"));
        setLinkAddress(jsn.optString("linkAddr"));
        setDesc(jsn.optString("desc"));
        setSource(jsn.optInt("source"));
        setType(TYPE_SERVICE);
        setUserId(userId);
        setMoreLink(moreLink);
        // Only an isShare value of exactly 1 means shared; a missing key gives 0 and so false.
        setShare(jsn.optInt("isShare") == 1);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getOwnIntegral() {
        return ownIntegral;
    }

    public void setOwnIntegral(int ownIntegral) {
        this.ownIntegral = ownIntegral;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }
}
