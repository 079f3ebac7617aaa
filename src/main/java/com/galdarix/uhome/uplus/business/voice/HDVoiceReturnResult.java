package com.galdarix.uhome.uplus.business.voice;

import com.galdarix.uhome.uplus.data.HDBaseResult;

/**
 * Reply of the app server to a spoken command: its retCode and retInfo and, for retCode 62005,
 * the devices the command could mean.
 */
public class HDVoiceReturnResult extends HDBaseResult {

    private String retCode;
    private String retInfo;
    private CandidateDeviceResultFinal data;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    public CandidateDeviceResultFinal getData() {
        return data;
    }

    public void setData(CandidateDeviceResultFinal data) {
        this.data = data;
    }
}
