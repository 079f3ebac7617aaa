/*
 * Lets the user pick a city for a device and either hands the choice back to the caller or saves
 * it to the cloud. onCreate resolves the device from the current user's DeviceManager, derives the
 * starting city code and name, and fills the list from the cached city table in UplusProvider. If
 * that table is empty, it first asks for the static resource version and then downloads the city
 * list before building the list. The chosen code lives in the cityCode field, which list clicks
 * overwrite and the Done button reads. The shared progress dialog's cancel listener aborts the
 * HTTP requests tagged with this activity.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.openapi.HCOpenApiProtocol;
import com.galdarix.uhome.uplus.business.database.UplusProvider;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.CityInfo;
import com.galdarix.uhome.uplus.data.CloudResult;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.StaticResourceResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.cms.presentation.citylist.presentation.ViewHolder;
import com.galdarix.uhome.uplus.cms.presentation.citylist.presentation.AlphaAdapter;
import com.galdarix.uhome.uplus.cms.presentation.citylist.presentation.LetterBarView;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;

public class DeviceLocationSetActivity extends Activity implements View.OnClickListener,
        DialogInterface.OnCancelListener {
    private static final String TAG = "DeviceLocationSetActivity";

    /**
     * Message codes that the download Handler in downloadCityList switches on; any other code is
     * ignored.
     */
    private static final int DOWN_CITY_SUCCESS = 0;
    private static final int DOWN_CITY_FAILURE = 1;

    /**
     * Device being edited; onCreate finishes the activity when it stays null, so every later
     * method can assume it is set.
     */
    private UpLegacyDevice mDevice;

    private TextView txtDone;

    private ImageView imgBack;

    /**
     * City code that Done submits; an empty value makes Done show the "not selected" toast instead
     * of returning.
     */
    private String cityCode = "";
    /**
     * Display name of the starting city; when it stays empty, initListView highlights no row.
     */
    private String cityName = "";

    private ListView listArea;

    private UplusProvider provider;
    private ArrayList<CityInfo> listCityInfo;

    // 设备的当前模式：配网模式 or 控制模式
    private int mMode;
    private Context mContext;

    private HomeManager homeManager;
    private MProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.device_location_set_activity);
        imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        txtDone = (TextView) findViewById(R.id.nav_text_done);
        listArea = (ListView) findViewById(R.id.list_area);

        imgBack.setOnClickListener(this);
        txtDone.setOnClickListener(this);
        // 1 selects a cached device by MAC and saves through the cloud; 0, also the default when
        // the extra is missing, selects the configured device and only returns the code to the
        // caller.
        mMode = getIntent().getIntExtra("intent_device_info_mode", 0);
        String mac = getIntent().getStringExtra("device_mac");
        DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        if(deviceManager !=null){
            deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
            if (mMode == 1) {
                //通过mac从缓存中获取device对象
                mDevice = deviceManager.getDeviceByMac(mac);
            } else {
                //配网模式获取的时候曾经的那个
                mDevice = deviceManager.getConfiguredDevice();
                // In this mode the caller's city code is written into the device first, so the
                // read below picks it up.
                String cityCode = getIntent().getStringExtra("device_citycode");
                if (mDevice != null) {
                    mDevice.getCloudDevice().getLocation().setCityCode(cityCode);
                }
            }
        }


        if (mDevice == null) {
            finish();
        } else {
            provider = UplusProvider.getInstance(this);

            // May still be empty or null here, which the next check replaces with a fixed default
            // code.
            cityCode = mDevice.getCloudDevice().getLocation().getCityCode();

            if(TextUtils.isEmpty(cityCode)) {
                cityCode = "101120205";
            }
            Log.d(TAG, "czf this.cityCode=" + this.cityCode);

            // Looks up the name for cityCode in the local table so initListView can preselect the
            // matching row.
            getCityName();

            mProgressDialog = new MProgressDialog(DeviceLocationSetActivity.this);
            mProgressDialog.setOnCancelListener(this);
            // The cached table is read once here; an empty or null result triggers the version
            // request and download.
            listCityInfo = (ArrayList<CityInfo>) provider.getCityInfoList();
            if (listCityInfo == null || listCityInfo.isEmpty()) {
                getCityListVersion();
            } else {
                initListView(listCityInfo);
            }
        }
    }

    /**
     * Replaces the dialog created in onCreate with a new one that has the same cancel listener,
     * and shows it while the version request runs.
     */
    private void getCityListVersion() {
        mProgressDialog = new MProgressDialog(DeviceLocationSetActivity.this);
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.show(R.string.please_wait);

        HCOpenApiProtocol.getStaticResource(this, new HCCallback<StaticResourceResult>() {
            @Override
            public void onResult(StaticResourceResult staticResource, HDError error) {
                // Only an OK result moves on to the download; any other error type dismisses the
                // dialog and shows the failure toast.
                if (error.getErrorType() == ErrorType.OK) {
                    downloadCityList(staticResource);
                } else {
                    getCityInfoListFail();
                }
            }
        });
    }

    /**
     * Hands the resource version and URL to the application delegate, reached through the
     * application context, which reports back through this Handler.
     */
    private void downloadCityList(StaticResourceResult staticResource) {
        ((UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike()).downloadCityListResource(new Handler() {

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWN_CITY_SUCCESS:
                        mProgressDialog.dismiss();
                        // The list is read again from the provider, because the download is
                        // expected to have filled the table.
                        listCityInfo = (ArrayList<CityInfo>) provider.getCityInfoList();
                        initListView(listCityInfo);
                        break;
                    case DOWN_CITY_FAILURE:
                        getCityInfoListFail();
                        break;

                    default:
                        break;
                }
            }

        }, staticResource.getVersion(), staticResource.getResourceUrl());
    }

    private void initListView(ArrayList<CityInfo> listCityInfo) {

        // Each row shows only the city name; AlphaAdapter builds the merged list of rows and index
        // entries.
        final AlphaAdapter<CityInfo> adapter = new AlphaAdapter<CityInfo>(this, listCityInfo) {
            @Override
            public void bindOriginData(int position, View convertView, CityInfo itemData) {
                TextView titleText = ViewHolder.getView(convertView, R.id.news_title);

                titleText.setText(itemData.getCityName());
            }
        };

        listArea.setAdapter(adapter);

        if(!cityName.isEmpty()) {
            Log.d(TAG, "czf this.cityName=" + this.cityName);

            // The merged data mixes CityInfo rows with other entries, so the instanceof check is
            // needed and i is a position in that merged list, which is the index
            // ListView.setSelection expects.
            ArrayList<Object> mergeData = adapter.getMergeData();
            int size = mergeData.size();
            for (int i = 0; i < size; i++) {
                Object obj = mergeData.get(i);
                // The name match stops at the first hit, so when two cities share a name the
                // earlier one in merged order is selected.
                if (obj instanceof CityInfo
                        && ((CityInfo)obj).getCityName().equals(this.cityName)) {

                    adapter.setCurrentIndex(i);
                    adapter.notifyDataSetChanged();
                    listArea.setSelection(i);
                    break;
                }
            }
        } else {
            Log.d(TAG, "czf this.cityName isEmpty");
        }

        // A click changes only cityCode; cityName keeps its starting value, and the refresh lets
        // the adapter redraw the selection state.
        listArea.setOnItemClickListener(new AlphaAdapter.OnItemClickWrapperListener<CityInfo>() {
            @Override
            public void onItemClick(CityInfo itemData) {
                adapter.notifyDataSetChanged();
                DeviceLocationSetActivity.this.cityCode = itemData.getCityCode();
            }
        });

        LetterBarView letterBar = (LetterBarView) findViewById(R.id.letter_bar);
        // The letter bar scrolls to the first entry of the chosen letter; "#" jumps to the top,
        // and letters with no entries are ignored.
        letterBar.setOnLetterSelectListener(new LetterBarView.OnLetterSelectListener() {

            @Override
            public void onLetterSelect(String letter) {
                if ("#".equalsIgnoreCase(letter))
                    listArea.setSelection(0);
                else if (adapter.containsAlpha(letter)) {
                    listArea.setSelection(adapter.getAlphaPosition(letter));
                }
            }
        });

    }

    /**
     * Resolves cityName from the local table; when the table has no row for the code, cityName
     * stays empty.
     */
    private void getCityName() {

            if(mDevice.getCloudDevice().getLocation().getCityCode() != null) {
                CityInfo cityInfo = provider.getCityInfoByCityCode(cityCode);
                if (cityInfo != null) {
                    cityName = cityInfo.getCityName();
                    Log.d(TAG, "czf this.cityName=" + this.cityName);
                }
            }
    }

    /**
     * Used only in mode 1: the code is written into the device object before the request, so the
     * local copy already holds the new city even if the cloud call fails.
     */
    private void updateDeviceLocation() {

        if (TextUtils.isEmpty(cityCode)) {
            new MToast(this, R.string.not_select_city);
        } else {
            mDevice.getCloudDevice().getLocation().setCityCode(cityCode);
            Log.d(TAG,"updateDeviceLocation mDevice="+mDevice);
            mProgressDialog.show(R.string.saving);
            
            DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
            if(deviceManager!=null){
                // The callback always dismisses the dialog first, then returns RESULT_OK with the
                // MAC on success or shows a toast that depends on the error.
                deviceManager.modifyDevice(this, mDevice, new UplusResultCallback<CloudResult>() {
                    @Override
                    public void onResult(CloudResult result) {
                        Log.d(TAG,"updateDeviceLocation " + result.toString());
                        dismissDialog();
                        ErrorType errorType = result.getErrorType();
                        // For example, a result of HTTP_ERROR with error code "0" shows the
                        // no-network toast, while HTTP_ERROR with any other code falls through to
                        // the generic update-failure toast.
                        if (errorType == ErrorType.OK) {
                            Intent intent = new Intent();
                            intent.putExtra("device_mac", mDevice.getCloudDevice().getMac());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (errorType == ErrorType.HTTP_ERROR && "0".equals(result.getErrorCode())) {
                            new MToast(DeviceLocationSetActivity.this, R.string.network_none);
                        } else {
                            new MToast(DeviceLocationSetActivity.this, R.string.update_city_info_fail);
                        }
                    }
                });
            }
         
        }
    }

    private void dismissDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Shared failure path for the version request and the download: it dismisses the dialog and
     * shows the city-info error toast.
     */
    private void getCityInfoListFail() {
        mProgressDialog.dismiss();
        new MToast(DeviceLocationSetActivity.this, R.string.get_city_info_fail);
    }

    /**
     * Back closes without setting a result. Done validates cityCode, then branches on mMode; a
     * mode other than 0 or 1 does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_icon_back:
                finish();
                break;
            case R.id.nav_text_done:
                if (TextUtils.isEmpty(cityCode)) {
                    new MToast(this, R.string.not_select_city);
                } else if (mMode == 0) {
                    // Mode 0 updates the in-memory device only; the caller receives the MAC and
                    // reads the new code from that device.
                    mDevice.getCloudDevice().getLocation().setCityCode(cityCode);
                    Intent intent = new Intent();
                    intent.putExtra("device_mac", mDevice.getCloudDevice().getMac());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (1 == mMode) {
                    updateDeviceLocation();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Cancelling the progress dialog cancels all HTTP requests issued with this activity as the
     * context, whether a city fetch or a save.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        HttpRequestManager.cancelRequest(this);
    }

}
