package com.galdarix.uhome.im.entity;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content of an image message: the file (from FileContent) plus its size in pixels and the
 * url of its thumbnail. Like VideoContent, file size, width and height go into the encoded string.
 */
public class ImageContent extends FileContent {

    public static final String PARAM_IMAGE_WIDTH = "image_width";
    public static final String PARAM_IMAGE_HEIGHT = "image_height";
    private static final String TAG = ImageContent.class.getSimpleName();

    private int mWidth;
    private int mHeight;
    private String mThumbnailUrl;

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }

    @Override
    public String encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PARAM_FILE_SIZE, getSize());
            jsonObject.put(PARAM_IMAGE_WIDTH, mWidth);
            jsonObject.put(PARAM_IMAGE_HEIGHT, mHeight);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return jsonObject.toString();
    }

    @Override
    public void decode(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                setSize(json.optInt(PARAM_FILE_SIZE, 0));
                mWidth = json.optInt(PARAM_IMAGE_WIDTH, 0);
                mHeight = json.optInt(PARAM_IMAGE_HEIGHT, 0);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
}
