/*
 * Supplies the retention dialog's title and body from the PrivacyData given at construction, with
 * empty text for both when no data was passed.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import android.content.Context;

import com.galdarix.uhome.upprivacy.privacy.model.PrivacyData;

/**
 * 用户第一次不同意后再次请求同意的挽留弹框，文案来自PrivacyPolicy配置。
 */
public class RetentionPrivacyDialog extends PrivacyDialog {
    private final PrivacyData data;

    public RetentionPrivacyDialog(Context context, PrivacyData data) {
        super(context);
        this.data = data;
    }

    @Override
    protected CharSequence getTitleText() {
        // A null data gives an empty title instead of failing.
        return data == null ? "" : data.getRetentionTitle();
    }

    @Override
    protected CharSequence getContentText() {
        return data == null ? "" : data.getRetentionContent();
    }
}
