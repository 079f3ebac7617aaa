/*
 * Wraps the list of ItemInfo entries for the discover page in a UplusResult; the list stays null
 * until setItemInfoList is called.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

/**
 * 发现页条目列表.
 */
public class UplusItemInfo extends UplusResult {
    private List<ItemInfo> itemInfoList;

    public List<ItemInfo> getItemInfoList() {
        return itemInfoList;
    }

    public void setItemInfoList(List<ItemInfo> itemInfoList) {
        this.itemInfoList = itemInfoList;
    }
}
