package com.galdarix.uhome.uplus.data;

import java.io.InputStream;

/**
 * 下载结果: a finished download names the directory and file it belongs in and hands on the
 * downloaded stream; a failed one carries only the flag.
 */
public class DownloadResult extends UplusResult {

    private final boolean success;
    private String dir;
    private String fileName;
    private InputStream inputStream;

    public DownloadResult(String dir, String fileName) {
        this.success = true;
        this.dir = dir;
        this.fileName = fileName;
    }

    public DownloadResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
