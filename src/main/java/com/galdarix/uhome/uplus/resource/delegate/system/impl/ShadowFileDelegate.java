package com.galdarix.uhome.uplus.resource.delegate.system.impl;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 影子资源的文件操作: 另可计算任意流(如 assets 中的预置清单)的摘要。
 */
public class ShadowFileDelegate extends UpResourceFileDelegate {

    /**
     * 读完 in 并返回其摘要的小写十六进制串; 不关闭 in。
     *
     * @param algorithm 摘要算法, 如 "MD5"
     */
    public String calcHash(InputStream in, String algorithm) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            digest.update(buffer, 0, len);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
