/*
 * Holds the thirteen values that fill the customer-service URL template. Every field starts as an
 * empty string rather than null, and the entrance activity overwrites only userId, mainSiteToken
 * and phoneNum.
 */
package com.galdarix.uhome.uplus.cms.presentation.xiaoneng;

public class KeFuInitData {
    public String settingid = "";
    public String settingname = "";
    public String productionKey = "";
    public String productionSecret = "";
    public String productionCode = "";
    public String faqId = "";
    public String phoneNum = "";
    public String userId = "";
    public String mainSiteToken = "";
    public String erpParam = "";
    public String matchstr = "";
    public String startPageTitle = "";
    public String startPageUrl = "";
}
