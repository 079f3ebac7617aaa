/*
 * Shows a device's detail fields in a collapsible list and lets a managing user open an editor for
 * them. The constructor works out the manager flag, binds the list and its toggle button, and
 * leaves the list collapsed. Each onResume looks the device up by MAC, falling back to the device
 * id, and shows the device's cloud fields. It then asks the server for fresh details. A reply
 * replaces the list, copies non-empty fields back onto the device objects and stores them in
 * DevServiceCache; a failed request rebuilds the list from the device's own data.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.database.DevServiceCache;
import com.galdarix.uhome.uplus.business.device.DeviceBindManager;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevDetailData;
import com.galdarix.uhome.uplus.data.DeviceDetailResponseData;
import com.galdarix.uhome.uplus.ui.activity.DeviceEditInfoActivity;
import com.galdarix.uhome.uplus.ui.adapter.InfoAdapter;
import com.galdarix.uhome.uplus.ui.widget.NoScrollListView;

import rx.Subscriber;

public class DevDetailInfoController
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "DevDetailInfoController";

    private Context mApp;

    private Activity mActivity;

    private String mMac;

    private DevServiceCache mCache;

    private NoScrollListView mListView;

    private ImageView mInfoBtn;

    private View mView;

    private DevDetailData mDetailData;

    private InfoAdapter mAdapter;

    private boolean mIsManager;

    /**
     * Editable flag handed to the editor; starts at 1, then is taken from the device in initData
     * and from the server in extendValueToDevDetail.
     */
    private int mIsEditable = 1;

    private String mDeviceId;

    /**
     * bizId sent with the detail request, read from the cloud device on each load.
     */
    private String bizId = "";
    private String deviceAttr = "owner";
    private String devAuthType = "";

    private UpLegacyDevice mUpDevice;

    /**
     * MAC sent with the detail request; stays empty unless the device reports one, and is cleared
     * again for devices requested by bizId alone.
     */
    private String mac2 = "";

    private String category = "";

    public DevDetailInfoController(Activity activity, String mac, String deviceId, View view) {
        mActivity = activity;
        mApp = activity.getApplicationContext();
        mMac = mac;
        mDeviceId = deviceId;
        mView = view;
        mCache = new DevServiceCache(mApp);
        mDetailData = new DevDetailData();
        // The first manager flag comes from the user account; initData may override it per device
        // once the device is found.
        mIsManager = UserManager.getInstance(mApp).getCurrentUser().isManager();
        initView(view);
    }

    private void initView(View view) {
        mListView = (NoScrollListView) view.findViewById(R.id.list_info);
        mInfoBtn = (ImageView) view.findViewById(R.id.info_btn);
        mListView.setOnItemClickListener(this);
        mListView.setVisibility(View.VISIBLE);
        mInfoBtn.setOnClickListener(this);
        // The list was just made visible, so this toggle collapses it and shows the down arrow,
        // which means the panel starts closed.
        onClick(mInfoBtn);
    }

    private void initData(String mac) {
        // Looked up again on every load; refreshMac may replace this result when the MAC finds
        // nothing.
        mUpDevice = UserManager.getInstance(mApp).getCurrentUser().getDeviceManager()
                .getDeviceByMac(mac);
        refreshMac();
        // When neither the MAC nor the device id finds a device, nothing is loaded and the list
        // keeps whatever adapter it already had.
        if (mUpDevice != null) {
            final CloudExtendDevice extendDevice = (CloudExtendDevice) mUpDevice.getCloudDevice();
            mIsEditable = extendDevice.getIsEditable();

            bizId = extendDevice.getBizId();
            // Ownership rule: if the user's id equals the owner id, the user manages the device.
            // An empty owner id grants this only for the "nonintel" category and otherwise leaves
            // the flag as it was. Any other owner id removes it.
            if (UserManager.getInstance(mApp).getCurrentUser().getId()
                    .equals(extendDevice.getOwnerId())) {
                //用户自己数据，先根据ownerId判断，ownerId为空时说明非intel设备
                mIsManager = true;
            } else if (TextUtils.isEmpty(extendDevice.getOwnerId())) {
                //ownerId为空时说明非intel设备,默认所有者
                if ("nonintel".equals(extendDevice.getCategory())) {
                    mIsManager = true;
                }
            } else {
                //非所有者
                mIsManager = false;
            }
            // A device id given by the caller wins, and the barcode is only a fallback. Null
            // becomes "" so the cache lookup and the logs always get a string.
            if (TextUtils.isEmpty(mDeviceId)) {
                mDeviceId = extendDevice.getBarcode();
            }
            mDeviceId = mDeviceId == null ? "" : mDeviceId;
            // Local data is shown at once so the list is filled before the server answers.
            mDetailData = initDetailData();
            if (mDetailData == null) {
                mDetailData = mCache.queryDevInfo(mDeviceId);
            }
            mAdapter = new InfoAdapter(mActivity, mDetailData, mIsManager);
            mListView.setAdapter(mAdapter);
            if (!TextUtils.isEmpty(mUpDevice.getMac())) {
                mac2 = mUpDevice.getMac();
            }
            Log.d("HttpRequestManager", "deviceId = " + mDeviceId);
            Log.d("HttpRequestManager", "mac2 = " + mac2);

            category = extendDevice.getCategory();
            // Devices with a bizId and an empty or "nonintel" category are requested by bizId
            // alone. For example, bizId "B1" with category "" sends ("B1", "") even when the
            // device has a MAC.
            if (!TextUtils.isEmpty(bizId) && (TextUtils.isEmpty(category)
                    || category.equals("nonintel"))) {
                mac2 = "";
            }

            // Both callbacks rebuild the adapter from scratch, so the list reflects whichever
            // result came last.
            DeviceBindManager.getInstance(mApp)
                    .getDeviceDetail(bizId, mac2)
                    .subscribe(new Subscriber<AppServerResponse<DeviceDetailResponseData>>() {
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "getDeviceDetail onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "getDeviceDetail onError");
                            // On failure the list falls back to the device's own cloud fields,
                            // just like the first display.
                            mDetailData = initDetailData();
                            if (mDetailData == null) {
                                mDetailData = mCache.queryDevInfo(mDeviceId);
                            }
                            mAdapter = new InfoAdapter(mActivity, mDetailData, mIsManager);
                            mListView.setAdapter(mAdapter);
                        }

                        @Override
                        public void onNext(
                                AppServerResponse<DeviceDetailResponseData> serverResponse) {
                            Log.d(TAG, "getDeviceDetail onNext");
                            // The server's extended info fills the list. The base info only gives
                            // its device id, which is stored as the mac field, or "" when base
                            // info is absent.
                            DeviceDetailResponseData.ExtendedInfoBean infoBean = serverResponse
                                    .getData()
                                    .getExtendedInfo();
                            if (serverResponse.getData().getBaseInfo() != null) {
                                mDetailData = extendValueToDevDetail(infoBean,
                                        serverResponse.getData()
                                                .getBaseInfo()
                                                .getDeviceId());
                            } else {
                                mDetailData = extendValueToDevDetail(infoBean, "");
                            }
                            mAdapter = new InfoAdapter(mActivity, mDetailData, mIsManager);
                            mListView.setAdapter(mAdapter);
                            // Only non-empty server values overwrite the device objects, so a
                            // blank field in the reply never erases a known name, location,
                            // barcode or model.
                            if (!TextUtils.isEmpty(mDetailData.getName())) {
                                mUpDevice.setName(mDetailData.getName());
                                extendDevice.setName(mDetailData.getName());
                            }
                            if (!TextUtils.isEmpty(mDetailData.getDeviceLoca())) {
                                extendDevice.setDeviceLoca(mDetailData.getDeviceLoca());
                            }
                            if (!TextUtils.isEmpty(mDetailData.getDevNo())) {
                                extendDevice.setBarcode(mDetailData.getDevNo());
                            }
                            if (!TextUtils.isEmpty(mDetailData.getModel())) {
                                extendDevice.setModel(mDetailData.getModel());
                            }

                            // The cache is written after the list and the device are updated. A
                            // failure here is only logged, so the screen still shows the server
                            // data.
                            try {
                                mCache.insertDevInfo(mDetailData);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("HttpRequestManager", "Exception = " + e);
                            }
                        }
                    });
        }
    }

    /**
     * Builds detail data only from the cloud device held in mUpDevice, so a device must already
     * have been found. Launch date and production area are set to "".
     */
    private DevDetailData initDetailData() {
        CloudExtendDevice extendDevice = (CloudExtendDevice) mUpDevice.getCloudDevice();
        DevDetailData detailData = new DevDetailData();
        detailData.setName(extendDevice.getName());
        detailData.setDeviceLoca(extendDevice.getDeviceLoca());
        detailData.setBrand(extendDevice.getBrand());
        detailData.setClass2(extendDevice.getClass2());
        detailData.setModel(extendDevice.getModel());
        detailData.setDevNo(extendDevice.getBarcode());
        detailData.setCategory(extendDevice.getCategory());
        detailData.setLaunchDate("");
        // Numeric days become strings by concatenation, e.g. 365 becomes "365"; the expire date is
        // filled from the remaining days.
        detailData.setWarrantyDays(extendDevice.getWarrantyDays() + "");
        detailData.setExpireDate(extendDevice.getRemainDays() + "");
        detailData.setProdArea("");
        detailData.setProdNo(extendDevice.getProdNo());
        detailData.setBizId(extendDevice.getBizId());
        return detailData;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first seven rows, positions 0 to 6, open the editor, and only for a manager.
        // The editor gets the MAC, the current data and the editable flag, with request code 1.
        if (position <= 6) {
            Log.d(TAG, "mIsManager = " + mIsManager);
            if (mIsManager) {
                Intent intent = new Intent();
                intent.setClass(mActivity, DeviceEditInfoActivity.class);
                intent.putExtra("mac", mMac);
                intent.putExtra("data", mDetailData);
                intent.putExtra("isEditable", mIsEditable);
                mActivity.startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles the list. Visible becomes gone with a down arrow; gone becomes visible with an
        // up arrow, and focus moves to the root view.
        if (mListView.getVisibility() == View.VISIBLE) {
            mListView.setVisibility(View.GONE);
            mInfoBtn.setImageResource(R.drawable.btn_arrow_down);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mView.requestFocus();
            mView.requestFocusFromTouch();
            mInfoBtn.setImageResource(R.drawable.btn_arrow_up);
        }
    }


    /**
     * Every resume reloads, including the first, so the list holds no data until the host calls
     * this.
     */
    public void onResume() {
        initData(mMac);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // An accepted edit that returns a new device id drops the cached details under the
                // old id and switches to the new id. Other results, or a missing id, change
                // nothing, and the next onResume loads with whichever id is current.
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("deviceId"))) {
                    mCache.clearDevInfo(mDeviceId);
                    mDeviceId = data.getStringExtra("deviceId");
                }
                break;
        }
    }

    /**
     * If the MAC finds no device, the device id is tried as a MAC key. On success both mMac and
     * mUpDevice switch to that device, so later loads use the id directly.
     */
    private void refreshMac() {
        UpLegacyDevice device = UserManager.getInstance(mApp).getCurrentUser().getDeviceManager()
                .getDeviceByMac(mMac);
        if (device == null) {//mac接口获取不到设备，使用deviceId获取
            if (UserManager.getInstance(mApp).getCurrentUser().getDeviceManager()
                    .getDeviceByMac(mDeviceId) != null) {
                mMac = mDeviceId;
                mUpDevice = UserManager.getInstance(mApp).getCurrentUser().getDeviceManager()
                        .getDeviceByMac(mDeviceId);
            }
        }
    }

    /**
     * Also overwrites mIsEditable with the server's flag, so an editor opened later gets the
     * server value. Warranty, expire, launch date and production area are not set here.
     */
    private DevDetailData extendValueToDevDetail(
            DeviceDetailResponseData.ExtendedInfoBean infoBean, String deviceId) {
        mIsEditable = infoBean.getIsEditable();
        DevDetailData devDetailData = new DevDetailData();
        devDetailData.setBizId(infoBean.getBizId());
        devDetailData.setBrand(infoBean.getBrand());
        devDetailData.setCategory(infoBean.getCategory());
        devDetailData.setName(infoBean.getDevAppName());
        devDetailData.setDeviceLoca(infoBean.getDeviceLoca());
        devDetailData.setProdNo(infoBean.getProdNo());
        devDetailData.setModel(infoBean.getModel());
        devDetailData.setMac(deviceId);
        devDetailData.setTypeId(infoBean.getTypeId());
        devDetailData.setClass2(infoBean.getClass2());
        devDetailData.setDevNo(infoBean.getDevNo());
        return devDetailData;
    }
}
