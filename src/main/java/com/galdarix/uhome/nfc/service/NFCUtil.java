/*
 * Validates NFC input before calling HttpHelper and turns its listener results into ICallback
 * outcomes. parseNFCTagData turns an NDEF record string into NFCInfo, requires a serial number,
 * then looks the tag up; updateNFCDeviceInfo checks required fields and posts an update. Local
 * validation failures use code -10001, while remote failures pass on the code and message from
 * HttpHelper.
 */
package com.galdarix.uhome.nfc.service;

import android.text.TextUtils;

import com.galdarix.uhome.nfc.service.entity.NFCInfo;
import com.galdarix.uhome.nfc.service.entity.NFCInfoResp;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public class NFCUtil {

    private static final int ERROR_CODE_PARAMS = -10001;

    /**
     * @param ndefRecord : nfc ndef record str
     * @param resultCallback
     */
    public static void parseNFCTagData(String ndefRecord, ICallback<NFCInfo> resultCallback) {
        if (TextUtils.isEmpty(ndefRecord)) {
            resultCallback.onFailure(uSDKError.newError(ERROR_CODE_PARAMS, "ndefRecord is required!"));
            return;
        }

        NFCInfo info = NfcUriParser.fromUri(ndefRecord);

        if (TextUtils.isEmpty(info.getNFCSerialNumber())) {
            resultCallback.onFailure(uSDKError.newError(ERROR_CODE_PARAMS, "NFCSerialNumber is required!"));
            return;
        }

        HttpHelper.getNfc(info, response -> {
            NFCInfo result = NFCInfoResp.of(response);
            // The custom field comes from the locally parsed tag, not the server reply, and is
            // copied onto the result before the callback fires.
            result.setCustom(info.getCustom());
            resultCallback.onSuccess(result);
        }, (code, msg) -> resultCallback.onFailure(uSDKError.newError(code, msg)));
    }

    /**
     * deprecated 不要使用了
     */
    @Deprecated
    public static void updateNFCDeviceInfo(NFCInfo nfcInfo, ICallback<Void> resultCallback) {
        String errorMessage = null;

        // Checks run in order and only the first missing field is reported: an NFCInfo lacking
        // both deviceID and productCode fails with deviceID is required!.
        if (nfcInfo == null)
            errorMessage = "NFCInfo is required!";
        else if (TextUtils.isEmpty(nfcInfo.getDeviceID()))
            errorMessage = "deviceID is required!";
        else if (TextUtils.isEmpty(nfcInfo.getNFCSerialNumber()))
            errorMessage = "NFCSerialNumber is required!";
        else if (TextUtils.isEmpty(nfcInfo.getProductCode()))
            errorMessage = "productCode is required!";

        if (errorMessage != null) {
            resultCallback.onFailure(uSDKError.newError(ERROR_CODE_PARAMS, errorMessage));
            return;
        }

        HttpHelper.updateNfc(nfcInfo, resultCallback::onSuccess, (code, msg) -> resultCallback.onFailure(uSDKError.newError(code, msg)));
    }
}
