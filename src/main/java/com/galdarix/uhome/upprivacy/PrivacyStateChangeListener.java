/*
 * Receives the new acceptance state whenever the user's privacy-policy consent changes.
 */
package com.galdarix.uhome.upprivacy;

/**
 * 隐私政策同意状态变化的监听
 */
public interface PrivacyStateChangeListener {
    void onPrivacyStateChange(boolean isAccept);
}
