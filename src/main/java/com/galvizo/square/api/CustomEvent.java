package com.galvizo.square.api;

/**
 * 自定义事件
 */
public enum CustomEvent {

    /**
     * Fixed event set; the five CUSTOMEVENT entries are generic custom slots.
     */
    ADACTIVE, // 激活
    ADSTART, // 启动
    ADREG, // 注册
    ADLOGIN, // 登录
    ADORDER, // 增加订单
    ADPURCHASE, // 支付成功
    CUSTOMEVENT1, // 自定义事件1
    CUSTOMEVENT2, // 自定义事件2
    CUSTOMEVENT3, // 自定义事件3
    CUSTOMEVENT4, // 自定义事件4
    CUSTOMEVENT5, // 自定义事件5
}
