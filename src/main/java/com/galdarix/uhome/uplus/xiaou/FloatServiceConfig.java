/*
 * Holds the fixed constants and three static lookup tables that decide which jump parameters the
 * floating service gets on native, H5 and Flutter pages. The static initializer fills the tables
 * once, and FloatServiceUtil.getParam reads them: a key matches when the page's class name, H5 URL
 * or Flutter route contains it. A key mapped to null still counts as a match but adds no
 * parameters, so that page gets the default jump URL.
 */
package com.galdarix.uhome.uplus.xiaou;

import java.util.HashMap;

/**
 * 浮窗配置类，新增页面请进入相应map修改页面参数
 */
public class FloatServiceConfig {

    public static final String MAIN_ACTIVITY_PATH = "com.galdarix.uhome.uplus.main.MainActivity";
    /**
     * Memory storage key whose JSON value supplies the xiaoYCorpus field for the jump URL.
     */
    public static final String KEY_FLOAT = "up_float_online_service_param";
    /**
     * Base of every jump URL built by getServiceJumpUrl; the query string is appended to it.
     */
    public static final String SERVICE_SCHEME_URL_RELEASE = "mpaas://HomeGPT";
    public static final String TRACE_CODE = "MB15445";
    public static final String EVENT_BUBBLE_SHOWN_TYPE_KEY = "value";
    /**
     * Trace code sent when the float finishes moving to the left screen edge.
     */
    public static final String EVENT_XIAOU_DRAG_KEY = "MB35569";
    public static final String EVENT_XIAOU_CLICK_ID = "MB35767";
    public static final String EVENT_XIAOU_CLICK_UNREAD_KEY = "status";

    /**
     * 指定哪个Native界面显示浮窗
     */
    public static final HashMap<String, FloatParam> needNativeMap = new HashMap<>();
    /**
     * 指定显示浮窗的H5界面，H5可以使用其中url的关系指定，无需精确到完整url
     * 判定指定界面是否显示浮窗 例如url中包含familymanage/index则会进入
     */
    public static final HashMap<String, FloatParam> needH5Map = new HashMap<>();
    /**
     * 指定显示浮窗的Flutter界面，可以使用其中url的关系指定，无需精确到完整url
     * 例flutter://applicationEditPage
     */
    public static final HashMap<String, FloatParam> needFlutterMap = new HashMap<>();

    static {
        // Runs once on class load. The maps are plain HashMaps, so when a page string contains
        // several keys, the key met first in iteration order decides.
        addNativeMap();
        addH5Map();
        addFlutterMap();
    }

    /**
     * 添加Native页面 有需求的页面请根据类名(key) + [accountId, sceneId](value)设置浮窗打开地址
     */
    private static void addNativeMap(){
        // Native keys are fully qualified activity class names, matched by containment against
        // getClass().getName().
        final HashMap<String, FloatParam> needNativeMap = FloatServiceConfig.needNativeMap;
        needNativeMap.put("com.galdarix.uhome.uplus.binding.presentation.modeladditional.DeviceModelAdditionalActivity",
                new FloatParam("zhijiaingredient","zhijia120"));
        needNativeMap.put("com.galdarix.uhome.uplus.setting.SettingActivity", null);
        needNativeMap.put("com.galdarix.uhome.uplus.device.presentation.virtualdevice.VirtualDeviceActivity",
                new FloatParam("zhijiaingredient","zhijia118"));
        needNativeMap.put("com.galdarix.uhome.uplus.binding.presentation.home.BindHomeActivity",
                new FloatParam("zhijiaingredient","cj208"));

    }

    /**
     * 添加H5页面配置, 有需求的页面请根据url片段(key) + [accountId, sceneId](value)设置浮窗打开地址
     * 使用url包含关系进行匹配
     */
    private static void addH5Map() {
        // H5 keys are URL fragments; e.g. a URL containing memberPoints/index.html yields
        // &accountId=zhijiavip&sceneId=zhijia021.
        final HashMap<String, FloatParam> needH5Map = FloatServiceConfig.needH5Map;
        // familymanage/index.html   指定的url
        needH5Map.put("familymanage/index.html", new FloatParam("zhijiaingredient", "zhijia030"));
        // 全屋智联
        needH5Map.put("/wholeHouse/index.html", null);
        needH5Map.put("smartdevice/index.html",
                new FloatParam("zhijiaingredient", "zhijia027"));
        // 全屋智家攻略
        needH5Map.put("wisdomHomeStrategy/index.html", null);
        needH5Map.put("bindingFailure/index.html", new FloatParam("zhijiaingredient", "zhijia016"));

        /* app 优惠*/
        needH5Map.put("haierActivitys/aggregatePage/index.html", null);
        // This key is a path with no file name, so any URL containing sgmobile/category matches.
        needH5Map.put("sgmobile/category", new FloatParam("zhijiaservice", "zhijia210"));
        // 智能回收页面
        needH5Map.put("h5/pages/recycle/evaluationIndex", null );
        // 会员中心
        needH5Map.put("vipValueCenter/index.html", new FloatParam("zhijiaservice", "zhijia211"));
        // 拆红包
        needH5Map.put("coupon_evaluation/to_lottery", new FloatParam("zhijiavip", "zhijia077"));
        // 我的证书
        needH5Map.put("haierVipCode/index.html", new FloatParam("zhijiavip", "zhijia008"));
        // 会员积分
        needH5Map.put("memberPoints/index.html", new FloatParam("zhijiavip", "zhijia021"));
        // 热门活动
        needH5Map.put("popularEvents/index.html", null);
        // 免费试用中心
        needH5Map.put("vipTrialCenter/index.html", new FloatParam("zhijiavip", "zhijia012"));
        // 帮助中心
        needH5Map.put("helpCenter/index.html", null);
    }

    /**
     * 添加Flutter界面配置 有需求的页面请根据路由(key)  [accountId, sceneId](value)设置浮窗打开地址
     */
    private static void addFlutterMap() {
        // 我要编辑页面(个人主页)
        FloatServiceConfig.needFlutterMap.put("flutter://applicationEditPage", null);
    }

}
