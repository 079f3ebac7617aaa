/*
 * Names the four data types a value can have: string, integer, double and boolean.
 */
package com.galdarix.uhome.updevice.engine;

public enum UpValueType {
    STRING,
    INTEGER,
    DOUBLE,
    BOOLEAN
}
