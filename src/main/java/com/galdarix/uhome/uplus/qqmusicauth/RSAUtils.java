/*
 * Parses Base64-encoded RSA keys and uses them for SHA256withRSA signing and verification, and for
 * PKCS#1 v1.5 encryption and decryption. Private keys are read as PKCS#8 and public keys as X.509
 * specs. Each method decodes its key string, builds the key through getKeyFactory, and then runs a
 * Signature or Cipher. Encryption and decryption split the input into fixed-size chunks and join
 * the per-chunk results, so output of encryptByPublicKey pairs with decryptByPrivateKey under the
 * matching key pair. Failures propagate to the caller as exceptions.
 */
package com.galdarix.uhome.uplus.qqmusicauth;

import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    public static final String KEY_ALGORITHM = "RSA";

    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    private static final String CIHPER_KEY = "RSA/ECB/PKCS1Padding";

    /**
     * PKCS#1 v1.5 padding takes 11 bytes, so a 1024-bit (128-byte) key can encrypt at most 128 -
     * 11 = 117 bytes per block.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * A 1024-bit key yields 128-byte ciphertext blocks; both block constants assume that key size.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * 用私钥对信息生成数字签名
     *
     * @param data         待签名数据
     * @param privateKeyStr 私钥
     * @return 返回签名信息
     * @throws Exception
     */
    public static String sign(byte[] data, String privateKeyStr) throws Exception {

        //	解码由base64编码的私钥
        byte[] keyBytes = Base64.decode(privateKeyStr,Base64.DEFAULT);
        //	构造PKCS8EncodedKeySpec对象
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        //	KEY_ALGORITHM 指定的加密算法
        KeyFactory keyFactory = getKeyFactory();
        //	取私钥匙对象
        PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        //	用私钥对信息生成数字签名
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(priKey);
        signature.update(data);

        // Base64.DEFAULT inserts line breaks, so the returned signature string contains newlines.
        return Base64.encodeToString(signature.sign(), Base64.DEFAULT);
    }

    private static KeyFactory getKeyFactory() throws Exception {
        // Below Android P the "BC" provider is requested by name; from P on, the platform default
        // provider is used.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.P){
            return KeyFactory.getInstance(KEY_ALGORITHM,"BC");
        }else {
            return KeyFactory.getInstance(KEY_ALGORITHM);
        }

    }

    /**
     * 校验数字签名
     *
     * @param data      被签名数据
     * @param publicKeyStr 公钥
     * @param sign      数字签名
     * @return 校验成功返回true 失败返回false
     * @throws Exception
     */
    public static boolean verify(byte[] data, String publicKeyStr, String sign)
            throws Exception {

        //	解码由base64编码的公钥
        byte[] keyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT);

        //	构造X509EncodedKeySpec对象
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

        //	KEY_ALGORITHM 指定的加密算法
        KeyFactory keyFactory = getKeyFactory();

        //	取公钥匙对象
        PublicKey pubKey = keyFactory.generatePublic(keySpec);

        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(pubKey);
        signature.update(data);

        //	验证签名是否正常
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }


    //私钥解密

    /**
     * @param resultData    加密数据
     * @param sKey 私钥
     */
    public static byte[] decryptByPrivateKey(byte[] resultData, String sKey) throws Exception {
        //对密钥进行Base64解码
        byte[] keyBytes = Base64.decode(sKey, Base64.DEFAULT);

        //取得私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = getKeyFactory();
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);

        //对数据解密
        Cipher cipher = Cipher.getInstance(CIHPER_KEY);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        // Empty input skips the loop and returns an empty array.
        int inputLen = resultData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            // Example: 300 bytes of ciphertext are cut at offsets 0, 128 and 256 into chunks of
            // 128, 128 and 44 bytes, each decrypted on its own.
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                // Each doFinal call resets the cipher, so the same initialized cipher handles
                // every chunk independently.
                cache = cipher.doFinal(resultData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(resultData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the chunk count rather than from the bytes written,
            // because decrypted output is shorter than its input.
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    //公钥加密

    /**
     * @param data    待加密数据
     * @param pKey 公钥
     */
    public static byte[] encryptByPublicKey(byte[] data, String pKey) throws Exception {
        byte[] keyBytes = Base64.decode(pKey, Base64.DEFAULT);
        //	构造X509EncodedKeySpec对象
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = getKeyFactory();
        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        //数据加密
        Cipher cipher = Cipher.getInstance(CIHPER_KEY);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            // Example: 250 bytes of plaintext become chunks of 117, 117 and 16 bytes; with a
            // 1024-bit key each yields a 128-byte block, giving 384 bytes in total.
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

}
