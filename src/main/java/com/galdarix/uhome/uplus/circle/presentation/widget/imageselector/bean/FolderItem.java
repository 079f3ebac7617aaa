package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture folder: its name and the pictures in it.
 */
public class FolderItem {

    private final String name;
    private final List<ImageItem> images = new ArrayList<>();

    public FolderItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ImageItem> getImages() {
        return images;
    }
}
