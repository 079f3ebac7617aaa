/*
 * Notifies the host once the user agrees to the privacy policy.
 */
package com.galdarix.uhome.upprivacy.privacy;

/**
 * 用户同意隐私政策时通知宿主
 */
public interface PrivacyCallBack {
    void notifyUserAgreePrivacy();
}
