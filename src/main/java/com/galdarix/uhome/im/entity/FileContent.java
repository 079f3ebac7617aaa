/*
 * Message content for a file whose JSON form carries only the file size, under file_size. The file
 * name and the local and remote URIs are held in memory but are not written by encode or restored
 * by decode.
 */
package com.galdarix.uhome.im.entity;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FileContent extends MessageContent {

    private static final String TAG = FileContent.class.getSimpleName();

    protected static final String PARAM_FILE_SIZE = "file_size";

    private String mFileName;
    private String mLocalUri;
    private String mRemoteUri;
    private int mSize;

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public String getLocalUri() {
        return mLocalUri;
    }

    public void setLocalUri(String localUri) {
        this.mLocalUri = localUri;
    }

    public String getRemoteUri() {
        return mRemoteUri;
    }

    public void setRemoteUri(String remoteUri) {
        this.mRemoteUri = remoteUri;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        this.mSize = size;
    }

    /**
     * A JSON error is logged and the string is still returned, possibly without the size.
     */
    @Override
    public String encode() {
        JSONObject json = new JSONObject();
        try {
            json.put(PARAM_FILE_SIZE, mSize);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return json.toString();
    }

    /**
     * Null or empty content leaves mSize unchanged. A missing file_size gives 0. Malformed JSON is
     * logged and mSize keeps its previous value.
     */
    @Override
    public void decode(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                mSize = json.optInt(PARAM_FILE_SIZE, 0);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
}
