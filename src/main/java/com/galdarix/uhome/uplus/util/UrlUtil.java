/*
 * Holds string keys as public static final constants, with no methods and no state. The keys fall
 * into two groups: appliance models, and H5 web pages or services. WebHelper.getShareUrl shows how
 * a key is used: it passes KEY_SHARE_URL to UrlParser.getUrl and appends a query to the address
 * that comes back. Callers see only the string value, so changing a value changes what is looked
 * up. Every value in the class is different from every other.
 */
package com.galdarix.uhome.uplus.util;

public class UrlUtil {

    /**
     * Stands apart from both groups below, and its value takes the lowercase snake_case form that
     * most keys here use.
     */
    public static final String KEY_APP_RECOMMEND = "app_recommend";

    /**
     * Per-model appliance keys start here. Most values join a category word to a model code, as in
     * "aircondition_21au1".
     */
    public static final String KEY_AIRCONDITIONOR_KFR35GWA1YAAA21AU1 = "aircondition_21au1";
    public static final String KEY_GAS_WATER_HEATER_WA8 = "gas_water_heater_wa8"; // 燃气热水器
    public static final String KEY_HEAT_ELECTRIC_D6 = "water_heater_d6"; // 电热水器
    public static final String KEY_HEAT_ELECTRIC_ST5 = "water_heater_st5"; // 电热水器
    public static final String KEY_HEAT_ELECTRIC_SMART = "water_heater_smart"; // 智慧型电热水器

    /**
     * These three values start with heat_electric_, while the keys just above start with
     * water_heater_. A value's prefix therefore does not reliably give its category, and a lookup
     * has to use the whole string.
     */
    public static final String KEY_HEAT_ELECTRIC_S7 = "heat_electric_s7";// 电热水器
    public static final String KEY_HEAT_ELECTRIC_A6 = "heat_electric_a6";// 电热水器
    public static final String KEY_HEAT_ELECTRIC_EP = "heat_electric_ep";// 电热水器

    /**
     * Unlike its neighbours, this value has no underscore between the category word and the model
     * code.
     */
    public static final String KEY_OVEN_OBT6008GU1 = "ovenobt6008gu1"; // 海尔烤箱
    public static final String KEY_FRIDGE_BCD458WDEJU = "fridge_bcd458wdeju";// 海尔冰箱-电冰箱
    public static final String KEY_DISH_WASHING_6082U1 = "dishwasher_6082"; // 海尔洗碗机-6082
    public static final String KEY_WASHING_MACHINE_C1HDU = "washing_c1hdu8g5"; // 海尔洗衣机-洗衣机
    public static final String KEY_OVEN_OBT600_8HGU1 = "oven_obt6008h";
    public static final String KEY_WASH_14756 = "washing_14756gu1";
    public static final String KEY_ELECTRIC_COOKER = "kitchen_rc"; // 海尔电饭煲
    public static final String KEY_ELECTROMAGNETIC_RANGE_CS36I2TGU1 = "electromagnetic_range_cs36i2tgu1";
    public static final String KEY_B60TSU1 = "oven_b60tsu1"; // 海尔烤箱-B60TSU1
    public static final String KEY_FRIDGE_658 = "fridge_658";// 海尔冰箱
    public static final String KEY_WASHING_MACHINE_C1DU = "washing_c1du8g5"; // 海尔洗衣机-滚筒
    public static final String KEY_WASHING_MACHINE_C1U = "washing_c1u10g3"; // 海尔洗衣机-单电机
    public static final String KEY_WASHING_MACHINE_C1HU = "washing_c1hu10g3"; // 海尔洗衣机-双电机
    public static final String KEY_SWEEPING_ROBOT_T320S = "robot_t320s"; // 海尔扫地机器人
    public static final String KEY_SMART_LOCK = "smart_lock"; // 海尔智能门锁
    /**
     * This value is camelCase, as are "dailySign" and "groupQrCodeShare". String equality is
     * case-sensitive, so any match must use it exactly as written.
     */
    public static final String KEY_GATEWAY = "intelligentGateway"; // 网关
    public static final String KEY_WASHING_MACHINE_XQG80 = "washing_machine_xqg80"; // 海尔洗衣机
    public static final String KEY_WASHING_MACHINE_XQG80_14796 = "washing_machine_xqg80_14796"; // 海尔洗衣机

    public static final String KEY_WASH_C8U12G3 = "washing_c8u12g3"; // 海尔洗衣机 变频双缸
    public static final String KEY_WASH_C801100U1 = "washing_c801100u1"; // 海尔洗衣机
    public static final String KEY_WASH_C8HU12W1 = "washing_c8hu12w1"; // 海尔洗衣机
    public static final String KEY_WASH_C80185U1 = "washing_c80185u1"; // 海尔波轮洗衣机

