/*
 * Builds the container user agent by reading the appended text from NebulaCommonManager on every
 * call, so a later setAppendUa applies to pages opened afterwards.
 */
package com.galdarix.uhome.nebula.core;

import android.text.TextUtils;

import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.galdarix.uhome.nebula.base.NebulaCommonManager;

/**
 * 容器UA：默认UA后追加应用配置的UA（NebulaCommonManager.getAppendUa）
 */
public class H5UaProviderImpl implements H5UaProvider {

    @Override
    public String getUa(String defaultUaStr) {
        String appendUa = NebulaCommonManager.getInstance().getAppendUa();
        if (TextUtils.isEmpty(appendUa)) {
            return defaultUaStr;
        }
        if (TextUtils.isEmpty(defaultUaStr)) {
            return appendUa;
        }
        // Example: default "X" with appended "Y" gives "X Y".
        return defaultUaStr + " " + appendUa;
    }
}
