package com.galdarix.library.sumhttp.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.sumhttp.bean.dto.CloudStrategyDTO;
import com.galdarix.library.sumhttp.bean.dto.StrategyDto;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.uhome.usdk.base.api.BLERSSIStrategy;
import com.galdarix.uhome.usdk.base.api.QCRSSIStrategy;

/**
 * The device strategy of the cloud (network config mode, timeout, RSSI strategies, user bind),
 * fetched by getRemoteDeviceStrategy and kept for the search, config and bind code. Until it
 * arrives every strategy is off and user bind is unknown.
 */
public class StrategyHelper {
    /** userBind values of a BLE config: unknown, not a user bind, a user bind. */
    public static final int USER_BIND_UNKNOWN = -1;
    public static final int USER_BIND_NO = 0;
    public static final int USER_BIND_YES = 1;

    private static volatile CloudStrategyDTO strategy;

    private StrategyHelper() {
    }

    /**
     * Asks the cloud for the device strategy and keeps the answer.
     */
    public static void getRemoteDeviceStrategy() {
        HttpRequestManager.getInstance().getDeviceStrategyV2(new IResponseCallback<CloudStrategyDTO>() {
            @Override
            public void onSuccess(CloudStrategyDTO body) {
                uSDKLogger.d("StrategyHelper device strategy %s", body);
                if (body != null) {
                    strategy = body;
                }
            }

            @Override
            public void onError(Exception e) {
                uSDKLogger.e("StrategyHelper device strategy failed %s", e);
            }
        });
    }

    static void setStrategy(CloudStrategyDTO cloudStrategy) {
        strategy = cloudStrategy;
    }

    public static ConfigStrategy getConfigStrategy() {
        CloudStrategyDTO s = strategy;
        return new ConfigStrategy(s == null ? null : s.getStrategy());
    }

    public static boolean isUseBLERSSIStrategy() {
        BLERSSIStrategy ble = strategy == null ? null : strategy.getBleRSSIStrategy();
        return ble != null && ble.isOpenWifiAndBLESignalStrategy();
    }

    public static boolean isUseQCRSSIStrategy() {
        QCRSSIStrategy qc = strategy == null ? null : strategy.getQcRSSIStrategy();
        return qc != null && qc.isOpenQCSignalStrategy();
    }

    /**
     * The BLE RSSI strategy of the cloud, or an empty (switched off) one before it arrives.
     */
    public static BLERSSIStrategy getBLERSSIStrategy() {
        BLERSSIStrategy ble = strategy == null ? null : strategy.getBleRSSIStrategy();
        return ble == null ? new BLERSSIStrategy() : ble;
    }

    /**
     * The quick-connect RSSI strategy of the cloud, or an empty (switched off) one before it arrives.
     */
    public static QCRSSIStrategy getQCRSSIStrategy() {
        QCRSSIStrategy qc = strategy == null ? null : strategy.getQcRSSIStrategy();
        return qc == null ? new QCRSSIStrategy() : qc;
    }

    /** The cloud says BLE binds are user binds. */
    public static boolean isUserBind() {
        return strategy != null && Boolean.TRUE.equals(strategy.getBleIsUserBind());
    }

    /** The cloud says BLE binds are not user binds; false while that is unknown. */
    public static boolean isNotUserBind() {
        return strategy != null && Boolean.FALSE.equals(strategy.getBleIsUserBind());
    }

    public static int getIsUserBind() {
        return isUserBind() ? USER_BIND_YES : isNotUserBind() ? USER_BIND_NO : USER_BIND_UNKNOWN;
    }

    /**
     * Whether the search shows its dialogs; shown unless the strategy switches them off.
     */
    public static boolean isShowDialogs() {
        StrategyDto s = strategy == null ? null : strategy.getStrategy();
        return s == null || !Boolean.FALSE.equals(s.getShowDialogs());
    }

    /**
     * The network config part of the strategy: "ap" or "softap" (any case) is the soft AP mode,
     * anything else BLE.
     */
    public static class ConfigStrategy {
        private final StrategyDto dto;

        ConfigStrategy(StrategyDto dto) {
            this.dto = dto;
        }

        public ConfigMode getMode() {
            String nc = dto == null ? null : dto.getNetConfig();
            return "ap".equalsIgnoreCase(nc) || "softap".equalsIgnoreCase(nc) ? ConfigMode.SOFT_AP : ConfigMode.BLE;
        }

        public int getTimeout() {
            return dto == null ? 0 : dto.getTimeout();
        }
    }
}
