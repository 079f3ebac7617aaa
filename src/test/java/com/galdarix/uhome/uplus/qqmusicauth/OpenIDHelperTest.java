/*
 * Runs the OpenIDHelper exchange end to end with two freshly generated RSA key pairs, one for the
 * app and one for the other party, each key held as a Base64 string of its standard encoding. The
 * first test builds a request with the app's private key and the other party's public key, opens
 * and verifies it with RSAUtils as the receiver would, then builds a signed, encrypted reply the
 * same way and reads it back through OpenIDHelper. The second test checks that a wrong nonce, a
 * wrong key, a malformed signature, a bad key or a null input yields false or null instead of an
 * exception.
 */
package com.galdarix.uhome.uplus.qqmusicauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed, encrypted exchange of the QQ Music authorization, on both sides' RSA keys. */
@RunWith(RobolectricTestRunner.class)
public class OpenIDHelperTest {

    private String appPrivate;
    private String appPublic;
    private String qmPrivate;
    private String qmPublic;

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024-bit keys keep generation quick. getEncoded gives PKCS#8 for the private keys and
        // X.509 for the public keys, and the helpers take those forms as Base64 text.
        generator.initialize(1024);
        KeyPair app = generator.generateKeyPair();
        KeyPair qm = generator.generateKeyPair();
        // NO_WRAP leaves out line breaks, so each key is a single Base64 string.
        appPrivate = Base64.encodeToString(app.getPrivate().getEncoded(), Base64.NO_WRAP);
        appPublic = Base64.encodeToString(app.getPublic().getEncoded(), Base64.NO_WRAP);
        qmPrivate = Base64.encodeToString(qm.getPrivate().getEncoded(), Base64.NO_WRAP);
        qmPublic = Base64.encodeToString(qm.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    @Test
    public void requestReachesQqMusicSignedAndItsAnswerIsReadAndChecked() throws Exception {
        // The first argument is what the app signs. The receiving side checks the signature
        // against the UTF-8 bytes of "1700000000000", and the second argument comes back as
        // callbackUrl once the request is decrypted with the other party's private key.
        String request = OpenIDHelper.getEncryptString("1700000000000", "uplus://qqmusic/callback", appPrivate, qmPublic);

        // QQ Music's side: decrypt with its key, check the app's signature of the nonce.
        JSONObject received = new JSONObject(new String(RSAUtils.decryptByPrivateKey(
                Base64.decode(request, Base64.DEFAULT), qmPrivate), StandardCharsets.UTF_8));
        assertEquals("uplus://qqmusic/callback", received.getString("callbackUrl"));
        assertTrue(RSAUtils.verify("1700000000000".getBytes(StandardCharsets.UTF_8), appPublic, received.getString("sign")));

        // Its answer: encrypted for the app, with its own signature of a nonce.
        String sign = RSAUtils.sign("n2".getBytes(StandardCharsets.UTF_8), qmPrivate);
        String answer = new JSONObject().put("nonce", "n2").put("sign", sign).put("openId", "o1").toString();
        String encrypted = Base64.encodeToString(RSAUtils.encryptByPublicKey(
                answer.getBytes(StandardCharsets.UTF_8), appPublic), Base64.NO_WRAP);

        // decryptQQMEncryptString opens the reply with the app's private key and returns the JSON
        // text, from which openId, sign and nonce are read.
        JSONObject read = new JSONObject(OpenIDHelper.decryptQQMEncryptString(encrypted, appPrivate));
        assertEquals("o1", read.getString("openId"));
        // checkQMSign takes the signature, the nonce and the signer's public key, and verifies the
        // signature over the nonce.
        assertTrue(OpenIDHelper.checkQMSign(read.getString("sign"), read.getString("nonce"), qmPublic));
    }

    @Test
    public void forgedOrUnreadableAnswersAreRefused() throws Exception {
        String sign = RSAUtils.sign("n2".getBytes(StandardCharsets.UTF_8), qmPrivate);
        // Here the signature is valid but covers "n2", not "n3", so the check fails. The next line
        // fails for a different reason: the key pair is wrong.
        assertFalse(OpenIDHelper.checkQMSign(sign, "n3", qmPublic));
        assertFalse(OpenIDHelper.checkQMSign(sign, "n2", appPublic));
        // Text that is not a signature returns false instead of throwing.
        assertFalse(OpenIDHelper.checkQMSign("not a signature", "n2", qmPublic));

        String answer = Base64.encodeToString(RSAUtils.encryptByPublicKey(
                "{}".getBytes(StandardCharsets.UTF_8), appPublic), Base64.NO_WRAP);
        // A key string that cannot be parsed makes decryption return null, and so does a null
        // ciphertext. The request builder likewise returns null for a bad private key.
        assertNull(OpenIDHelper.decryptQQMEncryptString(answer, "bad key"));
        assertNull(OpenIDHelper.decryptQQMEncryptString(null, appPrivate));
        assertNull(OpenIDHelper.getEncryptString("n", "u", "bad key", qmPublic));
    }
}
