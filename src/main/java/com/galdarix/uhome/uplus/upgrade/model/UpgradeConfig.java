/*
 * Immutable settings for the upgrade module, made only through Builder. Builder starts from the
 * defaults of 3 popups and a 24-hour interval, lets either be overridden, and build copies its
 * current values into a new UpgradeConfig.
 */
package com.galdarix.uhome.uplus.upgrade.model;

/**
 * 升级配置: 环境, 同一版本最多弹窗次数与两次弹窗的最短间隔(毫秒).
 */
public class UpgradeConfig {
    public static final int DEFAULT_COUNT_MAX = 3;
    /**
     * 24 * 60 * 60 = 86400 as int, then * 1000L turns it into the long 86,400,000 ms, which is one
     * day.
     */
    public static final long DEFAULT_INTERVAL_TIME = 24 * 60 * 60 * 1000L;

    private final UpgradeEnv upgradeEnv;
    private final long countMax;
    private final long intervalTime;

    /**
     * Private, so Builder is the only way to get an instance and the env is never null.
     */
    private UpgradeConfig(Builder builder) {
        this.upgradeEnv = builder.upgradeEnv;
        this.countMax = builder.countMax;
        this.intervalTime = builder.intervalTime;
    }

    public UpgradeEnv getUpgradeEnv() {
        return upgradeEnv;
    }

    public long getCountMax() {
        return countMax;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public static class Builder {
        private final UpgradeEnv upgradeEnv;
        private long countMax = DEFAULT_COUNT_MAX;
        private long intervalTime = DEFAULT_INTERVAL_TIME;

        public Builder(UpgradeEnv upgradeEnv) {
            // A null env falls back to PRODUCT.
            this.upgradeEnv = upgradeEnv == null ? UpgradeEnv.PRODUCT : upgradeEnv;
        }

        /**
         * Stored exactly as given, without range checks. Zero or a negative value is accepted
         * here.
         */
        public Builder countMax(long countMax) {
            this.countMax = countMax;
            return this;
        }

        public Builder intervalTime(long intervalTime) {
            this.intervalTime = intervalTime;
            return this;
        }

        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }
    }
}
