package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.model;

import java.io.File;
import java.io.Serializable;

/**
 * A picture or video on the phone, known by its path; its name is the file name.
 */
public class LocalMedia implements Serializable {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return path == null ? null : new File(path).getName();
    }
}
