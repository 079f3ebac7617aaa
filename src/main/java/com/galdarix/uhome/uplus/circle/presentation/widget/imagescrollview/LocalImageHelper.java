package com.galdarix.uhome.uplus.circle.presentation.widget.imagescrollview;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures (and links) being picked for a new post: how many a post may hold, how many it holds
 * already, the files just checked in the picker or taken with the camera, and where the camera
 * writes its photo.
 */
public class LocalImageHelper {

    private static LocalImageHelper instance;

    private Context context;
    private final List<LocalFile> checkedFiles = new ArrayList<>();
    private int totalSize = 9;
    private int currentSize;
    private boolean resultOk;
    private String cameraImagePath;

    private LocalImageHelper() {
    }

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

    /** @return the most pictures one post holds */
    public int getTotalSize() {
        return totalSize;
    }

    public void setMaxCount(int maxCount) {
        this.totalSize = maxCount;
    }

    /** How many pictures the post holds already: the picker offers the rest up to the total. */
    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public List<LocalFile> getCheckedFiles() {
        return checkedFiles;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    /** Makes (and remembers) a new file name for the camera's next photo. */
    public String createCameraImagePath() {
        File dir = context != null ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : null;
        if (dir == null) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cameraImagePath = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
        return cameraImagePath;
    }

    /** @return the file the camera was last asked to write, or null */
    public String getCameraImagePath() {
        return cameraImagePath;
    }

    /**
     * A picked item: a picture file (type 2) or a link (type 4), with its path and the uris of its
     * thumbnail and original.
     */
    public static class LocalFile extends com.galdarix.uhome.uplus.ui.widget.imagescrollview.LocalImageHelper.LocalFile
            implements Serializable {
        private String path;
        private String thumbnailUri;
        private String originalUri;
        private int type;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }

        public String getOriginalUri() {
            return originalUri;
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
