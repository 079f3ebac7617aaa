/*
 * Abstraction over file-system operations, with paths given as strings except in copy, which takes
 * File objects; calcMd5, unzip and copy declare IOException.
 */
package com.galdarix.uhome.uplus.resource.delegate.system;

import java.io.File;
import java.io.IOException;

/**
 * 资源服务使用的文件操作。
 */
public interface FileDelegate {
    boolean exists(String path);

    boolean delete(String path);

    String[] listSubPaths(String path);

    String getFilename(String path);

    String calcMd5(String path) throws IOException;

    /**
     * 解压 zip 文件到目标目录, 返回目录路径。
     */
    String unzip(String zipPath, String targetDir) throws IOException;

    boolean copy(File src, File dest) throws IOException;
}
