/*
 * Controls a collapsible device information list on a device detail screen and opens the edit
 * screen from it. The constructor binds the views and leaves the list collapsed. The host must
 * call onResume, which fetches the device record on an io thread and hands it to initData on the
 * main thread. initData resolves the device, decides management rights, copies the record into a
 * DevDetailData and installs a fresh InfoAdapter. A tap on one of the first seven rows starts
 * DeviceEditInfoActivity for a result, and onPause disposes any pending fetch.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DevDetailData;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.editinfo.DeviceEditInfoActivity;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;
import com.galdarix.uhome.uplus.ui.widget.NoScrollListView;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DevDetailInfoController implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "DevDetailInfoController";

    private NoScrollListView mListView;
    private ImageView mInfoBtn;
    private InfoAdapter mAdapter;
    private Activity mActivity;
    private Context mApp;

    private View mView;
    /**
     * Passed to the edit screen. It is overwritten from the record's basic info each time
     * convertExtendedInfo runs.
     */
    private int mIsEditable = 1;
    private String bizId = "";
    private String deviceAttr = "owner";
    private String devAuthType = "";
    private UpLegacyDevice mUpDevice;
    /**
     * mMac is the key for the device lookup and the fetch, and refreshMac can replace it. mac2
     * holds the device object's own MAC when that is non-empty.
     */
    private String mMac, mDeviceId, mac2 = "";
    private String category = "";
    private DevDetailData mDetailData;

    /**
     * True when the current user owns the device, or when the record has no owner and the
     * connection mode is nonintel. onItemClick uses it to decide who may edit.
     */
    private boolean mIsManager;

    private Disposable mInfoDisposable;

    public DevDetailInfoController(Activity activity, String mac, String deviceId, View view)
    {
        mActivity = activity;
        mApp = activity.getApplicationContext();
        mMac = mac;
        mDeviceId = deviceId;
        mView = view;
        mDetailData = new DevDetailData();
        // initView needs list_info and info_btn children inside the given view. The list has no
        // adapter until initData runs.
        initView(view);
    }

    private void initView(View view)
    {
        mListView = (NoScrollListView) view.findViewById(R.id.list_info);
        mInfoBtn = (ImageView) view.findViewById(R.id.info_btn);
        mListView.setOnItemClickListener(this);
        mListView.setVisibility(View.VISIBLE);
        mInfoBtn.setOnClickListener(this);
        // The list was just made visible, so this call takes the collapse branch. It hides the
        // list and shows the down arrow, leaving the panel closed without any network check.
        onClick(mInfoBtn);
    }

    private DeviceInfo deviceInfo;

    @SuppressLint("WrongConstant")
    final void initData(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        this.mUpDevice = deviceInfo.getDevice();
        // Runs before the null check, so a device found under mDeviceId can replace both mMac and
        // mUpDevice.
        refreshMac();
        // With no device object nothing is rebuilt, and the previous adapter stays in place.
        if (mUpDevice != null) {
            mIsEditable = deviceInfo.getBasic().getEditable();

            bizId = deviceInfo.getProduct().getBizId();

            // 本人使能控制  家人禁止控制  其他人禁止控制
            initIsManager();

            // 产品二维码
            initDeviceId();
            mDetailData = convertExtendedInfo(deviceInfo);

            // isSupport must be set before the adapter is built, since InfoAdapter takes it.
            // onItemClick lets non-managers edit only when it is false.
            isSupport = DeviceUtils.isSupportedTypeId(deviceInfo.getTypeId());
            mAdapter = new InfoAdapter(mActivity, mDetailData, mIsManager, isSupport);
            mListView.setAdapter(mAdapter);
            if (!TextUtils.isEmpty(mUpDevice.getMac())) {
                mac2 = mUpDevice.getMac();
            }
            Log.logger().debug("deviceId={}, mac2={}", mDeviceId, mac2);

            category = deviceInfo.getConnectionMode();
            if (!TextUtils.isEmpty(bizId) && (TextUtils.isEmpty(category) || ("nonintel").equals(category))) {
                String bizId = this.bizId;
            } else {
                String mac2 = this.mac2;
            }

            // Rebuilds the data and adapter from the same record and writes the display fields
            // back into it.
            refreshParam();

        }
    }

    private void initIsManager() {
        String id;
        // Blocks the calling thread until the current-user stream emits its first value; from
        // onResume that is the main thread. Any failure is logged and leaves an empty id.
        try {
            id = ((User) UserInjection.provideGetCurrentUser()
                              .executeUseCase()
                              .blockingFirst())
                              .getId();
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
            id = "";
        }
        // An empty owner id reaches the next branch only when id is non-empty. There, a mode other
        // than nonintel leaves mIsManager at its previous value, which is false on first use.
        if (id.equals(deviceInfo.getRelation().getOwnerId())) {
            mIsManager = true;
        } else if (TextUtils.isEmpty(deviceInfo.getRelation().getOwnerId())) {
            if ("nonintel".equals(deviceInfo.getConnectionMode())) {
                mIsManager = true;
            }
        } else {
            mIsManager = false;
        }
    }

    private boolean isSupport;

    private void initDeviceId() {
        // Falls back to the product barcode when no device id was passed in. It ends with a
        // non-null string for the edit flow and later lookups.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = deviceInfo.getProduct().getBarcode();
        }
        if (mDeviceId == null) {
            mDeviceId = "";
        }
        mDeviceId = mDeviceId == null ? "" : mDeviceId;
    }

    private void refreshParam() {
        mDetailData = convertExtendedInfo(deviceInfo);
        mAdapter = new InfoAdapter(mActivity, mDetailData, mIsManager, isSupport);

        mListView.setAdapter(mAdapter);
        // Only non-empty values are copied back, so an empty field never clears what the record or
        // device object already holds.
        if (!TextUtils.isEmpty(mDetailData.getName())) {
            mUpDevice.setName(mDetailData.getName());
            deviceInfo.getBasic().setDisplayName(mDetailData.getName());
        }
        // 详情页参数是从属性列表中取的 所以以下的位置判断需要重新设置
        if (!TextUtils.isEmpty(mDetailData.getDeviceLoca())) {
            // 设备位置
            deviceInfo.getBasic().setPosition(mDetailData.getDeviceLoca());
        }
        if (!TextUtils.isEmpty(mDetailData.getDevNo())) {
            // 商品机身码
            deviceInfo.getProduct().setBarcode(mDetailData.getDevNo());
        }
        if (!TextUtils.isEmpty(mDetailData.getModel())) {
            // 型号
            deviceInfo.getProduct().setModel(mDetailData.getModel());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 商品名称、设备名称、设备位置、品牌、型号、商品机身码、商品二维码
        if (position <= 6) {
            Log.logger().debug("mIsManager = {}", mIsManager);
            // Owners may always edit. Others may edit only when the device type is not in the
            // supported set.
            if (mIsManager || !isSupport) {
                Intent intent = new Intent();
                intent.setClass(mActivity, DeviceEditInfoActivity.class);
                intent.putExtra("mac", mMac);
                intent.putExtra("data", mDetailData);
                intent.putExtra("isEditable", mIsEditable);
                // Limits the intent to this application's package. Request code 1 comes back
                // through the host's onActivityResult.
                intent.setPackage("com.galdarix.uhome.uplus");
                mActivity.startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Collapsing needs no network. Expanding while offline is refused with a toast, and the
        // list stays hidden.
        if (mListView.getVisibility() == View.VISIBLE) {
            mListView.setVisibility(View.GONE);
            mInfoBtn.setImageResource(R.drawable.btn_arrow_down);
        } else {
            if (!BaseInjection.provideNetStateDataSource().isConnected()) {
                new MToast(mActivity, "网络不可用");
                return;
            }
            mListView.setVisibility(View.VISIBLE);
            // Asks for focus on the container in both normal and touch mode.
            mView.requestFocus();
            mView.requestFocusFromTouch();
            mInfoBtn.setImageResource(R.drawable.btn_arrow_up);
        }
    }

    public void onResume() {
        // Disposing first keeps a single fetch in flight, so a quick pause and resume cannot
        // deliver two results to initData.
        if (mInfoDisposable != null) {
            mInfoDisposable.dispose();
        }
        mInfoDisposable = DeviceInjection.provideGetRelevantDeviceInfo()
                       .executeUseCase(mMac)
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribeOn(Schedulers.io())
                       .subscribe(deviceInfo -> initData(deviceInfo),
                               throwable -> Log.logger()
                                               .error(throwable.getMessage(), throwable));
    }

    /**
     * Drops a fetch still running, so it cannot touch the views of a closed screen; onResume
     * starts it again.
     */
    public void onPause() {
        if (mInfoDisposable != null) {
            mInfoDisposable.dispose();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code only, not the request code. Any RESULT_OK carrying a
        // non-empty deviceId replaces mDeviceId, and the next initData uses it in refreshMac.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                if (data != null && !TextUtils
                        .isEmpty(data.getStringExtra("deviceId"))) {
                    mDeviceId = data.getStringExtra("deviceId");
                }
                break;
            }
            default:
                break;
        }
    }

    private void refreshMac() {
        // Looks the device up under both identifiers. Example: no device under mMac but one under
        // mDeviceId makes mDeviceId the new mMac for later fetches and for the edit intent.
        UpLegacyDevice device = DeviceInjection.getInstance().provideDeviceCenter().getDeviceById(mMac);
        UpLegacyDevice newDev = DeviceInjection.getInstance()
                                         .provideDeviceCenter()
                                         .getDeviceById(mDeviceId);
        if (device == null && newDev != null) {
            mMac = mDeviceId;
            mUpDevice = newDev;
        }
    }

    private DevDetailData convertExtendedInfo(DeviceInfo item) {
        // Side effect: refreshes mIsEditable, which the edit intent carries.
        mIsEditable = item.getBasic().getEditable();
        DevDetailData detailData = new DevDetailData();
        detailData.setBizId(item.getProduct().getBizId());
        detailData.setBrand(item.getProduct().getBrand());// 品牌
        detailData.setCategory(item.getConnectionMode());
        detailData.setName(item.getBasic().getDisplayName());// 设备名称
        detailData.setDeviceLoca(item.getBasic().getPosition());
        detailData.setProdNo(item.getProduct().getProductNo());// 产品编号
        detailData.setModel(item.getProduct().getModel());// 型号
        // The record's device id fills the mac field of the detail data.
        detailData.setMac(item.getDeviceId());
        detailData.setTypeId(item.getTypeId());
        detailData.setClass1(item.getProduct().getCategory());// 品类
        detailData.setClass2(item.getProduct().getDeviceType());// 类型
        detailData.setDevNo(item.getProduct().getBarcode());// 商品机身码
        detailData.setIsNetProd(item.getProduct().getIsNetProd());// 是否联网产品
        return detailData;
    }

}
