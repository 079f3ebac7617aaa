/*
 * Plain holder for a device's order details, stored by DeviceInfo.setOrder as one object under the
 * ORDER key.
 */
package com.galdarix.uhome.updevice.model;

public class DeviceOrder {
    private String orderNo;
    private String orderState;
    /**
     * Primitive int, so it reads 0 until setOrderFrom is called.
     */
    private int orderFrom;
    private String orderUrl;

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

    /**
     * True only when orderState is exactly "301" or "302"; calling equals on the literals makes a
     * null state return false instead of throwing.
     */
    public boolean isOrdered() {
        return ("301".equals(orderState) || "302".equals(orderState));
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
