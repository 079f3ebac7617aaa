/*
 * Scan modes with fixed integer values: PROXY is 0 and PROV is 1, read through getValue.
 */
package com.galdarix.uhome.mesh.api;

public enum ScanType {

    //代理扫描
    PROXY(0),

    //配置模式扫描
    PROV(1),

    ;


    private final int value;

    public int getValue() {
        return value;
    }

    ScanType(int value) {
        this.value = value;
    }
}
