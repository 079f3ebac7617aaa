/*
 * Forwards toolkit state changes to the whole list returned by the inherited get() with no key,
 * then leaves delivery to DefaultNotification. No per-protocol filtering happens here.
 */
package com.galdarix.uhome.updevice.broker.impl;

import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkitListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkitState;

import java.util.List;

public class DefaultToolkitListener extends DefaultBrokerHolder<UpDeviceToolkitListener>
        implements UpDeviceToolkitListener {

    DefaultToolkitListener(DefaultDeviceBroker broker) {
        super(broker);
    }

    @Override
    public void onStateChange(final String protocol, final UpDeviceToolkitState state) {
        final List<UpDeviceToolkitListener> listeners = get();
        getBroker().getNotification().notifyToolkitStateChange(protocol, state, listeners);
    }

}
