/*
 * Lazy holder for one shared BluetoothOpration, the object that Device.execOperation sends scale
 * commands through.
 */
package com.fensatra.bluetooth_classic.ChronoCloud.RyFit;

import android.content.Context;

import com.chronocloud.ryfibluetoothlibrary.BluetoothOpration;

/*
*@描述：连接设备用到的开关
*/
public class BluetoothOper {
    private static BluetoothOper bluetoothOper = null;
    private static BluetoothOpration bluetoothOpration = null;

    private BluetoothOper() {

    }


    /**
     * The BluetoothOpration is built only on the first call, from that call's context; contexts
     * passed later are ignored.
     */
    public static BluetoothOper getInstance(Context context) {
        if (bluetoothOper == null) {
            bluetoothOper = new BluetoothOper();
            bluetoothOpration = new BluetoothOpration(context);
        }
        return bluetoothOper;
    }

    public BluetoothOpration getbluetoothOpration() {
        return bluetoothOpration;
    }
}
