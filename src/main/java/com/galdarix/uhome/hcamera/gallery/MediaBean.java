package com.galdarix.uhome.hcamera.gallery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture or video of the camera gallery: its media-store id, mime type, file path, the time it
 * was taken and, for a video, its length in milliseconds. Handed to the gallery pages in intents.
 */
public class MediaBean implements Parcelable {

    public long id;
    public String mimeType;
    public String path;
    public long time;
    public long duration;

    public MediaBean(long id, String mimeType, String path, long time, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.time = time;
        this.duration = duration;
    }

    protected MediaBean(Parcel in) {
        id = in.readLong();
        mimeType = in.readString();
        path = in.readString();
        time = in.readLong();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };
}
