package com.galdarix.uhome.uplus.business.community.http;

import android.app.IntentService;
import android.content.Intent;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.openapi.HCUploadFile;

import java.io.File;

/**
 * Uploads one picked image to the resource site the open platform handed out
 * (UserManager.applyResourceSiteCommunity): the site address comes as "upload_url", the local file
 * as "upload_path". The upload runs off the main thread, as UploadThread does for the avatar; its
 * HTTP status is only logged.
 */
public class UploadImgService extends IntentService {

    private static final String TAG = "UploadImgService";

    public UploadImgService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("upload_url");
        String path = intent.getStringExtra("upload_path");
        int status = HCUploadFile.uploadFile(new File(path), url, "USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
        Log.d(TAG, "upload " + path + " status=" + status);
    }
}
