/*
 * Result wrapper holding one WineCabinetInfo in microWineBox, which stays null until
 * setMicroWineBox is called.
 */
package com.galdarix.uhome.uplus.data;

public class HDWineCabinetInfo extends HDBaseResult {
    private WineCabinetInfo microWineBox;

    public WineCabinetInfo getMicroWineBox() {
        return microWineBox;
    }

    public void setMicroWineBox(WineCabinetInfo microWineBox) {
        this.microWineBox = microWineBox;
    }
}
