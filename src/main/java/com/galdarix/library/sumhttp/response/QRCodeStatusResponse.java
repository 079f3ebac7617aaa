/*
 * Reply that adds a QRCodeStatusDto payload to the retCode and retInfo inherited from
 * CommonResponse; toString prints all three.
 */
package com.galdarix.library.sumhttp.response;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.library.sumhttp.bean.dto.QRCodeStatusDto;

public class QRCodeStatusResponse extends CommonResponse {


    /**
     * Carries the JSON name payload, the same as the field name, and stays null until set.
     */
    @JSONField(name = "payload")
    private QRCodeStatusDto payload;

    public QRCodeStatusDto getPayload() {
        return payload;
    }

    public void setPayload(QRCodeStatusDto payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "QRCodeStatusResponse{" +
                "payload=" + payload +
                ", retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                '}';
    }
}
