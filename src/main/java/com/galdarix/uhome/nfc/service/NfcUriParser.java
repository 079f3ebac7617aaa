/*
 * Turns a URI string into an NFCInfo by reading its query parameters; fromUri parses the string,
 * filters the "c" value through isValidCode, and passes all five values to create.
 */
package com.galdarix.uhome.nfc.service;

import android.net.Uri;

import com.galdarix.uhome.nfc.service.entity.NFCInfo;

class NfcUriParser {
    private static final String VALID_PATTERN = "^[-_0-9A-Za-z]+$";

    /**
     * A parameter absent from the URI comes through as null; only "c" is checked, so "ab-1_Z" is
     * kept while "a b" or a 33-character value is replaced by null.
     */
    public static NFCInfo fromUri(String uriStr) {
        Uri uri = Uri.parse(uriStr);
        uri.getQueryParameter("untype");//暂时没用
        String serialNumber = uri.getQueryParameter("nsn");
        String mac = uri.getQueryParameter("mac");
        String productCode = uri.getQueryParameter("model");
        String hwProductID = uri.getQueryParameter("hwp");
        String custom = uri.getQueryParameter("c");
        if (!isValidCode(custom)) {
            custom = null;
        }
        return create(serialNumber, mac, productCode, hwProductID, custom);
    }

    /**
     * The 32-character limit is checked before the regex; the pattern's + also rejects the empty
     * string, so "" returns false.
     */
    protected static boolean isValidCode(String code) {
        if (code == null) {
            return false;
        }

        if (code.length() > 32) {
            return false;
        }

        if (!code.matches(VALID_PATTERN)) {
            return false;
        }

        return true;
    }

    /**
     * Copies each argument unchanged through the NFCInfo setters; deviceID is never set here, so
     * it stays null.
     */
    public static NFCInfo create(String serialNumber, String mac, String productCode, String hwProductID, String custom) {
        NFCInfo nfcInfo = new NFCInfo();
        nfcInfo.setNFCSerialNumber(serialNumber);
        nfcInfo.setMAC(mac);
        nfcInfo.setProductCode(productCode);
        nfcInfo.setHwProductID(hwProductID);
        nfcInfo.setCustom(custom);
        return nfcInfo;
    }
}
