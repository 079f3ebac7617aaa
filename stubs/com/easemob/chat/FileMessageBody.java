package com.easemob.chat;

import com.easemob.EMCallBack;

import java.io.File;

/*
 * Stand-in for part of the Easemob IM 2.x SDK, which no registry serves. There is no IM server
 * here: everything stays in this process (see EMChatManager).
 */
public abstract class FileMessageBody extends MessageBody {

    private String fileName;
    private String localUrl;
    private String remoteUrl;
    private String secret;
    private EMCallBack downloadCallback;

    protected FileMessageBody(File file) {
        if (file != null) {
            fileName = file.getName();
            localUrl = file.getAbsolutePath();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** The share secret a download of the remote file needs; none here, nothing is uploaded. */
    public String getSecret() {
        return secret;
    }

    public void setDownloadCallback(EMCallBack callback) {
        this.downloadCallback = callback;
    }
}
