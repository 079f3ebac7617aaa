/*
 * Serializable record of one face group: a numeric id, a set name, a device id, a thirduserid
 * string, a description, two timestamps, a rejectbadface setting and the group's first face as a
 * nested FaceBean.
 */
package com.galdarix.uhome.cam.bean;

import java.io.Serializable;

public class FaceGroupBean implements Serializable {
    private static final long serialVersionUID = 5888368674712579538L;

    /**
     * An int with no constraint here; it starts at 0 and the setter accepts any value.
     */
    private int rejectbadface;
    private int id;
    private String setName;
    private String deviceId;
    private String thirduserid;
    /**
     * These timestamps are long, unlike the int ones in AddFaceBean, so values beyond the int
     * range fit; both default to 0.
     */
    private long createdAt;
    private String description;
    /**
     * Null until set; when it is non-null, FaceBean must itself be Serializable or serializing
     * this object throws NotSerializableException.
     */
    private FaceBean firstFaceInfo;
    private long updatedAt;

    public int getRejectbadface() {
        return rejectbadface;
    }

    public void setRejectbadface(int rejectbadface) {
        this.rejectbadface = rejectbadface;
    }

    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public FaceBean getFirstFaceInfo() {
        return firstFaceInfo;
    }

    public void setFirstFaceInfo(FaceBean firstFaceInfo) {
        this.firstFaceInfo = firstFaceInfo;
    }

    public String getThirduserid() {
        return thirduserid;
    }

    public void setThirduserid(String thirduserid) {
        this.thirduserid = thirduserid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

}
