/*
 * Holds the user id, type and ext values for a resource application request; none of the fields
 * has a getter.
 */
package com.galdarix.uhome.uplus.circle.data.net.bean;

public class ApplyResourceRequest {

    private String userId;
    private String type;
    private String ext;

    public ApplyResourceRequest(String userId, String type, String ext) {
        this.userId = userId;
        this.type = type;
        this.ext = ext;
    }
}
