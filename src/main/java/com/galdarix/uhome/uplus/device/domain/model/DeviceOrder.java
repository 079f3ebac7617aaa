/*
 * Mutable record of one quality-check order for a device: number, state, source code and detail
 * URL. Its fields start null or zero. isOrdered derives a yes or no flag from the state string
 * alone.
 */
package com.galdarix.uhome.uplus.device.domain.model;

/**
 * 品监信息，该对象保存设备的品监信息，该信息可能为空
 */
public class DeviceOrder {

    /**
     * 品监单编号
     */
    private String orderNo;

    /**
     * 品监单状态
     */
    private String orderState;

    /**
     * 品监单来源
     */
    private int orderFrom;

    /**
     * 品监单详情URL
     */
    private String orderUrl;

    /**
     * 返回是否下单
     *
     * @return 是否下单
     */
    public boolean isOrdered() {
        // True only for the exact strings "301" and "302"; "303", " 301" or a null state give
        // false. Putting the literal first keeps a null state from throwing.
        return "301".equals(orderState)||"302".equals(orderState);
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public int getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(int orderFrom) {
        this.orderFrom = orderFrom;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    @Override
    public String toString() {
        return "DeviceOrder{" +
                "orderNo='" + orderNo + '\'' +
                ", orderState='" + orderState + '\'' +
                ", orderFrom=" + orderFrom +
                ", orderUrl='" + orderUrl + '\'' +
                '}';
    }
}
