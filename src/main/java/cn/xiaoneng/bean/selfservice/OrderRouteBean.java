/*
 * Holds one step of an order's track: status, description and time, all set together at
 * construction.
 */
package cn.xiaoneng.bean.selfservice;

/**
 * 功能：工单轨迹信息项
 */

public class OrderRouteBean {

    public String status;
    public String describe;
    public String time;

    public OrderRouteBean(String status, String describe, String time) {
        this.status = status;
        this.describe = describe;
        this.time = time;
    }
}
