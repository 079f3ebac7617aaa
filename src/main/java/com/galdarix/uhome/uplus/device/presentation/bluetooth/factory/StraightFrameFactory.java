/*
 * Hands out one shared StraightFrame chosen by protocol type. OKOKCloud maps to OkOkStraightFrame,
 * while OKOK and UNKNOWN both map to ChipseaStraightFrame. The one static field is reused while
 * its class matches the requested protocol, and is replaced by a new object when it does not.
 * Callers that switch protocol therefore get a fresh frame each time they switch.
 */
package com.galdarix.uhome.uplus.device.presentation.bluetooth.factory;

import com.galdarix.uhome.uplus.device.presentation.bluetooth.BluetoothRealize;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.controct.StraightFrame;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.protocol.ChipseaStraightFrame;
import com.galdarix.uhome.uplus.device.presentation.bluetooth.protocol.OkOkStraightFrame;

public class StraightFrameFactory {
    private  StraightFrameFactory(){
    }
    /**
     * Shared by every protocol branch; it stays null until the first matching call.
     */
    private static StraightFrame instance;

    public static StraightFrame getInstance(BluetoothRealize.Protocol_Type protocol_type){
        switch (protocol_type){
            case OKOKCloud:

                if (instance == null){
                    instance = new OkOkStraightFrame();
                }else {
                    // Example: after an OKOK call caches a ChipseaStraightFrame, an OKOKCloud call
                    // replaces it with a new OkOkStraightFrame.
                    if (!(instance instanceof OkOkStraightFrame)){
                        instance = new OkOkStraightFrame();
                    }
                }
                break;
            case OKOK:
                if (instance == null){
                    instance = new ChipseaStraightFrame();
                }else {
                    if (!(instance instanceof ChipseaStraightFrame)){
                        instance = new ChipseaStraightFrame();
                    }
                }
                break;
            case UNKNOWN:
                if (instance == null){
                    instance = new ChipseaStraightFrame();
                }else {
                    if (!(instance instanceof ChipseaStraightFrame)){
                        instance = new ChipseaStraightFrame();
                    }
                }
                break;
        }
        return instance;
    }
}
