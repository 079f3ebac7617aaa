/*
 * Holds the event codes that the market screen passes to Analytics.onEvent when the user taps a
 * banner, a recommended commodity, a list entry or the scan icon.
 */
package com.galdarix.uhome.uplus.cms.presentation.market;

public class UserEventDefine {

    // 商城top view点击
    public static final String CLICK_MARKET_TOP_VIEW = "1005001000";
    // 商城推荐商品1
    public static final String MARKET_COMMODITY_RECOMMEND1 = "1005101001";
    // 商城推荐商品2
    public static final String MARKET_COMMODITY_RECOMMEND2 = "1005101002";
    // 商城推荐商品更多按钮
    public static final String MARKET_COMMODITY_RECOMMEND_MORE = "1005101003";
    // 商城积分商城
    public static final String MARKET_CREDIT_MALL = "1005006000";
    // 商城U+商城
    public static final String MARKET_U_MALL = "1005005000";
    /**
     * MarketActivity picks these codes by the 1-based position of a tapped discovery list entry:
     * ZCH is position 1 and CK is position 4.
     */
    public static final String MARKET_ZCH = "1005009050";
    public static final String MARKET_HDH = "1005009040";
    public static final String MARKET_CK = "1005007000";
    public static final String MARKET_HAIER_MALL = "1005201000";
    public static final String MARKET_APP_RECOMMEND = "1005301000";
    // 商城扫码绑定设备
    public static final String BIND_DEVICE_MARKET_SCAN = "1005401000";
}
