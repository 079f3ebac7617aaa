/*
 * Contract for reporting whether a device is bound in the cloud.
 */
package com.galdarix.uhome.control.local.api;

public interface CloudBindable {

    boolean isCloudBound();
}