    /**
     * The value keeps only the trailing digits of the model code in the constant name, so
     * XQG8014686 becomes "washing_14686".
     */
    public static final String KEY_WASH_XQG8014686 = "washing_14686"; // 智能洗衣机

    /**
     * This value follows the same trailing-digit pattern: XGQ12014886 becomes "washing_14886".
     */
    public static final String KEY_WASH_XGQ12014886 = "washing_14886";

    public static final String KEY_DEV_ALARM = "dev_alarm"; // 海尔智能报警器

    public static final String KEY_WASH_14886 = "wash_14686lu"; // 智能波轮

    // H5源接口
    // web
    public static final String KEY_CREDIT_MALL = "credit_mall"; // 超级云周边
    /**
     * Keys in this block name pages rather than models, and several have no category prefix at
     * all, such as "mywallet" and "myorder".
     */
    public static final String KEY_OTHER_MY_WALLET = "mywallet"; // 我的钱包
    public static final String KEY_OTHER_MY_ORDER = "myorder"; // 我的订单
    public static final String KEY_OTHER_FINDPWD = "find_pwd"; // 找回密码
    public static final String KEY_OTHER_INTEGRAL_MALL = "integralmall"; // 积分商城
    public static final String KEY_HAIER_ROUTER = "haier_router"; // 海尔路由器
    public static final String KEY_HAIER_ROUTER_CONTROLLER_BTN = "haier_router_controller_btn"; // 海尔路由器开关按钮
    public static final String KEY_HAIER_MALL = "haier_mall"; // 海尔商城
    public static final String KEY_HAIER_MALL_ENTER = "haier_mall_enter"; // 海尔商城入口
    public static final String KEY_HEALTH_CENTER = "health_center"; // U+健康中心

    /**
     * "dynamic", "active" and "recommend" are bare single words. No other constant here shares
     * them, and none of them equals "app_recommend".
     */
    public static final String KEY_SERVER_COMMODITY = "server_commodity"; // 商品广告列表
    public static final String KEY_SERVER_WATER_CREATIVE = "water_creative"; // 水生态创意生活
    public static final String KEY_SERVER_DYNAMIC = "dynamic"; // 生态圈动态
    public static final String KEY_SERVER_ACTIVE = "active"; // 生态圈活动
    public static final String KEY_SERVER_RECOMMEND = "recommend"; // U+推荐

    public static final String KEY_RENREN_CK = "renren_ck";

    /**
     * This value is also camelCase, unlike the snake_case keys around it.
     */
    public static final String KEY_DAILY_SIGN = "dailySign";// 每日签到
    public static final String KEY_SERVER_WEATHER_DETAIL = "weather_detail";// 天气生活
    public static final String KEY_SERVER_CHUNYU = "chunyu";// 春雨医生
    public static final String KEY_SERVER_ECOSPHERE = "ecosphere ";// 水生态
    public static final String KEY_COUPON_LIST = "coupon_list";// 优惠券列表
    public static final String KEY_ESSENCE_DETAIL = "essence_detail";// 精华详情
    /**
     * WebHelper.getShareUrl takes this entry as its base address and appends "?url=" plus the page
     * address with user parameters removed, URL-encoded.
     */
    public static final String KEY_SHARE_URL = "share_url";// 分享地址
    public static final String KEY_PURCHASE_GUIDE = "purchase_guide"; // 购买指南
    public static final String KEY_U_MARKET = "market"; // 商城地址
    public static final String KEY_YICHENG_HEALTH = "yicheng_health"; // 健康中心
    public static final String KEY_YADU = "yadu"; // 活动

    /**
     * 分享，活动汇相关h5 页面
     */
    public static final String KEY_GROUP_QRCODE_SHARE = "groupQrCodeShare" ;
    /**
     * Like "vip_rights" and "ids" below it, this value is a short name with no category prefix.
     */
    public static final String KEY_HUODONGHUI = "huodonghui" ;
    public static final String KEY_OTHER_VIP_RIGHTS = "vip_rights" ;
    public static final String KEY_OTHER_IDS = "ids" ;

    //组织管理h5界面
    public static final String KEY_GROUP_MANAGE = "group_manage";

    /**
     * The value is the constant's suffix in lowercase with the underscore dropped, a form that not
     * every key follows.
     */
    public static final String KEY_REG007_SCRIPT = "reg007script";

}
