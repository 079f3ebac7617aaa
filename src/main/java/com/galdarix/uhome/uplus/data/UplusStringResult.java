/*
 * A UplusResult carrying one string value, which is null after the no-arg constructor and changes
 * only through setValue.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 只带一个字符串的操作结果.
 */
public class UplusStringResult extends UplusResult {
    private String value;

    public UplusStringResult() {
    }

    public UplusStringResult(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
