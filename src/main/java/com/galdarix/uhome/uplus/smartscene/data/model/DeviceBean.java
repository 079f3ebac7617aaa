/*
 * Plain data holder for a device entry whose id is a list of strings rather than a single value;
 * the constructor sets all four fields.
 */
package com.galdarix.uhome.uplus.smartscene.data.model;

import java.util.List;

public class DeviceBean {

    public String desc;
    public List<String> id;
    public String name;
    public String status;

    public DeviceBean(List<String> id, String name, String desc, String status) {
        this.desc = desc;
        this.id = id;
        this.name = name;
        this.status = status;
    }
}
