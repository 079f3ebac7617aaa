/*
 * VideoContent adds duration, pixel size and a thumbnail URL to a file body. encode writes the
 * file size, width and height as JSON, and decode reads the same three keys back, so duration and
 * thumbnail URL are not carried by the JSON form.
 */
package com.galdarix.uhome.im.entity;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoContent extends FileContent {
	private int mDuration;
	private int mWidth;
	private int mHeight;
	private String mThumbnailUrl;

	public static final String PARAM_VIDEO_WIDTH = "video_width";
	public static final String PARAM_VIDEO_HEIGHT = "video_height";
	private static final String TAG = VideoContent.class.getSimpleName();

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int duration) {
		this.mDuration = duration;
	}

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
			jsonObject.put("file_size", getSize());
			jsonObject.put(PARAM_VIDEO_WIDTH, mWidth);
			jsonObject.put(PARAM_VIDEO_HEIGHT, mHeight);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return jsonObject.toString();
	}

	@Override
	public void decode(String content) {
		// Null or empty input leaves every field unchanged.
		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject jsonObject = new JSONObject(content);
				// optInt returns 0 for a missing key, so absent values become zero instead of
				// failing.
				setSize(jsonObject.optInt("file_size",0));
				mWidth = jsonObject.optInt(PARAM_VIDEO_WIDTH,0);
				mHeight = jsonObject.optInt(PARAM_VIDEO_HEIGHT,0);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}
}
