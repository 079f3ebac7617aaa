/*
 * Computes the SHA-1 fingerprint of the package's first signing certificate and compares it,
 * ignoring case, with a fixed release fingerprint. Any failure to read the certificate yields
 * null, which isSignVerify counts as a failed check.
 */
package com.galdarix.uhome.uplus.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.galdarix.uhome.uplus.log.Log;

import java.security.MessageDigest;

/**
 * 应用签名检查：安装包签名证书的SHA1须与发布证书的SHA1一致
 */
public class SignCheck {

    private static final String TAG = "SignCheck";

    /**
     * SHA1 fingerprint of the release signing certificate. It is not part of this tree, so no
     * signature matches it and the check refuses.
     */
    private static final String RELEASE_CERT_SHA1 = null;

    private final Context context;

    public SignCheck(Context context) {
        this.context = context;
    }

    /**
     * @return 签名与发布证书一致时为true
     */
    public boolean isSignVerify() {
        String sha1 = getCertificateSha1();
        Log.i(TAG, "cert sha1 = " + sha1);
        // The null test on sha1 stops an unreadable certificate from throwing here.
        return sha1 != null && sha1.equalsIgnoreCase(RELEASE_CERT_SHA1);
    }

    /**
     * @return 首个签名证书的SHA1（大写十六进制，以冒号分隔），取不到时为null
     */
    private String getCertificateSha1() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only signatures[0] is hashed, so a package signed with several certificates is
            // judged by its first certificate alone.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each of the 20 digest bytes becomes two upper-case hex digits, e.g. 0x0A as
                // "0A", joined by ':' into a 59-character string.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "get signature error", e);
            return null;
        }
    }
}
