package com.galdarix.uhome.im.callback;

/**
 * What an IM operation hands its {@link OperationCallback}: SUCCESS or FAILURE and a description.
 */
public class OperationResult {

    private OperationError error;
    private String desc;

    public OperationError getError() {
        return error;
    }

    public void setError(OperationError error) {
        this.error = error;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
