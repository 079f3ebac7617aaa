package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * One name and value argument of an SDK operation.
 */
public class UpuSDKArgument {

    private final String name;
    private final String value;

    public UpuSDKArgument(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
