/*
 * Holds one order or application shown on a service card: a count, its text, a status and its
 * description, a channel, three links and a list of progress steps. Steps are Production objects
 * appended one at a time through addProduction and kept in the order they were added. Nothing here
 * sorts them by time, so callers must add them in the order they should be shown.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页服务卡片中的订单/申请信息, 带按时间排列的处理进度(Production).
 */
public class OrderInfo {
    private int count;
    private String content;
    private String status;
    private String statusDesc;
    private String channel;
    private String detailLink;
    private String moreLink;
    private String productionUrl;
    /**
     * Starts empty and is never replaced, so getProductionList never returns null. It returns this
     * same list object, so a change a caller makes to it shows up here too.
     */
    private final List<Production> productionList = new ArrayList<>();

    /**
     * 订单的一个处理进度: 名称与时间.
     */
    public class Production {
        private final String name;
        private final String time;

        /**
         * Production is an inner, non-static class, so creating one needs an OrderInfo, e.g.
         * order.new Production(name, time). Name and time are fixed here and cannot change
         * afterwards.
         */
        public Production(String name, String time) {
            this.name = name;
            this.time = time;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * Appends with no null or duplicate check, so adding the same step twice lists it twice.
     */
    public void addProduction(Production production) {
        productionList.add(production);
    }

    public List<Production> getProductionList() {
        return productionList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDetailLink() {
        return detailLink;
    }

    public void setDetailLink(String detailLink) {
        this.detailLink = detailLink;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public String getProductionUrl() {
        return productionUrl;
    }

    public void setProductionUrl(String productionUrl) {
        this.productionUrl = productionUrl;
    }
}
