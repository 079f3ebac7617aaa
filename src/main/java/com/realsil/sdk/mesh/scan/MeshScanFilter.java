/*
 * Carries one scan type, meant to be one of the three SCAN_* values that the scanner executor
 * branches on. The Builder sets it fluently, and build() copies it into a new filter.
 */
package com.realsil.sdk.mesh.scan;

public final class MeshScanFilter {
    public static final int SCAN_PROXY = 0x00;
    public static final int SCAN_PROV = 0x01;
    public static final int SCAN_BROADCAST_FIRST = 0x02;
    public int scanType;

    public MeshScanFilter(final int scanType) {
        this.scanType = scanType;
    }

    public  int getScanType() {
        return scanType;
    }

    public static final class Builder {
        /**
         * Left unset it stays 0, so build() yields SCAN_PROXY.
         */
        public int scanType;

        public Builder() {

        }

        public MeshScanFilter.Builder setScanType(int scanType) {
            this.scanType = scanType;
            return this;
        }

        public MeshScanFilter build() {
            return new MeshScanFilter(scanType);
        }
    }
}
