package com.galdarix.uhome.upprivacy.privacy.model;

import java.util.List;

/**
 * Gson target for the "PrivacyPolicy" module config: the texts of the launch privacy dialog and of
 * the retention dialog shown after a first refusal, the agreement links, and the policy version.
 */
public class PrivacyData {
    private String version;

    private String title;

    private String content;

    private String retentionTitle;

    private String retentionContent;

    private List<NewestPrivacyData.AgreementLink> agreementList;

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRetentionTitle() {
        return retentionTitle;
    }

    public String getRetentionContent() {
        return retentionContent;
    }

    public List<NewestPrivacyData.AgreementLink> getAgreementList() {
        return agreementList;
    }
}
