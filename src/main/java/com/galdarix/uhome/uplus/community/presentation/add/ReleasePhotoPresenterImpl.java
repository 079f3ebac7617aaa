/*
 * Queries MediaStore for image paths, newest first, on a new thread and groups them by parent
 * directory. It then posts the folder list to the view on the main thread. The constructor
 * registers this presenter with its view.
 */
package com.galdarix.uhome.uplus.community.presentation.add;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.FolderItem;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's pictures, newest first, off the main thread and hands the view one folder per
 * directory, the one holding the newest picture first.
 */
public class ReleasePhotoPresenterImpl implements ReleasePhotoContract.ReleasePhotoPresenter {

    private final Context context;
    private final ReleasePhotoContract.ReleasePhotoView view;

    public ReleasePhotoPresenterImpl(Context context, ReleasePhotoContract.ReleasePhotoView view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        new Thread(() -> {
            List<FolderItem> folders = loadFolders();
            // showFolderList runs on the main looper, because the query ran on a background
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> view.showFolderList(folders));
        }).start();
    }

    private List<FolderItem> loadFolders() {
        // LinkedHashMap keeps first-seen order, so with the DATE_ADDED DESC sort the newest
        // picture's folder comes first and each folder's images stay newest first.
        Map<String, FolderItem> byDir = new LinkedHashMap<>();
        // try-with-resources closes the cursor; a null cursor from the resolver is allowed and
        // simply skips the loop.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                File parent = new File(path).getParentFile();
                // A path with no parent directory is skipped.
                if (parent == null) {
                    continue;
                }
                FolderItem folder = byDir.get(parent.getPath());
                if (folder == null) {
                    folder = new FolderItem(parent.getName());
                    byDir.put(parent.getPath(), folder);
                }
                folder.getImages().add(new ImageItem(path));
            }
        }
        if (byDir.isEmpty()) {
            // With no pictures the view still gets one folder, with an empty name and no images.
            byDir.put("", new FolderItem(""));
        }
        return new ArrayList<>(byDir.values());
    }
}
