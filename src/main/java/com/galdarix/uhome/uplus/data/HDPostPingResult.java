/*
 * Carries one boolean, deleteResult, on top of the base result; it starts false and changes only
 * through its setter.
 */
package com.galdarix.uhome.uplus.data;

public class HDPostPingResult extends HDBaseResult {
    private boolean deleteResult = false;

    public boolean isDeleteResult() {
        return deleteResult;
    }

    public void setDeleteResult(boolean deleteResult) {
        this.deleteResult = deleteResult;
    }
}
