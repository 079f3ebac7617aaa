package com.galdarix.uhome.uplus.circle;

/**
 * @descr: 数据统计
 */
public class CircleAnalytics {

    /**
     * 家圈子 内部列表
     */
    public  final static String FAMILY_CIRCLE_HOME = "1002100034";
    /**
     * 发布/编辑页面
     */
    public  final static String FAMILY_CIRCLE_EDIT_PUBLISH = "1002100025";
    /**
     * 取消按钮
     */
    public  final static String FAMILY_CIRCLE_CANCEL = "1002100026";
    /**
     * 列表--发布按钮
     */
    public  final static String FAMILY_CIRCLE_LIST_PUBLISH = "1002100028";
    /**
     * 评论成功消息
     */
    public  final static String FAMILY_CIRCLE_COMMENT = "1002100029";

    /**
     * 赞功能
     */
    public  final static String FAMILY_CIRCLE_FAVOURTE = "1002100027";

}
