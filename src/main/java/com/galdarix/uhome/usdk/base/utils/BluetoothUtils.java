/*
 * Static helpers over the Android Bluetooth adapter for the SDK. The adapter is looked up lazily
 * from the SDK runtime context and kept in a static field. isBluetoothIsEnable keeps its own
 * cached state, which setBluetoothState can overwrite. Every state query first checks that the
 * device reports Bluetooth LE support, and getBluetoothState translates the live adapter state
 * into the SDK's own numeric codes.
 */
package com.galdarix.uhome.usdk.base.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

public class BluetoothUtils {

    /**
     * Cached once non-null; a null lookup result is not remembered, so the next call tries again.
     */
    private static BluetoothAdapter sBluetoothAdapter;

    public static synchronized BluetoothAdapter getBluetoothAdapter() {

        if (sBluetoothAdapter == null) {
            sBluetoothAdapter = getBluetoothAdapterInternal();
            uSDKLogger.d("getBluetoothAdapter init!");
        }

        return sBluetoothAdapter;
    }

    @SuppressWarnings("deprecation")
    private static BluetoothAdapter getBluetoothAdapterInternal() {
        Context context = SDKRuntime.getInstance().getContext();
        if (context == null) {
            uSDKLogger.e("getBluetoothAdapter ret default, context is null");
            return BluetoothAdapter.getDefaultAdapter();
        }

        BluetoothManager bluetoothService = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        if (bluetoothService == null) {
            return BluetoothAdapter.getDefaultAdapter();
        }

        return bluetoothService.getAdapter();
    }

    /**
     * Any exception from the context or package manager is logged and treated as unsupported, as
     * is a missing context.
     */
    public static boolean isBluetoothLeSupported() {
        try {
            Context context = SDKRuntime.getInstance().getContext();
            return context != null
                    && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

        } catch (Exception e) {
            uSDKLogger.e("isBluetoothLeSupported catch excp: %s", e.getMessage());
        }
        return false;
    }

    public static boolean isBluetoothIsEnable() {

        if (!isBluetoothLeSupported()) {
            return false;
        }
        
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();

        if (bluetoothAdapter == null) {
            return false;
        }
        
        try {
            // The adapter is queried only while nothing is cached; after that the cached value, or
            // one pushed through setBluetoothState, answers every call.
            if (sBluetoothState == null) {
                sBluetoothState = bluetoothAdapter.getState();
            }
            return sBluetoothState == BluetoothAdapter.STATE_ON;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
        
    }

    private static Integer sBluetoothState;
    
    public static void setBluetoothState(int btState) {
        sBluetoothState = btState;
    }
    
    public static boolean supportRequestMtu() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Unlike isBluetoothIsEnable, this reads the adapter each time and ignores the cached state; 0
     * covers both no LE support and no adapter.
     */
    public static int getBluetoothState() {
        if (!isBluetoothLeSupported()) {
            return 0;
        }

        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();

        if (bluetoothAdapter == null) {
            return 0;
        }
        return bluetoothState2CAE(bluetoothAdapter.getState());
    }

    // Maps an Android adapter state to the CAE state code (0 = not supported)
    public static int bluetoothState2CAE(int bluetoothState) {
        int caeState = 0;

        // For example STATE_TURNING_OFF becomes 3, while any value outside the four listed states
        // stays 0.
        switch (bluetoothState) {
            case BluetoothAdapter.STATE_OFF:
                caeState = 1;
                break;
            case BluetoothAdapter.STATE_ON:
                caeState = 2;
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                caeState = 4;
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                caeState = 3;
                break;
            default:
                break;
        }

        return caeState;
    }
}
