package com.galdarix.uhome.usdk.api;

/**
 * The optional SDK features, one bit each in the feature mask that uSDKManager's start takes
 * (SDK_FEATURE_* constants); NONE is the empty mask.
 */
public enum uSDKFeature {
    NONE(0),
    TRACE(1),
    TRACE_DNS(1 << 1),
    TRACE_NET_SITUATION(1 << 2),
    SAFE_DNS(1 << 3);

    public final int mask;

    uSDKFeature(int mask) {
        this.mask = mask;
    }
}
