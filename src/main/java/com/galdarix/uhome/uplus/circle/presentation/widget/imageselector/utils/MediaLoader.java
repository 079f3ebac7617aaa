/*
 * loadMedia starts a new thread per call, runs query there and posts the finished list back
 * through a Handler on the main looper. query walks MediaStore rows newest first, adds each
 * existing file both to the catch-all folder and to a folder for its parent directory, and returns
 * the catch-all folder first. The catch-all folder is always in the result, so index 0 can be read
 * even when nothing was found.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.MediaFolder;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's media from MediaStore off the main thread, newest first: type 1 images, type 2
 * videos. The result, on the main thread, is one folder holding everything followed by one folder
 * per directory.
 */
public class MediaLoader {

    public interface Callback {
        void onLoaded(List<MediaFolder> folders);
    }

    private final Context context;
    private final int type;

    public MediaLoader(Context context, int type) {
        // Holding the application context keeps the background query from referencing an Activity.
        this.context = context.getApplicationContext();
        this.type = type;
    }

    public void loadMedia(final Callback callback) {
        // Built on the calling thread but bound to the main looper, so the callback runs on the UI
        // thread whichever thread called loadMedia.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final List<MediaFolder> folders = query();
            main.post(() -> callback.onLoaded(folders));
        }).start();
    }

    private List<MediaFolder> query() {
        // 2 selects videos; every other value selects images, and the catch-all folder's name
        // follows the same choice.
        Uri uri = type == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        MediaFolder all = new MediaFolder(type == 2 ? "所有视频" : "所有图片");
        // LinkedHashMap keeps directories in the order first seen, which with the DESC sort is the
        // order of their newest item.
        Map<String, MediaFolder> byDir = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME},
                    null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            // Column 0 is DATA (the path) and column 1 DISPLAY_NAME, in the order of the
            // projection above.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path or whose file is gone are skipped, so every folder lists only
                // files that exist now.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                String name = cursor.getString(1);
                MediaItem item = new MediaItem(name == null ? new File(path).getName() : name, path);
                all.getMediaList().add(item);
                // Folders are keyed by the directory's own name, not its full path, so two
                // directories both named Camera share one folder.
                String dir = new File(path).getParentFile().getName();
                MediaFolder folder = byDir.get(dir);
                if (folder == null) {
                    folder = new MediaFolder(dir);
                    byDir.put(dir, folder);
                }
                folder.getMediaList().add(item);
            }
        } catch (RuntimeException e) {
            // No storage permission or no media provider: the lists stay empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also reached after any RuntimeException: rows read before the failure stay in the lists.
        List<MediaFolder> folders = new ArrayList<>();
        folders.add(all);
        folders.addAll(byDir.values());
        return folders;
    }
}
