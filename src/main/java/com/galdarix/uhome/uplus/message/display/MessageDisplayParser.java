/*
 * Wraps a PushMessage that has a view section, so a dialog can read its title, content and buttons
 * and run the pressed one. excuteBtn runs the BtnFunc registered for the msgName, or DefaultFunc
 * when none is registered, and passes the button's callId. DefaultFunc acts on each extData
 * section whose callId matches, or on every section when callId is -1. It opens the page URL with
 * encoded query parameters in a web view, sends a command to a cached device, and logs the api
 * section. Toasts and page launches use the Context stored by the latest constructor.
 */
package com.galdarix.uhome.uplus.message.display;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.CommonUtils;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class MessageDisplayParser {
    /**
     * Static and overwritten by each new parser, and null until the first parser is built.
     * DefaultFunc reads this field rather than the Context passed to excute, even when
     * CommonBroadcastReceiver created it.
     */
    private static Context context;
    private PushMessage.BodyBean.ViewBean viewBean;
    private PushMessage message;

    public MessageDisplayParser(Context context, PushMessage message) throws Exception {

        MessageDisplayParser.context = context;
        this.message = message;
        // Rejecting view-less messages here lets every getter read viewBean without a check.
        if (message.getBody() == null || message.getBody().getView() == null) {
            throw new Exception("PushMessage not content View");
        }
        viewBean = message.getBody().getView();
    }

    public String getTitle() {
        return viewBean.getTitle();
    }

    public String getContent() {
        return viewBean.getContent();
    }

    public int getBtnSize() {
        // A null button list counts as zero buttons.
        return viewBean.getBtns() == null ? 0 : viewBean.getBtns().size();
    }

    public String getBtnText(int idx) {
        String btnText = null;
        // Gives null when idx is not below the count. For example, with 2 buttons, idx 2 gives
        // null.
        if (getBtnSize() >= 1 && idx < getBtnSize()) {
            btnText = viewBean.getBtns().get(idx).getText();
        }
        return btnText;
    }

    public void excuteBtn(int idx) {
        if (getBtnSize() >= 1 && idx < getBtnSize()) {
            // 需要跳转，并传递跳转参数
            PushMessage.BodyBean.ExtDataBean extDataBean = message.getBody().getExtData();
            // Without extData the press does nothing, even when a handler is registered.
            if (null != extDataBean) {
                int callId = viewBean.getBtns().get(idx).getCallId();
                String msgName = message.getMsgName();
                BtnFunc btnFunc = CommonMessageConsignee.getInstance().getAction(msgName);
                if (btnFunc == null) {
                    btnFunc = new DefaultFunc();
                }
                btnFunc.excute(context, this.message, callId);
            }
        }

    }

    /**
     * use default BtnFunc impl
     */
    static class DefaultFunc implements BtnFunc {

        @Override
        public void excute(Context context, PushMessage message, int callId) {
            // Checked again because callers such as CommonBroadcastReceiver pass messages that
            // never went through this class's constructor.
            if (message.getBody() == null || message.getBody().getExtData() == null) {
                Log.logger().warn("message body or extdata is empty");
                return;
            }
            PushMessage.BodyBean.ExtDataBean extDataBean = message.getBody().getExtData();
            // All three sections are tried in turn, and each applies its own callId test.
            execUrl(extDataBean.getPage(), callId);
            execDevControl(extDataBean.getDevControl(), callId);
            execApi(extDataBean.getApi(), callId);
        }

        /**
         * 执行加载url
         */
        private void execUrl(PushMessage.BodyBean.ExtDataBean.PageBean pageBean, int callId) {
            if (pageBean == null) {
                return;
            }

            // Example: a page with callId 1 runs for callId 1 or -1, and not for 0.
            if ((pageBean.getCallId() == callId || callId == -1)) {

                try {
                    doJumpUrl(pageBean);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 执行设备命令
         */
        private void execDevControl(PushMessage.BodyBean.ExtDataBean.DevControlBean control,
                                    int callId) {

            if ((control != null)
                    && (control.getCallId() == callId || callId == -1)) {
                String deviceMac = control.getDeviceId();
                DeviceInfo findDevice = null;
                UpLegacyDevice upDevice = null;
                try {
                    // blockingSingle waits for the cached entry for the pushed deviceId. Any
                    // exception shows the not-found toast and stops.
                    findDevice = DeviceInjection.provideGetCachedDeviceInfo()
                            .executeUseCase(deviceMac)
                            .blockingSingle();
                } catch (Exception e) {
                    Log.logger().error("execDevControl: cannot get cached DeviceInfo.");
                    new MToast(context, "未发现设备");
                    return;
                }
                if (findDevice != null) {
                    upDevice = findDevice.getDevice();
                }

                if (upDevice == null) {
                    Log.logger().warn("not found device {}", deviceMac);
                    new MToast(context, "未发现设备");
                } else {
                    // With no group name, the command list is sent as pushed. With a group name,
                    // empty values are first filled from the device's current attributes.
                    if (TextUtils.isEmpty(control.getGroupName())) {
                        execDeviceOperation(upDevice, control.getGroupName(), control.getCmdList());
                    } else {
                        repairCmdList(upDevice, control.getCmdList());
                        execDeviceOperation(upDevice, control.getGroupName(), control.getCmdList());
                    }

                }

            }
        }

        /**
         * 用设备当前属性值补全推送命令中的空值
         */
        private void repairCmdList(UpLegacyDevice device, Map<String, String> pushCmdList) {
            // Only existing keys get new values, so the key set stays unchanged during the loop.
            // Example: {"power":""} with device attribute power "on" becomes {"power":"on"}. Keys
            // the device lacks, and values already set, are left as pushed.
            for (String key : pushCmdList.keySet()) {
                UpAttribute attribute = device.getAttributeByName(key);
                String value;
                if (attribute != null) {
                    value = attribute.value();
                } else {
                    continue;
                }

                if (TextUtils.isEmpty(pushCmdList.get(key))) {
                    pushCmdList.put(key, value);
                }
            }
        }

        /**
         * 执行设备操作
         */
        private void execDeviceOperation(final UpLegacyDevice device, String groupName,
                                         Map<String, String> exeCmdList) {
            device.execDeviceOperation(groupName,
                    exeCmdList,
                    new UpOperationCallback<UpStringResult>() {
                        @Override
                        public void invoke(UpStringResult upStringResult) {
                            // Only UpDeviceError.SUCCESS counts as success. Every other result
                            // shows the failure toast and logs the device id.
                            if (upStringResult.getError() == UpDeviceError.SUCCESS) {
                                new MToast(context,"设备响应成功");
                                Log.logger().info("device operation success device");
                            } else {
                                new MToast(context,"设备响应失败");
                                Log.logger()
                                        .warn("device operation fail mac {}, ret {}", device.deviceId(),
                                                upStringResult);
                            }
                        }
                    });
        }

        /**
         * 执行接口调用
         */
        private void execApi(PushMessage.BodyBean.ExtDataBean.ApiBean apiBean, int callId) {
            Log.logger().warn("support later");
        }

        public void doJumpUrl(PushMessage.BodyBean.ExtDataBean.PageBean page) throws UnsupportedEncodingException {
            Map<String, String> params = page.getParams();
            String url = page.getUrl();
            // Example: url "page.html?x=1" with params {a:"b c"} builds "&a=b+c". The url already
            // has '?', so the leading character stays '&', giving "page.html?x=1&a=b+c". Without a
            // '?', that character becomes '?'.
            if (params != null && params.size() > 0) {
                StringBuffer paramsBuffer = new StringBuffer();
                for (String key : params.keySet()) {
                    // upappinfo=1 is not forwarded itself. It is replaced by appid, appkey,
                    // appversion and clientid.
                    if ("upappinfo".equals(key) && "1".equals(params.get(key))) {
                        appendUpappinfoParams(paramsBuffer);
                    } else {
                        // Keys and values are URL-encoded. A null value becomes the text "null"
                        // through String.valueOf.
                        paramsBuffer.append("&" + URLEncoder.encode(key, "UTF-8") + "="
                                + URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                    }
                }
                if (paramsBuffer.length() > 0) {
                    // Every fragment starts with '&', so only the first one needs swapping for the
                    // right separator.
                    paramsBuffer.replace(0, 1, url.contains("?") ? "&" : "?");
                }
                url += paramsBuffer.toString();
            }
            WebParam webParam = new WebParam(false, true);
            webParam.setShowTitle(true);
            // Launches with the static context, not the one handed to excute.
            WebViewLauncher.getInstance().launchWebView(context, url, webParam);
        }

        /**
         * 将appid,appkey,version,clientid参数添加到paramsBuffer
         */
        private void appendUpappinfoParams(StringBuffer paramsBuffer) throws UnsupportedEncodingException {
            String appId = CommonUtils.getAppId(context);
            String appKey = CommonUtils.getAppKey(context);
            String appVersion = CommonUtils.getVersionName(context);
            String clientId = CommonUtils.getClentId(context);
            // Each value from CommonUtils is encoded in UTF-8, and the four are appended in this
            // fixed order.
            paramsBuffer.append("&appid=" + URLEncoder.encode(appId, "UTF-8"));
            paramsBuffer.append("&appkey=" + URLEncoder.encode(appKey, "UTF-8"));
            paramsBuffer.append("&appversion=" + URLEncoder.encode(appVersion, "UTF-8"));
            paramsBuffer.append("&clientid=" + URLEncoder.encode(clientId, "UTF-8"));
        }
    }
}
