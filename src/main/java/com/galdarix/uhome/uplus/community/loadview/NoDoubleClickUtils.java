/*
 * Returns true when called within 500 ms of the previous call; one static timestamp, shared by
 * every caller, is updated on each call.
 */
package com.galdarix.uhome.uplus.community.loadview;

public class NoDoubleClickUtils {

    private static final int SPACE_TIME = 500;
    private static long lastClickTime;

    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick = (currentTime - lastClickTime) <= SPACE_TIME;
        lastClickTime = currentTime;
        return isClick;
    }

}
