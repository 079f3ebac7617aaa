/*
 * Lets the container load pages from local files: contains and getResource both map a URL through
 * toLocalFile and succeed only for an existing regular file.
 */
package com.galdarix.uhome.nebula.core;

import android.net.Uri;

import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.galdarix.uhome.nebula.base.NebulaLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 本地资源提供者：启动器把已安装资源的页面地址写成虚拟域名加本地文件地址
 * （https://virtual.app.example/file:///...），这里把这类地址映射回本地文件
 */
public class ResProvider implements H5ResProvider {

    static final String VIRTUAL_HOST = "https://virtual.app.example/";

    @Override
    public boolean contains(String url) {
        File file = toLocalFile(url);
        return file != null && file.isFile();
    }

    @Override
    public InputStream getResource(String url) {
        File file = toLocalFile(url);
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // Returns an open stream that this class never closes.
            return new FileInputStream(file);
        } catch (Exception e) {
            NebulaLog.logger().error("ResProvider getResource error, url={}", url, e);
            return null;
        }
    }

    private File toLocalFile(String url) {
        if (url == null || !url.startsWith(VIRTUAL_HOST)) {
            return null;
        }
        Uri fileUri = Uri.parse(url.substring(VIRTUAL_HOST.length()));
        // Any other scheme, or a URL with no path, is not served locally.
        if (!"file".equalsIgnoreCase(fileUri.getScheme()) || fileUri.getPath() == null) {
            return null;
        }
        return new File(fileUri.getPath());
    }
}
