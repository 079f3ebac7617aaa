/*
 * Holder for a list of HDDevType; the package-private list field is null until setList runs.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

public class HDDevTypeListResult extends HDBaseResult {

    List<HDDevType> list;

    public List<HDDevType> getList() {
        return list;
    }

    public void setList(List<HDDevType> list) {
        this.list = list;
    }

}
