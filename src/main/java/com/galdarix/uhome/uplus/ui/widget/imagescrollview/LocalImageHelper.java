package com.galdarix.uhome.uplus.ui.widget.imagescrollview;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures (and links) picked for a family circle post: how many a post may hold, how many it
 * holds already, the items just checked or taken with the camera, and where the camera writes.
 */
public class LocalImageHelper {

    private static LocalImageHelper instance;

    private Context context;
    private final List<LocalFile> checkedItems = new ArrayList<>();
    private int totalSize = 9;
    private int currentSize;
    private boolean resultOk;
    private String cameraImgPath;

    public static synchronized LocalImageHelper getInstance() {
        if (instance == null) {
            instance = new LocalImageHelper();
        }
        return instance;
    }

    /** Keeps the application context, for the camera photo's folder. */
    public static void init(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /** How many items the post holds already. */
    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    /** Makes, keeps and returns a new file path for the camera's next photo. */
    public String setCameraImgPath() {
        File dir = context != null ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
        if (dir == null) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cameraImgPath = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
        return cameraImgPath;
    }

    /** @return the path the camera was last asked to write, or null */
    public String getCameraImgPath() {
        return cameraImgPath;
    }

    /** A picked item: a picture file (type 2) or a link, with its path and the uris of its thumbnail and original. */
    public static class LocalFile implements Parcelable, Serializable {
        private String path;
        private String thumbnailUri;
        private String originalUri;
        private int type;

        public LocalFile() {
        }

        protected LocalFile(Parcel in) {
            path = in.readString();
            thumbnailUri = in.readString();
            originalUri = in.readString();
            type = in.readInt();
        }

        public static final Creator<LocalFile> CREATOR = new Creator<LocalFile>() {
            @Override
            public LocalFile createFromParcel(Parcel in) {
                return new LocalFile(in);
            }

            @Override
            public LocalFile[] newArray(int size) {
                return new LocalFile[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(thumbnailUri);
            dest.writeString(originalUri);
            dest.writeInt(type);
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }

        public void setOriginalUri(String originalUri) {
            this.originalUri = originalUri;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
