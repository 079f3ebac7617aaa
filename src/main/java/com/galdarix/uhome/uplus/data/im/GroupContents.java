/*
 * One piece of an elite post or notice: text, an image url and a sort number. GroupElite holds a
 * list of these, and nothing here sorts by that number.
 */
package com.galdarix.uhome.uplus.data.im;

/**
 * 群精华/公告中的一段内容: 文字, 图片与顺序.
 */
public class GroupContents {
    private String desc;
    private String imageUrl;
    private int sort;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
