/*
 * Lets the user pick a city for a device from an alphabetically indexed list, then returns or
 * saves the chosen city code. onCreate reads the device and mode from the intent and resolves the
 * device's current city code to a name through UplusProvider. It then loads the city list through
 * a new HomeManager behind a progress dialog, and initListView builds the adapter, preselects the
 * current city and wires the letter bar. cityCode holds the selection throughout: it starts as the
 * device's location and each row tap replaces it. On done, mode 0 hands the edited device back as
 * the result, while mode 1 saves it to the server first; any failure to load the list closes the
 * screen.
 */
package com.galdarix.uhome.uplus.ui;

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

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.cms.presentation.citylist.presentation.AlphaAdapter;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.CityInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusCityInfoListResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.database.UplusProvider;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.cms.presentation.citylist.presentation.ViewHolder;
import com.galdarix.uhome.uplus.cms.presentation.citylist.presentation.LetterBarView;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.ArrayList;

public class DeviceLocationSetActivity extends Activity implements
        View.OnClickListener, DialogInterface.OnCancelListener {

    private static final String TAG = "DeviceLocationSetActivity";

    private Context mContext;

    private UplusApplication app;

    private ImageView imgBack;

    private TextView txtDone;

    private ListView listArea;

    /**
     * With 0, done returns the edited device without saving; with 1, it saves through
     * updateDeviceInfo first; with any other value, done does nothing.
     */
    private int mMode;

    private HomeManager homeManager;

    private MProgressDialog mProgressDialog;

    private ArrayList<CityInfo> listCityInfo;

    private Device mDevice;

    private UplusProvider provider;

    /**
     * Starts as the device's stored location and is replaced by each row tap; done uses whatever
     * it holds, so confirming without tapping keeps the current location.
     */
    private String cityCode = "";

    private String cityName = "";

    /**
     * Becomes true once the list has loaded or a failure toast has been shown, so
     * getCityInfoListFail shows its toast at most once.
     */
    private boolean isLoadReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mContext = this;

        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);

        setContentView(R.layout.device_location_set_activity);

        imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        txtDone = (TextView) findViewById(R.id.nav_text_done);
        listArea = (ListView) findViewById(R.id.list_area);

        imgBack.setOnClickListener(this);
        txtDone.setOnClickListener(this);

        mMode = getIntent().getIntExtra("intent_device_info_mode", 0);
        mDevice = (Device) getIntent().getParcelableExtra(
                "intent_device_location_edit");

        // Without a device extra nothing loads and the dialog is never created, which leaves an
        // empty list.
        if (mDevice != null) {
            mProgressDialog = new MProgressDialog(mContext);
            mProgressDialog.setOnCancelListener(this);
            // Any message delivered to this Handler goes to getCityInfoListFail, which dismisses
            // the dialog and closes the screen.
            mProgressDialog.show(R.string.geting_city_info, false,
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            getCityInfoListFail();
                        }

                    });

            provider = UplusProvider.getInstance(this);
            cityCode = mDevice.getLocation();
            Log.d(TAG, "abc this.cityCode=" + cityCode);
            // Runs before the list is requested, so cityName is ready when initListView looks for
            // the current city.
            getCityName();

            homeManager = new HomeManager(this);

            homeManager
                    .getCityInfoList(new ResultHandler<UplusCityInfoListResult>() {

                        @Override
                        public void onSuccess(UplusCityInfoListResult result) {

                            listCityInfo = (ArrayList<CityInfo>) result
                                    .getCityInfos();
                            // A null city list is treated the same as a failed request.
                            if (listCityInfo != null) {
                                isLoadReady = true;
                                initListView(listCityInfo);
                                mProgressDialog.dismiss();
                            } else {
                                getCityInfoListFail();
                            }
                        }

                        @Override
                        public void onFailure(HDError error,
                                UplusCityInfoListResult result) {
                            getCityInfoListFail();

                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

    private void initListView(final ArrayList<CityInfo> listCityInfo) {

        final AlphaAdapter<CityInfo> adapter = new AlphaAdapter<CityInfo>(this,
                listCityInfo) {

            @Override
            public void bindOriginData(int pos, View convertView,
                    CityInfo itemData) {
                TextView titleText = (TextView) ViewHolder.getView(
                        convertView, R.id.news_title);
                titleText.setText(itemData.getCityName());
            }
        };
        listArea.setAdapter(adapter);
        // The current city is found by name in the adapter's merged data, skipping entries that
        // are not CityInfo; its index there is used both to mark it and to scroll to it. An empty
        // name, or a name not in the list, leaves nothing selected.
        if (!cityName.isEmpty()) {
            Log.d(TAG, "abc this.cityName=" + cityName);
            Object obj = null;
            ArrayList<Object> list = adapter.getMergeData();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                obj = list.get(i);
                if (obj instanceof CityInfo) {
                    if (((CityInfo) obj).getCityName().equals(cityName)) {
                        adapter.setCurrentIndex(i);
                        adapter.notifyDataSetChanged();
                        listArea.setSelection(i);
                        break;
                    }
                }
            }
        } else {
            Log.d(TAG, "abc this.cityName isEmpty");
        }
        listArea.setOnItemClickListener(new AlphaAdapter.OnItemClickWrapperListener<CityInfo>() {

            @Override
            public void onItemClick(CityInfo data) {
                // A tap only redraws the list and records the tapped city's code; nothing is saved
                // until done is pressed.
                adapter.notifyDataSetChanged();
                cityCode = data.getCityCode();
            }
        });

        final LetterBarView letterBar = (LetterBarView) findViewById(R.id.letter_bar);
        letterBar.setOnLetterSelectListener(new LetterBarView.OnLetterSelectListener() {

            @Override
            public void onLetterSelect(String letter) {
                // "#" jumps to the top of the list; a letter that has no cities is ignored.
                if (letter.equalsIgnoreCase("#")) {
                    listArea.setSelection(0);
                } else if (adapter.containsAlpha(letter)) {
                    listArea.setSelection(adapter.getAlphaPosition(letter));
                }
            }
        });

    }

    /**
     * Looks up the cached city for the current code; if the device has no location or the code is
     * unknown, cityName stays empty and no row is preselected.
     */
    private void getCityName() {
        if (mDevice.getLocation() != null) {
            CityInfo info = provider.getCityInfoByCityCode(cityCode);
            if (info != null) {
                cityName = info.getCityName();
                Log.d(TAG, "abc this.cityName=" + cityName);
            }
        }
    }

    /**
     * The code is written into the device before the request, so the Device object keeps the new
     * location even if the save fails. Only a successful save returns it with RESULT_OK and closes
     * the screen; an empty code shows the not-selected toast instead.
     */
    private void updateDeviceLocation() {

        if (TextUtils.isEmpty(cityCode) == false) {
            mDevice.setLocation(cityCode);
            Log.d(TAG, "updateDeviceLocation mDevice=" + mDevice);
            mProgressDialog.show(R.string.saving);
            mDevice.updateDeviceInfo(DeviceLocationSetActivity.this,
                    new ResultHandler<UplusResult>() {
                        @Override
                        public void onSuccess(UplusResult e) {

                            Log.d(TAG, "onSuccess e=" + e);
                            dismissDialog();
                            Intent intent = new Intent();
                            intent.putExtra("intent_device_location_edit",
                                    mDevice);
                            setResult(RESULT_OK, intent);
                            DeviceLocationSetActivity.this.finish();
                        }

                        @Override
                        public void onFailure(HDError error, UplusResult e) {

                            Log.d(TAG, "onFailure error=" + error);
                            dismissDialog();
                            // An HTTP error with code "0" is shown as a network timeout and
                            // anything else as an update failure; in both cases the screen stays
                            // open.
                            if ((error.getErrorType() == ErrorType.HTTP_ERROR)
                                    && error.getCode().equals("0")) {
                                new MToast(DeviceLocationSetActivity.this,
                                        R.string.net_time_out);
                            } else {
                                new MToast(DeviceLocationSetActivity.this,
                                        R.string.update_city_info_fail);
                            }
                        }
                    });
        } else {
            new MToast(DeviceLocationSetActivity.this,
                    R.string.not_select_city);
        }
    }

    private void dismissDialog() {
        mProgressDialog.dismiss();
    }

    /**
     * Called on request failure, on a null list, or on a message to the dialog's handler; it
     * always finishes the activity, and toasts only if no earlier load or toast happened.
     */
    private void getCityInfoListFail() {
        mProgressDialog.dismiss();
        if (!isLoadReady) {
            new MToast(DeviceLocationSetActivity.this,
                    R.string.get_city_info_fail);
            isLoadReady = true;
        }
        this.finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.nav_icon_back:
            finish();
            break;

        case R.id.nav_text_done:
            // An empty or null city code shows a toast and keeps the screen open.
            if (TextUtils.isEmpty(cityCode) == false) {
                // Mode 0 writes the code into the device and returns it with RESULT_OK without any
                // server call.
                if (mMode == 0) {
                    mDevice.setLocation(cityCode);
                    Intent intent = new Intent();
                    intent.putExtra("intent_device_location_edit", mDevice);
                    setResult(RESULT_OK, intent);
                    this.finish();
                } else if (1 == mMode) {
                    updateDeviceLocation();
                }
            } else {
                new MToast(DeviceLocationSetActivity.this,
                        R.string.not_select_city);
            }

        default:
            break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the progress dialog cancels this activity's pending requests through
        // HttpRequestManager.
        HttpRequestManager.cancelRequest(this);
    }
}
