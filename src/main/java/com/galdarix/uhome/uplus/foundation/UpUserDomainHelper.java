/*
 * Static helpers for token expiry arithmetic and for comparing objects by their JSON form.
 * timeLeft derives remaining milliseconds from AuthData's createTime and its expiry string in
 * seconds. It reads the clock from the time delegate when one is given. checkRemainingTime wraps
 * timeLeft and turns parse failures into false.
 */
package com.galdarix.uhome.uplus.foundation;

import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.google.gson.Gson;

/**
 * 用户领域的工具方法.
 */
public final class UpUserDomainHelper {

    private UpUserDomainHelper() {
    }

    /**
     * 令牌在 createTime + expirationInSeconds 过期; 剩余时间多于 remainingMillis 时为有效.
     *
     * @return authData 为空, 没有有效期或剩余时间不足时为 false
     */
    public static boolean checkRemainingTime(AuthData authData, long remainingMillis, UpUserDomainTimeDelegate timeDelegate) {
        if (authData == null) {
            return false;
        }
        try {
            // The comparison is strict. For example, createTime 1000, expiry "60" and now 31000
            // leave 30000 ms, which fails a threshold of 30000.
            return timeLeft(authData, timeDelegate) > remainingMillis;
        } catch (NullPointerException | NumberFormatException e) {
            UpUserDomainLog.logger().warn("checkRemainingTime: bad expirationInSeconds {}", authData.getExpirationInSeconds());
            return false;
        }
    }

    /**
     * 令牌到 createTime + expirationInSeconds 过期前的剩余毫秒数 (已过期时为负).
     *
     * @throws NullPointerException  没有有效期时
     * @throws NumberFormatException 有效期不是数字时
     */
    public static long timeLeft(AuthData authData, UpUserDomainTimeDelegate timeDelegate) {
        // trim accepts padded values such as " 7200 "; an empty string still throws
        // NumberFormatException.
        long expiresIn = Long.parseLong(authData.getExpirationInSeconds().trim());
        long now = timeDelegate != null ? timeDelegate.currentTimeMillis() : System.currentTimeMillis();
        return authData.getCreateTime() + expiresIn * 1000L - now;
    }

    /**
     * 按全部字段比较两个对象(序列化为 JSON 后比较).
     */
    public static boolean deepEquals(Object a, Object b) {
        if (a == b) {
            return true;
        }
        // Objects of different classes are never equal, even when their JSON would match.
        if (a == null || b == null || a.getClass() != b.getClass()) {
            return false;
        }
        Gson gson = new Gson();
        return gson.toJson(a).equals(gson.toJson(b));
    }
}
