/*
 * An immutable carousel item: its name, an int resource id for a local image and a link url, all
 * fixed by the constructor without checks.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 轮播中的一个产品: 名称, 本地图片资源与链接.
 */
public class Product {
    private final String name;
    private final int picResId;
    private final String url;

    public Product(String name, int picResId, String url) {
        this.name = name;
        this.picResId = picResId;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getPicResId() {
        return picResId;
    }

    public String getUrl() {
        return url;
    }
}
