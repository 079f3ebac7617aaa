package com.galdarix.uhome.uplus.data;

import java.util.List;

/**
 * 首页信息.
 */
public class UplusHomePageInfo extends UplusResult {

    /** 最新订单(包括服务和商品). */
    private OrderInfo order;
    /** 待评价的订单. */
    private OrderInfo applyServiceInfo;
    /** 推荐区信息. */
    private ServiceRecommResult recommendResult;
    /** U+生活信息. */
    private List<ServiceContent> uplusLifeList;
    /** 群评价. */
    private HDCommResult commResult;
    /** 售后信息. */
    private ItemInfo afterSale;




    /**
     * Every section starts null and stays null until its setter runs, so callers check each
     * section on its own.
     */
    public UplusHomePageInfo() {
    }

    /**
     * 获取 最新订单(包括服务和商品).
     *
     * @return the  最新订单(包括服务和商品)
     */
    public OrderInfo getOrder() {
        // order and applyServiceInfo share the OrderInfo type, so swapping their setters still
        // compiles.
        return order;
    }

    /**
     * 设置 最新订单(包括服务和商品).
     *
     * @param order  最新订单(包括服务和商品)
     */
    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    /**
     * 获取 待评价的订单.
     *
     * @return the  待评价的订单
     */
    public OrderInfo getApplyServiceInfo() {
        return applyServiceInfo;
    }

    /**
     * 设置 待评价的订单.
     *
     * @param applyServiceInfo  待评价的订单
     */
    public void setApplyServiceInfo(OrderInfo applyServiceInfo) {
        this.applyServiceInfo = applyServiceInfo;
    }


    /**
     * 获取 推荐区信息.
     *
     * @return the  推荐区信息
     */
    public ServiceRecommResult getRecommendResult() {
        return recommendResult;
    }

    /**
     * 设置 推荐区信息.
     *
     * @param recommendResult  推荐区信息
     */
    public void setRecommendResult(ServiceRecommResult recommendResult) {
        this.recommendResult = recommendResult;
    }

    /**
     * 获取 U+生活信息.
     *
     * @return the  U+生活信息
     */
    public List<ServiceContent> getUplusLifeList() {
        // Returns the stored list itself, so changes made through it alter this result.
        return uplusLifeList;
    }

    /**
     * 设置 U+生活信息.
     *
     * @param uplusLifeList  U+生活信息
     */
    public void setUplusLifeList(List<ServiceContent> uplusLifeList) {
        // Keeps the caller's list reference rather than a copy.
        this.uplusLifeList = uplusLifeList;
    }

    /**
     * 获取 群评价.
     *
     * @return the  群评价
     */
    public HDCommResult getCommResult() {
        return commResult;
    }

    /**
     * 设置 群评价.
     *
     * @param commResult  群评价
     */
    public void setCommResult(HDCommResult commResult) {
        this.commResult = commResult;
    }

    /**
     * 获取 售后信息.
     *
     * @return the  售后信息
     */
    public ItemInfo getAfterSale() {
        return afterSale;
    }

    /**
     * 设置 售后信息.
     *
     * @param afterSale  售后信息
     */
    public void setAfterSale(ItemInfo afterSale) {
        this.afterSale = afterSale;
    }


}
