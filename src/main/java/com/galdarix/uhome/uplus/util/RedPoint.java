/*
 * Pairs one red-dot cause with a shown flag that starts false. RedPointHelper matches points by
 * their cause and flips this flag as it shows or hides the dot on a view.
 */
package com.galdarix.uhome.uplus.util;

public class RedPoint {

    private PointCause pointCause;

    private boolean isShow;

    public PointCause getPointCause() {
        return pointCause;
    }

    public RedPoint(PointCause cause) {
        this.pointCause = cause;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public enum PointCause {
        GENERALIZATION,
        MAINTAIN,
        ASSOCIATION,
        CIRCLE,
        CONVERSATION,
        SERVICE,
        UNREADDEVICE,
        DAILYSIGN,
        MAINTAINCLEAN;
    }
}
