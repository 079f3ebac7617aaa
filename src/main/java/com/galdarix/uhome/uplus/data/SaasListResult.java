/*
 * Adds a typed list to the Saas base result; the list stays null until setList is called.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

/**
 * Saas 云接口的列表结果.
 */
public class SaasListResult<T> extends SaasBaseResult {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
