/*
 * Carries one face record (an image string, a faceid, a description and two timestamps) as a
 * serializable holder whose fields are read and written only through paired accessors.
 */
package com.galdarix.uhome.cam.bean;

import java.io.Serializable;

public class AddFaceBean implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization keep reading older streams after compatible
     * changes to the field set.
     */
    private static final long serialVersionUID = 6469154471397358090L;
    private String image;
    /**
     * Both timestamps are int, so they read 0 when never set and cannot hold a value above
     * 2147483647.
     */
    private int createdAt;
    private String faceid;
    private String desc;
    private int updatedAt;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public String getFaceid() {
        return faceid;
    }

    public void setFaceid(String faceid) {
        this.faceid = faceid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }
}
