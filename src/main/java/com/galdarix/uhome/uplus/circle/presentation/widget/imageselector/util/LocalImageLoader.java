/*
 * Wraps MediaLoader and reshapes its result: each MediaFolder becomes a FolderItem with the same
 * name, and each MediaItem becomes an ImageItem holding only its path, in the same order. Because
 * MediaLoader posts its result to the main thread, callback.onLoaded runs there too.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.util;

import android.content.Context;

import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.FolderItem;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.ImageItem;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.MediaFolder;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean.MediaItem;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.utils.MediaLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The local pictures as image folders (all pictures first, then one per directory), read by
 * MediaLoader and handed to the callback on the main thread.
 */
public class LocalImageLoader {

    public interface Callback {
        void onLoaded(List<FolderItem> folders);
    }

    private final MediaLoader mediaLoader;

    /**
     * type goes straight to MediaLoader, where 2 selects videos and any other value images.
     */
    public LocalImageLoader(Context context, int type) {
        this.mediaLoader = new MediaLoader(context, type);
    }

    public void loadImages(final Callback callback) {
        mediaLoader.loadMedia(mediaFolders -> {
            List<FolderItem> folders = new ArrayList<>();
            for (MediaFolder mediaFolder : mediaFolders) {
                FolderItem folder = new FolderItem(mediaFolder.getName());
                for (MediaItem media : mediaFolder.getMediaList()) {
                    // The media item's display name is dropped; ImageItem keeps only the path.
                    folder.getImages().add(new ImageItem(media.getPath()));
                }
                folders.add(folder);
            }
            callback.onLoaded(folders);
        });
    }
}
