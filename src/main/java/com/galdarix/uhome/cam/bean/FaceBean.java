package com.galdarix.uhome.cam.bean;

import java.io.Serializable;

/**
 * One face of a face group: its id, the face image and the scene image it was cut from
 * (FaceGroupBean.firstFaceInfo and the face lists passed between the face pages).
 */
public class FaceBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String faceid;
    private String image;
    private String evnUrl;
    private String desc;
    private long createdAt;
    private long updatedAt;

    public String getFaceid() {
        return faceid;
    }

    public void setFaceid(String faceid) {
        this.faceid = faceid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEvnUrl() {
        return evnUrl;
    }

    public void setEvnUrl(String evnUrl) {
        this.evnUrl = evnUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
