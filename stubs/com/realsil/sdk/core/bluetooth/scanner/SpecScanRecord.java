// Stand-in for the Realtek Bluetooth core SDK (com.realsil.sdk.core), which no registry serves: the
// parts of an advertisement the mesh code reads, taken from the platform's ScanRecord.
package com.realsil.sdk.core.bluetooth.scanner;

import android.bluetooth.le.ScanRecord;
import android.os.ParcelUuid;

import java.util.List;

public class SpecScanRecord {

    private final List<ParcelUuid> serviceUuids;

    private final ScanRecord record;

    public SpecScanRecord(ScanRecord record) {
        this.record = record;
        this.serviceUuids = record == null ? null : record.getServiceUuids();
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public byte[] getServiceData(ParcelUuid uuid) {
        return record == null ? null : record.getServiceData(uuid);
    }
}
