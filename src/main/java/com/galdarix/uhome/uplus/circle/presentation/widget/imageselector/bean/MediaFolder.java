package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory of local media (or all of it) with its items, newest first.
 */
public class MediaFolder {

    private final String name;
    private final List<MediaItem> mediaList = new ArrayList<>();

    public MediaFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<MediaItem> getMediaList() {
        return mediaList;
    }
}
