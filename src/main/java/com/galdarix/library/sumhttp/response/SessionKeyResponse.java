/*
 * Reply that adds a SessionKeyInfoDto payload to the inherited retCode and retInfo; toString
 * prints all three.
 */
package com.galdarix.library.sumhttp.response;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.library.sumhttp.bean.dto.SessionKeyInfoDto;

public class SessionKeyResponse extends CommonResponse {
    /**
     * Carries the JSON name payload and holds null until set.
     */
    @JSONField(name = "payload")
    private SessionKeyInfoDto payload;

    public SessionKeyInfoDto getPayload() {
        return payload;
    }

    public void setPayload(SessionKeyInfoDto payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "SessionKeyResponse{" +
                "payload=" + payload +
                ", retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                '}';
    }
}
