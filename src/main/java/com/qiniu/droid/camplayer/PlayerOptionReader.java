/*
 * Reads a few named settings from a QNPlayerOption that may be null and supplies a fixed fallback
 * for each. QNPlayer builds one of these around each option it is given, or around null, so its
 * callers always get an answer.
 */
package com.qiniu.droid.camplayer;

public class PlayerOptionReader {
    private QNPlayerOption option;

    public PlayerOptionReader(QNPlayerOption option) {
        this.option = option;
    }

    /**
     * mediacodec是否使能
     * @return true为使用硬解，false为软解
     */
    public boolean isMediaCodecEnabled() {
        // With no option, hardware decoding is off.
        if (option == null) {
            return false;
        }

        boolean enabled = false;
        // Only an exact value of 1 enables hardware decoding. A missing key or any other number,
        // such as 0 or 2, means software decoding.
        if (option.containsKey("mediacodec")) {
            if (option.getInteger("mediacodec") == 1) {
                enabled = true;
            }
        }

        return enabled;
    }

    /**
     * 读取缓冲参数
     * @return 返回缓冲数据数组，[0]表示缓冲时长，[1]表示最大缓冲时长，未设置时为-1
     */
    public int[] getCacheBufferDurations() {
        // Index 0 holds the cache duration and index 1 the maximum. Each stays -1 unless its key
        // is present.
        int[] durations = {-1, -1};
        if (option == null) {
            return durations;
        }

        if (option.containsKey("cache-buffer-duration")) {
            durations[0] = option.getInteger("cache-buffer-duration", -1);
        }

        if (option.containsKey("max-cache-buffer-duration")) {
            durations[1] = option.getInteger("max-cache-buffer-duration", -1);
        }

        return durations;
    }

    public String getDnsServer() {
        String dns = null;
        if (option == null) {
            return dns;
        }

        if (option.containsKey("dns-server")) {
            dns = option.getString("dns-server");
        }

        return dns;
    }
}
