/*
 * Adds no members; all behaviour comes from NewDirectLinkVerificationCodeBinder.
 */
package com.galdarix.uhome.usdk.api;

public class DeviceSettings extends NewDirectLinkVerificationCodeBinder {
}
