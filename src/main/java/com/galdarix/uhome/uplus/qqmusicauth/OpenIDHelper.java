package com.galdarix.uhome.uplus.qqmusicauth;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The signed and encrypted strings of the QQ Music authorization. The app signs a nonce with its
 * private key and encrypts the request with QQ Music's public key; QQ Music's answer is encrypted
 * with the app's public key and carries QQ Music's signature of a nonce.
 */
public class OpenIDHelper {

    /**
     * The request: {"nonce", "sign" (the app's signature of the nonce), "callbackUrl"}, encrypted
     * with QQ Music's public key, as Base64 text; null when it cannot be made.
     */
    public static String getEncryptString(String nonce, String callbackUrl, String appPrivateKey, String qmPublicKey) {
        try {
            JSONObject request = new JSONObject();
            request.put("nonce", nonce);
            request.put("sign", RSAUtils.sign(nonce.getBytes(StandardCharsets.UTF_8), appPrivateKey));
            request.put("callbackUrl", callbackUrl);
            byte[] encrypted = RSAUtils.encryptByPublicKey(request.toString().getBytes(StandardCharsets.UTF_8), qmPublicKey);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * QQ Music's answer decrypted with the app's private key; null when it cannot be.
     */
    public static String decryptQQMEncryptString(String encryptString, String appPrivateKey) {
        try {
            byte[] data = Base64.decode(encryptString, Base64.DEFAULT);
            return new String(RSAUtils.decryptByPrivateKey(data, appPrivateKey), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether sign is QQ Music's signature of the nonce.
     */
    public static boolean checkQMSign(String sign, String nonce, String qmPublicKey) {
        try {
            return RSAUtils.verify(nonce.getBytes(StandardCharsets.UTF_8), qmPublicKey, sign);
        } catch (Exception e) {
            return false;
        }
    }
}
