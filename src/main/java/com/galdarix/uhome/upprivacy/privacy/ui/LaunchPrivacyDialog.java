/*
 * Supplies the launch dialog's title and body to PrivacyDialog from a PrivacyData config. Each
 * agreement name is appended on its own line as a tappable span that opens CommonWebActivity with
 * that agreement's URL. A null config gives an empty title and body.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galdarix.uhome.upprivacy.CommonWebActivity;
import com.galdarix.uhome.upprivacy.privacy.model.NewestPrivacyData;
import com.galdarix.uhome.upprivacy.privacy.model.PrivacyData;

import java.util.List;

/**
 * 首次启动时请用户同意隐私政策的弹框，文案和协议链接来自PrivacyPolicy配置。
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
        if (data == null) {
            return "";
        }
        // 协议名称各占一行，点击打开协议页面
        SpannableStringBuilder spanStr = new SpannableStringBuilder(data.getContent());
        List<NewestPrivacyData.AgreementLink> agreementList = data.getAgreementList();
        if (agreementList != null) {
            for (NewestPrivacyData.AgreementLink agreementLink : agreementList) {
                spanStr.append("\n");
                // start is taken after the newline, so the span covers only the name. Example: a
                // 10-character content plus the newline gives start 11, and the span runs to the
                // end of the name.
                int start = spanStr.length();
                spanStr.append(agreementLink.getAgreementLinkName());
                String linkUrl = agreementLink.getAgreementLinkUrl();
                // Taps reach this span only because PrivacyDialog sets LinkMovementMethod on the
                // content TextView.
                spanStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent in = new Intent(getContext(), CommonWebActivity.class);
                        in.putExtra("url", linkUrl);
                        getContext().startActivity(in);
                    }
                }, start, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanStr;
    }
}
