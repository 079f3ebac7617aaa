/*
 * Immutable pair naming the stored message to remove by its push id and the user it belongs to.
 */
package com.galdarix.uhome.uplus.messagecenter.data.database;

public class DeleteRequestValue {
    private String pushId;
    private String userId;

    public DeleteRequestValue(String pushId, String userId) {
        this.pushId = pushId;
        this.userId = userId;
    }

    public String getPushId() {
        return pushId;
    }

    public String getUserId() {
        return userId;
    }
}
