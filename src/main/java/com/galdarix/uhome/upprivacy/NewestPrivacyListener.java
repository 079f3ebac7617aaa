/*
 * Reports the outcome of the newest-policy check: no new policy, or the user agreed or disagreed
 * in its dialog.
 */
package com.galdarix.uhome.upprivacy;

/**
 * 最新隐私政策检查结果和用户在最新政策弹窗上的选择
 */
public interface NewestPrivacyListener {
    void noNewestPrivacy();

    void onAgreeClick();

    void onDisAgreeClick();
}
