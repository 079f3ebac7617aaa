/*
 * Handles the door-lock entry screen: scanning for nearby locks over Bluetooth and checking with
 * the server whether a chosen lock can be bound. scanLeDevice reports each distinct normalised MAC
 * to the view once, recording it in mDeviceMacList. checkDeviceBind then branches on bind status.
 * An unbound lock (0) is pre-bound with the current user id as hex, and only a scan pwdId of
 * 10000000 leads to the Bluetooth connect screen. A bound lock (1) opens its detail page when the
 * current account owns it; otherwise the already-bound view is shown.
 */
package com.galdarix.uhome.uplus.upsecurity.presenter;

import android.bluetooth.BluetoothDevice;

import com.galdarix.uhome.uplus.common.base.BasePresenter;
import com.galdarix.uhome.uplus.common.bean.DeviceBindInforResponse;
import com.galdarix.uhome.uplus.common.exception.ApiException;
import com.galdarix.uhome.uplus.common.mvp.IModel;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.upsecurity.activity.DoorLockActivity;
import com.galdarix.uhome.uplus.upsecurity.bean.NBLockBean;
import com.galdarix.uhome.uplus.upsecurity.contract.DoorLockContract;
import com.galdarix.uhome.uplus.upsecurity.listener.OnNBBLEScanCallback;
import com.galdarix.uhome.uplus.upsecurity.model.DoorLockModel;
import com.galdarix.uhome.uplus.upsecurity.protocol.AlgorithmUtil;
import com.galdarix.uhome.uplus.upsecurity.protocol.BluetoothProtocol;
import com.galdarix.uhome.uplus.upsecurity.protocol.NBByteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoorLockPresenter extends BasePresenter<DoorLockActivity> implements DoorLockContract.DoorLockPresenter {

    /**
     * MACs already reported to the view, stored uppercase without colons. The list is never
     * cleared, so a lock seen once is not reported again for this presenter's life, even after
     * stopScanLeDevice and a new scan.
     */
    private List<String> mDeviceMacList;

    public DoorLockPresenter() {
        mDeviceMacList = new ArrayList<>();
    }

    @Override
    public HashMap<String, IModel> getModelMap() {
        return loadModelMap(new DoorLockModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... models) {
        HashMap<String, IModel> modelMap = new HashMap<>();
        modelMap.put("doorLock", models[0]);
        return modelMap;
    }

    @Override
    public void checkDeviceBind(final String deviceMac, final int pwdId) {
        // The model map is rebuilt on each call, so this and the pre-bind call below use separate
        // model instances.
        DoorLockModel doorLockModel = (DoorLockModel) getModelMap().get("doorLock");
        doorLockModel.checkDeviceBind(deviceMac, new DoorLockModel.DeviceBindListener() {
            @Override
            public void successInfo(DeviceBindInforResponse result) {
                // Status values other than 0 and 1 lead to no view update at all.
                if (result.getBindStatus() == 0) {
                    //可以绑定门锁 需要先进行预绑定，然后启动配网页
                    String userId = UpUserDomainInjection.provideUserDomain().getAuthData().getUHomeUserId();
                    // The user id string goes through NBByteUtil into a 10-byte array, then into a
                    // hex string for the pre-bind request.
                    byte[] userByte = NBByteUtil.littleEndianDecimalLongStrToBytes(userId, 10);
                    String userBytes = AlgorithmUtil.parseByte2HexStr(userByte);
                    DoorLockModel lockModel = (DoorLockModel) getModelMap().get("doorLock");
                    lockModel.appPreBindInfo(deviceMac, userBytes, new DoorLockModel.PreBindInfoListener() {
                        @Override
                        public void successInfo() {
                            // A successful pre-bind alone does not continue. Any other pwdId shows
                            // the error view with a null exception.
                            if (pwdId == 10000000) {
                                if (isViewAttached()) {
                                    getIView().onShowConnectBleView(deviceMac);
                                }
                            } else {
                                if (isViewAttached()) {
                                    getIView().showBindErrorView(null);
                                }
                            }
                        }

                        @Override
                        public void failInfo(ApiException ex) {
                            if (isViewAttached()) {
                                getIView().showBindErrorView(ex);
                            }
                        }
                    });
                } else if (result.getBindStatus() == 1) { //门锁已被绑定（包括被当前账号绑定和被其他管理员绑定）
                    if (isViewAttached()) {
                        if (result.isCurrentUser()) { //被当前账号绑定  跳转到门锁详情页
                            getIView().showDetailView(result.getuPlusDeviceId());
                        } else { //被其他账号绑定
                            getIView().showAlreadyBindView(result);
                        }
                    }
                }
            }

            // A failed status check shows the error view with the exception, as a failed pre-bind
            // does.
            @Override
            public void failInfo(ApiException ex) {
                //网络错误 页面显示获取信息失败
                if (isViewAttached()) {
                    getIView().showBindErrorView(ex);
                }
            }
        });
    }

    @Override
    public void scanLeDevice() {
        // With Bluetooth off no scan starts; the view is asked to offer turning it on instead.
        if (BluetoothProtocol.getInstance().isBlueEnable()) {
            BluetoothProtocol.getInstance().scanLeDevice(new OnNBBLEScanCallback() {
                @Override
                public void onBLEScan(BluetoothDevice device, int dBm, int pwdId) {
                    if (device != null) {
                        // Normalises the address so it matches stored entries, e.g.
                        // "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
                        String deviceMac = device.getAddress().toUpperCase();
                        if (deviceMac.contains(":")) {
                            deviceMac = deviceMac.replaceAll(":", "");
                        }
                        if (mDeviceMacList.contains(deviceMac)) { //去重
                            return;
                        }
                        // The MAC is recorded before the view check, so a device found while no
                        // view is attached is never reported later.
                        mDeviceMacList.add(deviceMac);
                        NBLockBean lockBean = new NBLockBean();
                        lockBean.setdBm(dBm);
                        lockBean.setPwdId(pwdId);
                        lockBean.setMac(deviceMac);
                        if (isViewAttached()) {
                            getIView().onScanLeDevice(lockBean);
                        }
                    }
                }
            });
        } else { //直接显示提示窗口，提示是否打开蓝牙
            if (isViewAttached()) {
                getIView().showOpenBluetoothDialog();
            }
        }
    }

    @Override
    public void stopScanLeDevice() {
        // Stops scanning only; mDeviceMacList keeps its entries.
        BluetoothProtocol.getInstance().stopScanLeDevice();
    }
}
