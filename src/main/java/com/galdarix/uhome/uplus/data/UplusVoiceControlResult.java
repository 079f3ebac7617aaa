package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.business.voice.CandidateDeviceResultFinal;

/**
 * 语音控制接口返回结果.
 */

public class UplusVoiceControlResult extends UplusResult {
    
    /**
     * Kept apart from the retCode and data pair; it is the only field toString prints.
     */
    private String intentResult;
    /** 错误码. */
    private String retCode = null;
    /** 返回数据. */
    private CandidateDeviceResultFinal data = null;

    public String getIntentResult() {
        return intentResult;
    }

    public void setIntentResult(String intentResult) {
        this.intentResult = intentResult;
    }

    /**
     * 获取 错误码.
     *
     * @return the  错误码
     */
    public String getRetCode() {
        return retCode;
    }

    /**
     * 设置 错误码.
     *
     * @param retCode  错误码
     */
    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    /**
     * 获取 返回数据.
     *
     * @return the  返回数据
     */
    public CandidateDeviceResultFinal getData() {
        return data;
    }

    /**
     * 设置 返回数据.
     *
     * @param data  返回数据
     */
    public void setData(CandidateDeviceResultFinal data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints only intentResult under the label HDVoiceControl; retCode and data are left out
        // of the output.
        return "HDVoiceControl{" +
                "intentResult='" + intentResult + '\'' +
                '}';
    }
}
