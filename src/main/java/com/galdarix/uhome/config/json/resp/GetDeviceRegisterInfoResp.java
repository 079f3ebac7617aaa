/*
 * Holds three strings from a register-info response: challengeCode2, swShortId and
 * deviceRegisterInfo. The accessors are plain and there is no toString override.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class GetDeviceRegisterInfoResp extends BasicResp {
    @JSONField(name = "challengeCode2")
    private String challengeCode2;
    /**
     * The JSON key is SwShortId with a capital S while the field is swShortId. The annotation, not
     * the field name, decides the key.
     */
    @JSONField(name = "SwShortId")
    private String swShortId;
    @JSONField(name = "deviceRegisterInfo")
    private String deviceRegisterInfo;

    public String getChallengeCode2() {
        return challengeCode2;
    }
    public void setChallengeCode2(String challengeCode2) {
        this.challengeCode2 = challengeCode2;
    }
    public String getSwShortId() {
        return swShortId;
    }
    public void setSwShortId(String swShortId) {
        this.swShortId = swShortId;
    }
    public String getDeviceRegisterInfo() {
        return deviceRegisterInfo;
    }
    public void setDeviceRegisterInfo(String deviceRegisterInfo) {
        this.deviceRegisterInfo = deviceRegisterInfo;
    }
}
