package com.galdarix.uhome.cam.bean;

import java.util.List;

/**
 * A list answer of the face service: {"items": [...]}.
 */
public class ArrayResult<T> {

    public List<T> items;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
