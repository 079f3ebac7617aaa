/*
 * Maps each server resource type to the fixed key string under which its version is stored.
 */
package com.galdarix.uhome.uplus.business.service;

/**
 * 
 * 服务端资源状态类
 *
 */
public class RescourceVersion {

    /** 服务圈 **/
    private static final String SERVICE_CIRCLE = "ServiceCircle";
    /** 动态信息 **/
    private static final String DYNAMIC_NEWS = "DynamicNews";
    /** 热门推荐 **/
    private static final String HOT_RECOMMENDS = "HotRecommends";

    /**
     * 资源类型
     */
    public enum VersionType{
        /** 服务圈 **/
        SERVICE_CIRCLE,

        /** 动态信息 **/
        DYNAMIC_NEWS,

        /** 热门推荐 **/
        HOT_RECOMMENDS
    }

    /**
     * Each enum constant gets its matching key, so the empty default is never returned for them. A
     * null type throws from the switch.
     */
    public static String getVersionName(VersionType type){
        String name = "";
        switch (type) {
            case SERVICE_CIRCLE:
                name = SERVICE_CIRCLE;
                break;
            case DYNAMIC_NEWS:
                name = DYNAMIC_NEWS;
                break;
            case HOT_RECOMMENDS:
                name = HOT_RECOMMENDS;
                break;
            default:
                break;
        }
        return name;
    }
}
