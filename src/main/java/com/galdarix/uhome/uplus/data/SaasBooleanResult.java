/*
 * Adds a single flag to the Saas base result; it is false until set.
 */
package com.galdarix.uhome.uplus.data;

/**
 * Saas 云接口的是/否结果.
 */
public class SaasBooleanResult extends SaasBaseResult {
    private boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
