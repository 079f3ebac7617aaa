/*
 * Handles business type 143 data: the string is Base64-decoded and parsed as JSON into
 * PayloadData. When the result has a content object and a device id, its pairState goes to
 * CloudEventDispatcher.onDeviceCodeChanged. Empty input or an incomplete payload is logged and
 * dropped, and any exception from decoding or parsing is caught and logged as a warning.
 */
package com.galdarix.uhome.control.cloud.handler;

import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.handler.CloudUcomHandler;

public class MqttGenMsgDown143NotifyHandler extends CloudUcomHandler {

    @Override
    protected void handleData(String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                uSDKLogger.d("umesh pair:MqttGenMsgDown143NotifyHandler handleWork fail data:" + s);
                return;
            }

            // getBytes and new String use the platform default charset. Malformed Base64 makes
            // Base64.decode throw IllegalArgumentException, which the catch below logs.
            byte[] payloadByte = s.getBytes();
            final String payload = new String(Base64.decode(payloadByte, Base64.DEFAULT));
            PayloadData data = JSON.parseObject(payload, PayloadData.class);

            // A missing devId or content is rejected, but content without a pairState key still
            // passes and forwards the int default 0.
            if (data == null || data.content == null || TextUtils.isEmpty(data.devId)) {
                uSDKLogger.d("umesh pair:MqttGenMsgDown143NotifyHandler handleWork fail data:%s, json:%s, content: %s, devId:%s", payload, data,
                        data == null ? "null" : data.content, data == null ? "null" : data.devId);
                return;
            }

            uSDKLogger.d("umesh pair: notify %s, %d", data.devId, data.content.pairState);
            // Listeners receive devId and pairState through onDeviceRefreshed, queued under devId.
            CloudEventDispatcher.getInstance().onDeviceCodeChanged(data.devId, data.content.pairState);
        } catch (Exception e) {
            uSDKLogger.w("umesh pair:MqttGenMsgDown143NotifyHandler : Decode base64 data error. Error = %s", e.toString());
        }
    }

    @Override
    protected Integer getBizType() {
        return 143;
    }

    private static class PayloadData {

        @JSONField(name = "content")
        PayloadContent content;

        @JSONField(name = "devId")
        String devId;

        public String getDevId() {
            return devId;
        }

        public void setDevId(String devId) {
            this.devId = devId;
        }

        public PayloadContent getContent() {
            return content;
        }

        public void setContent(PayloadContent content) {
            this.content = content;
        }
    }

    /**
     * method is read from the JSON, but handleData only uses pairState.
     */
    private static class PayloadContent {

        @JSONField(name = "method")
        int method;

        @JSONField(name = "pairState")
        int pairState;

        public int getMethod() {
            return method;
        }

        public void setMethod(int method) {
            this.method = method;
        }

        public int getPairState() {
            return pairState;
        }

        public void setPairState(int pairState) {
            this.pairState = pairState;
        }
    }
}
