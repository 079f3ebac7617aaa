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
}
