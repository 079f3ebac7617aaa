/*
 * Holds one int confirm value as an operation result; it reads 0 when never set.
 */
package com.galdarix.uhome.uplus.data;

public class UplusLoginScanResult extends UplusResult{
    private int confirm;

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

}
