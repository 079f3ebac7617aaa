/*
 * A result type that adds one WineCabinetInfo payload, named microWineBox, to the fields it
 * inherits from UplusResult.
 */
package com.galdarix.uhome.uplus.data;

public class WineCabinetInfoResult extends UplusResult {
    private WineCabinetInfo microWineBox;

    public WineCabinetInfo getMicroWineBox() {
        return microWineBox;
    }

    public void setMicroWineBox(WineCabinetInfo microWineBox) {
        this.microWineBox = microWineBox;
    }
}
