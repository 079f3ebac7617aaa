package com.galdarix.uhome.upprivacy.privacy.ui;

import android.content.Context;

import com.galdarix.uhome.upprivacy.privacy.model.PrivacyData;

/**
 * 首次启动时请用户同意隐私政策的弹框，文案来自PrivacyPolicy配置。
 */
public class LaunchPrivacyDialog extends PrivacyDialog {
    private final PrivacyData data;

    public LaunchPrivacyDialog(Context context, PrivacyData data) {
        super(context);
        this.data = data;
    }

    @Override
    protected CharSequence getTitleText() {
        return data == null ? "" : data.getTitle();
    }

    @Override
    protected CharSequence getContentText() {
        return data == null ? "" : data.getContent();
    }
}
