/*
 * Implements the file contract directly on java.io. Paths become File objects, directories are
 * removed recursively and hashes are computed by streaming through MessageDigest. Zip archives are
 * extracted entry by entry, with a check that keeps each entry inside the target directory. Every
 * stream these methods open is closed before they return, and no state is kept between calls.
 */
package com.galdarix.uhome.uplus.resource.delegate.system.impl;

import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 基于 java.io 的文件操作: 删除(含目录)、列目录、MD5、解压与复制。
 */
public class UpResourceFileDelegate implements FileDelegate {

    @Override
    public boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    @Override
    public boolean delete(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    /**
     * Works depth-first: children go before their parent because File.delete fails on a non-empty
     * directory. A path that is already gone counts as deleted.
     */
    private boolean deleteFile(File file) {
        if (!file.exists()) {
            return true;
        }
        // listFiles returns null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Only the deletion of this file or directory decides the result; a child that cannot be
        // removed shows up as the parent failing to delete.
        return file.delete();
    }

    @Override
    public String[] listSubPaths(String path) {
        if (path == null) {
            return new String[0];
        }
        File[] children = new File(path).listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, so callers
        // always get an array, empty in that case.
        if (children == null) {
            return new String[0];
        }
        String[] paths = new String[children.length];
        for (int i = 0; i < children.length; i++) {
            paths[i] = children[i].getAbsolutePath();
        }
        return paths;
    }

    @Override
    public String getFilename(String path) {
        return path == null ? null : new File(path).getName();
    }

    @Override
    public String calcMd5(String path) throws IOException {
        // A missing file surfaces as FileNotFoundException, which is an IOException.
        try (InputStream in = new FileInputStream(path)) {
            return calcHash(in, "MD5");
        }
    }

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
            // Wrapped so callers handle one exception type; an unknown algorithm name comes out as
            // an IOException.
            throw new IOException(e);
        }
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            digest.update(buffer, 0, len);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Writes two lowercase hex digits per byte, so MD5's 16 bytes give 32 characters; a
            // byte of -1 formats as ff.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Override
    public String unzip(String zipPath, String targetDir) throws IOException {
        File target = new File(targetDir);
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("Cannot create " + targetDir);
        }
        // The trailing separator stops a sibling directory such as res2 from passing the prefix
        // test for res.
        String canonicalTarget = target.getCanonicalPath() + File.separator;
        boolean anyEntry = false;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                // Set on the first entry. A stream that yields no entry at all, whether it is an
                // empty archive or not a zip, is rejected after the loop.
                anyEntry = true;
                File out = new File(target, entry.getName());
                // 拒绝跳出目标目录的条目
                if (!out.getCanonicalPath().startsWith(canonicalTarget)) {
                    throw new IOException("Bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created here because an archive may list a file without a separate
                // directory entry for its folder.
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int len;
                    // zin.read returns -1 at the end of the current entry, not of the whole
                    // archive, so this loop copies exactly one entry.
                    while ((len = zin.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            }
        }
        // Checked only after the loop, so the target directory may already exist when this throws.
        if (!anyEntry) {
            throw new IOException("Not a zip file: " + zipPath);
        }
        // Returns the absolute form of targetDir, not the canonical form used for the entry check.
        return target.getAbsolutePath();
    }

    @Override
    public boolean copy(File src, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing dest is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        // Success is reported only here, and every failure throws before this point, so the method
        // never returns false.
        return true;
    }
}
