/*
 * Reply that adds a ServiceDeviceFindResultDto payload to the inherited retCode and retInfo, with
 * a toString that prints all three.
 */
package com.galdarix.library.sumhttp.response;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.library.sumhttp.bean.dto.ServiceDeviceFindResultDto;

public class ServiceDeviceFindResultResponse extends CommonResponse {

    /**
     * Carries the JSON name payload; the field holds null until set, so readers must check it
     * before use.
     */
    @JSONField(name = "payload")
    private ServiceDeviceFindResultDto payload;

    public ServiceDeviceFindResultDto getPayload() {
        return payload;
    }

    public void setPayload(ServiceDeviceFindResultDto payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "ServiceDeviceFindResultResponse{" +
                "payload=" + payload +
                ", retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                '}';
    }
}
