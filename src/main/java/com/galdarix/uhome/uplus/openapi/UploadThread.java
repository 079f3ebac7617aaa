/*
 * Runs one file upload off the calling thread and posts the integer result from
 * HCUploadFile.uploadFile back as arg1 of a single Handler message. The constructor must get a
 * non-null handler, because run uses it once the upload returns.
 */
package com.galdarix.uhome.uplus.openapi;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.galdarix.uhome.uplus.log.Log;

import java.io.File;

/**
 * 上传线程
 * 
 */

public class UploadThread extends Thread {

    private String url = null;
    private String path = null;
    private Handler handler = null;

    public UploadThread(String url, String path, Handler handler) {
        this.url = url;
        this.path = path;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        System.out.println("getExternalStorageDirectory" + Environment.getExternalStorageDirectory().getPath());
        Log.d("User", "prepare Upload");
        File file = new File(path);
        // This call blocks the thread, and its return value goes to the handler unchanged.
        int r = HCUploadFile.uploadFile(file, url, "admin", "PASSWORD_PLACEHOLDER");
        Message message = handler.obtainMessage();
        message.arg1 = r;
        handler.sendMessage(message);
        Log.d("User", "r=" + r);
        System.out.println("kk r=" + r);
    }
}
