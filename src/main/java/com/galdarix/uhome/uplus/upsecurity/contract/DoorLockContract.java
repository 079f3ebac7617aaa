/*
 * Declares the door lock view and presenter. The presenter checks whether a device id is bound for
 * a given network type and starts or stops BLE scanning. The view asks the user to turn on
 * Bluetooth, shows bind errors or an existing binding, opens the detail screen for a device id,
 * opens the BLE connect screen for a MAC, and receives scan results as NBLockBean.
 */
package com.galdarix.uhome.uplus.upsecurity.contract;

import com.galdarix.uhome.uplus.common.bean.DeviceBindInforResponse;
import com.galdarix.uhome.uplus.common.exception.ApiException;
import com.galdarix.uhome.uplus.upsecurity.bean.NBLockBean;

public class DoorLockContract {

    public interface DoorLockView {

        void showOpenBluetoothDialog();

        void showBindErrorView(ApiException error);

        void showAlreadyBindView(DeviceBindInforResponse data);

        void showDetailView(String deviceId);

        void onShowConnectBleView(String mac);

        void onScanLeDevice(NBLockBean bean);

    }

    public interface DoorLockPresenter {

        void checkDeviceBind(String deviceId, int netType);

        void scanLeDevice();

        void stopScanLeDevice();
    }
}
