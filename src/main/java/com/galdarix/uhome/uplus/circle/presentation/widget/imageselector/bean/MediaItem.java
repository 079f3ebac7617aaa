package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean;

import java.io.Serializable;

/**
 * One local video of the screen-cast video list: its display name and file path. The list hands it to the
 * playing page in the intent ("videoList").
 */
public class MediaItem implements Serializable {

    private final String name;
    private final String path;

    public MediaItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
