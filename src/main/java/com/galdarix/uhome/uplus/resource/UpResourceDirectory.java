/*
 * Computes every on-disk path of the resource module from one root path and a type, name and
 * version. Its methods only build path strings; none of them creates a folder.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.io.File;

/**
 * 资源目录结构: 根目录下每种类型一个文件夹, 资源安装在 类型/名称@版本 下; 下载临时文件放在根目录的 temp 中。
 */
public class UpResourceDirectory {
    private static final String TEMP_DIR = "temp";

    private final String rootPath;
    private final FileDelegate fileDelegate;

    public UpResourceDirectory(String rootPath, FileDelegate fileDelegate) {
        this.rootPath = rootPath;
        this.fileDelegate = fileDelegate;
    }

    public FileDelegate getFileDelegate() {
        return fileDelegate;
    }

    public String getResourceRootFile() {
        return rootPath;
    }

    public String getResourceTempFile() {
        return new File(rootPath, TEMP_DIR).getAbsolutePath();
    }

    public String getResourceFileByType(UpResourceType type) {
        return new File(rootPath, type.getText()).getAbsolutePath();
    }

    public String getResourceFileByInfo(UpResourceInfo info) {
        return new File(new File(rootPath, info.getType()), info.getName() + "@" + info.getVersion()).getAbsolutePath();
    }

    public String getDownloadFileByInfo(UpResourceInfo info) {
        return new File(getResourceTempFile(), info.getType() + "@" + info.getName() + "@" + info.getVersion() + ".tmp").getAbsolutePath();
    }

    public UpResourceType getTypeByFileName(String fileName) {
        return UpResourceType.fromText(fileName);
    }
}
