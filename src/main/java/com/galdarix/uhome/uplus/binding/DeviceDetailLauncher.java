/*
 * Builds the device-detail page address by filling six query values into a fixed template, then
 * hands it to VirtualDomain for navigation. isOwner becomes "1" or "0", showClean is always "0"
 * and bindSuccess is always "1".
 */
package com.galdarix.uhome.uplus.binding;

import com.galdarix.uhome.vdn.VirtualDomain;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 跳转设备详情页
 */
public class DeviceDetailLauncher {

    /**
     * The placeholders, in order, are deviceId, typeId, isOwner, showClean, warrantyCardUrl and
     * bindSuccess, and every format call must pass its arguments in that order.
     */
    private static final String URL_TEMPLATE = "http://uplus.galdarix" +
            ".com/uplusapp/DeviceList/DetailView.html?deviceId=%s&typeId" +
            "=%s&isOwner=%s&showClean=%s&warrantyCardUrl=%s&bindSuccess=%s";



    /**
     * 跳转设备详情页
     * @param deviceId 设备id
     * @param typeId 产品型号
     * @param isOwner 是否拥有者
     */
    public static void launch(String deviceId, String typeId, boolean isOwner) {
        // deviceId and typeId are inserted unencoded, and the warranty slot is left empty.
        String url = String.format(URL_TEMPLATE
                , deviceId,typeId,isOwner?"1":"0","0","","1");
        VirtualDomain.getInstance().goToPage(url);
    }

    /**
     * 跳转设备详情页, with the warranty card page the bind found for the device
     */
    public static void launch(String deviceId, String typeId, boolean isOwner, String warrantyCardUrl) {
        // A null warrantyCardUrl leaves the slot empty. Otherwise the value is percent-encoded so
        // its own separators do not split the outer query; for example a=1&b=2 becomes
        // a%3D1%26b%3D2.
        String url = String.format(URL_TEMPLATE
                , deviceId, typeId, isOwner ? "1" : "0", "0", warrantyCardUrl == null ? "" : encodeParam(warrantyCardUrl), "1");
        VirtualDomain.getInstance().goToPage(url);
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every runtime to support UTF-8, so this raw-value fallback is not
            // expected to run.
            return value;
        }
    }
}
