package com.galdarix.uhome.usdk.scanner;

/**
 * Who binds a configurable device: the phone, or the device itself (self-bound).
 */
public enum BindType {
    PHONE,
    DEVICE
}
