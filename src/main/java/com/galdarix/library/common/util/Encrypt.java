package com.galdarix.library.common.util;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The type Encrypt help.
 */
public class Encrypt {
    private static final String CIPHER_ALGORITHM_FULL = "AES/CBC/PKCS5Padding";
    private static final String CIPHER_ALGORITHM_OTA = "AES/CBC/NoPadding";
    private static final String CIPHER_ALGORITHM = "AES";
    private static final char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Md 5 string.
     *
     * @param input the input
     * @return the string
     */
    public static String md5(String input) {
        return Encrypt.encrypt(input, "MD5");
    }

    /**
     * Sha 256 string.
     *
     * @param input the input
     * @return the string
     */
    public static String sha256(String input) {
        return Encrypt.encrypt(input, "SHA-256");
    }

    /**
     * Sha 256 string.
     *
     * @param input the input
     * @return the string
     */
    public static String sha256(byte[] input) {
        return Encrypt.encrypt(input, "SHA-256");
    }

    /**
     * Sha 1 return string type generate
     *
     * @param input the input
     * @return the string
     */
    public static String sha1(String input) {
        return Encrypt.encrypt(input, "SHA-1");
    }

    /**
     * Encrypt string.
     *
     * @param input     the input
     * @param algorithm the algorithm
     * @return the string
     */
    public static String encrypt(String input, String algorithm) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        return Encrypt.encrypt(
                input.getBytes(Charset.forName("utf-8")), algorithm);

    }

    /**
     * Sign string.
     *
     * @param file            the file
     * @param key             the key
     * @param keyAlg          the key alg
     * @param signatureLen    the signature len
     * @param signatureDigist the signature digist
     * @return the string
     */
    public static String sign(File file, String key, String keyAlg, int signatureLen, String signatureDigist) {
        byte[] rawBytes = FileUtils.readFileToByteArray(file);
        byte[] data = decipher(rawBytes, key, keyAlg);
        if (data != null && data.length != 0) {
            byte[] sigData = new byte[signatureLen];
            System.arraycopy(data, 0, sigData, 0, signatureLen);
            return Encrypt.encrypt(sigData, signatureDigist);
        } else {
            uSDKLogger.w("File decipher data is null or empty!");
            return null;
        }
    }

    /**
     * Decipher byte [ ].
     *
     * @param fileData the file data
     * @param key      the key
     * @param keyAlg   the key alg
     * @return the byte [ ]
     */
    public static byte[] decipher(byte[] fileData, String key, String keyAlg) {
        if (fileData != null && fileData.length != 0) {
            try {
                return decrypt(key, keyAlg, fileData);
            } catch (Exception e) {
                uSDKLogger.e("File decipher fail", e);
                return null;
            }
        } else {
            uSDKLogger.w("File decipher data is null or empty!");
            return null;
        }
    }

    /**
     * Encrypt string.
     *
     * @param input     the input
     * @param algorithm the algorithm
     * @return the string
     */
    public static String encrypt(byte[] input, String algorithm) {
        String hex = null;
        if (input == null || input.length == 0) {
            uSDKLogger.e("Encrypt null data");
            return null;
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(input);
            byte[] result = messageDigest.digest();
            hex = StringUtil.binary2Hex(result);
        } catch (NoSuchAlgorithmException e) {
            uSDKLogger.e("Encrypt error", e);
        }
        return hex;
    }

    /**
     * Encrypt string.
     *
     * @param input     the input
     * @param algorithm the algorithm
     * @return the lower-case hex of the first 16 digest bytes
     */
    public static String encrypt(ByteBuffer input, String algorithm) {
        if (input == null) {
            uSDKLogger.e("encrypt null data");
            return null;
        }

        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            uSDKLogger.e("encrypt error -> %s", e);
            return null;
        }
        messageDigest.update(input);
        byte[] datas = messageDigest.digest();
        char[] str = new char[32];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte byte0 = datas[i];
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str);
    }

    public static String aes(byte[] key, byte[] data, byte[] iv) {
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, CIPHER_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_FULL);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(data);
            return Base64Util.encode(encrypted);
        } catch (Exception e) {
            uSDKLogger.e("aes error,%s", e);
        }
        return null;
    }

    private static byte[] hex2Bytes(String hex) {
        if (StringUtil.isBlank(hex)) return new byte[0];
        byte[] bts = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++) {
            int position = i * 2;
            bts[i] = (byte) Integer.parseInt(hex.substring(position, position + 2), 16);
        }
        return bts;
    }

    private static byte[] decrypt(String password, String algorithm, byte[] content)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
        SecretKeySpec key = new SecretKeySpec(hex2Bytes(password), algorithm);
        byte[] iv = new byte[16];
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_OTA);
        cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
        return cipher.doFinal(content);
    }

    /**
     * 获取文件的MD5码
     *
     * @param file File
     * @return String
     */
    public static String fileMD5(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            return encrypt(byteBuffer, "MD5");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // any other failure also yields an empty result
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
