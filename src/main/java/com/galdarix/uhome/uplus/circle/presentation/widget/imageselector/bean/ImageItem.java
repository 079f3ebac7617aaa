package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean;

/**
 * A picture on the phone, known by its file path.
 */
public class ImageItem {

    private final String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The file's name: the casting address names the picture by it. */
    public String getUrlPath() {
        return new java.io.File(path).getName();
    }
}
