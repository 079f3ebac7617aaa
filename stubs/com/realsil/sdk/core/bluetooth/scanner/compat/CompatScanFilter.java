// Stand-in for the Realtek Bluetooth core SDK (com.realsil.sdk.core), which no registry serves: a
// scan filter on one advertised service UUID.
package com.realsil.sdk.core.bluetooth.scanner.compat;

import android.os.ParcelUuid;

public final class CompatScanFilter {

    private final ParcelUuid serviceUuid;

    private CompatScanFilter(ParcelUuid serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public ParcelUuid getServiceUuid() {
        return serviceUuid;
    }

    public static final class Builder {

        private ParcelUuid serviceUuid;

        public Builder setServiceUuid(ParcelUuid serviceUuid) {
            this.serviceUuid = serviceUuid;
            return this;
        }

        public CompatScanFilter build() {
            return new CompatScanFilter(serviceUuid);
        }
    }
}
