/*
 * Models one red-dot marker: a reason from the fixed PointCause set, given once at construction
 * with no setter, and a mutable flag for whether the dot is shown.
 */
package com.galdarix.uhome.uplus.phone.ui.redpoint;

public class RedPoint {
    /**
     * 红点原因
     */
    public enum PointCause {
        GENERALIZATION,//推广小区需求
        MAINTAIN,//报修
        ASSOCIATION,//关系
        CIRCLE,//圈子
        CONVERSATION,//会话
        SERVICE,//服务
	UNREADDEVICE,//未读设备
	DAILYSIGN,//每日签到
	MAINTAINCLEAN//服务单清理
    }

    /**
     * 红点原因
     */
    private PointCause pointCause;

    public RedPoint(PointCause cause) {
        this.pointCause = cause;
    }

    public PointCause getPointCause() {
        return pointCause;
    }

    /**
     * 是否显示红点
     */
    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

}
