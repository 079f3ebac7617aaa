/*
 * Shows the device records stored as a JSON array under DEV_SYNC_DATA in the "MAIN" preference
 * store and lets the user choose which ones to bind to the account. On create, the stored list is
 * parsed, and every record is preselected in a map keyed by barcode. The list and that map go to
 * DeviceSyncInfoAdapter, which adds and removes map entries as rows are toggled. The confirm
 * button reads the map back, looks up the current user id, and posts the bind request. On success
 * the stored array is reset to empty and the screen closes.
 */
package com.galdarix.uhome.uplus.device.presentation.unsyncdevice;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.domain.data.BindDeviceListRequest;
import com.galdarix.uhome.uplus.device.domain.data.SyncDeviceInfoApi;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.DevSyncDataInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DeviceSyncInfoActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private final static String TAG = "DeviceSyncInfoActivity";

    /**
     * Message code that MyHandler reacts to by rebuilding the list view and dismissing the
     * progress dialog.
     */
    private final static int DEVICE_SYNC_SUCCESS = 0;

    /**
     * Preference key for the JSON array of DevSyncDataInfo. loadDevSyncData reads it and
     * cleanSyncDeviceData resets it to an empty array.
     */
    public static final String DEV_SYNC_DATA = "DEV_SYNC_DATA";

    private Context mContext;

    private TextView mTitle;

    private Button addBtnNo;

    private ListView mListView;

    private Button addBtnYes;
    private ImageView mImageClose;
    private CheckBox mChooseWeekTips;

    private boolean mIsBarcodeScanned;

    /**
     * Rows shown by the adapter; stays an empty list when nothing could be parsed.
     */
    private List<DevSyncDataInfo> syncOriginData = new ArrayList<>();
    /**
     * Selection keyed by barcode. It is handed to the adapter as the same object, so toggles there
     * edit this map, and bindSyncDeviceData reads it back from the adapter.
     */
    private Map<String, DevSyncDataInfo> saveOriginData = new HashMap<>();

    private MyHandler myHandler;

    private MProgressDialog mProgressDialog;

    private DeviceSyncInfoAdapter syncAdapter;

    private SyncDeviceInfoApi syncDeviceInfoApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the Retrofit service used by bindSyncDeviceData for the bind request.
        syncDeviceInfoApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class,
                "https://appserver.example:7503/emuplus/device/", SyncDeviceInfoApi.class);
        mContext = this;
        myHandler = new MyHandler();
        setContentView(R.layout.device_syncinfo_list);
        mTitle = findViewById(R.id.dev_notsync_title_value);
        mProgressDialog = new MProgressDialog(this, false);
        // Only the extra value 1 swaps in the alternate title; a missing extra (-1) or any other
        // value keeps the layout's own title.
        int isComeFrom = getIntent().getIntExtra("isComeFrom", -1);
        if (isComeFrom == 1) {
            mTitle.setText(R.string.dev_notsync_title);
        }
        // Must run before initView, because initView hands syncOriginData and saveOriginData to
        // the adapter; in the other order the adapter would get the empty defaults.
        loadCurrentSyncData();
        initView();
    }

    private void loadCurrentSyncData() {
        // A null result leaves both fields at their empty defaults. Parsing fails or returns null
        // in that case, and the screen then shows no rows.
        List<DevSyncDataInfo> devSyncDataInfoList = loadDevSyncData();
        if (null != devSyncDataInfoList) {
            syncOriginData = devSyncDataInfoList;
            // Every record starts selected. toMap keeps the last record per barcode, so records
            // with barcodes A, A, B give three rows but a two-entry map. blockingGet returns at
            // once because fromIterable emits synchronously.
            saveOriginData = Observable.fromIterable(devSyncDataInfoList).toMap(DevSyncDataInfo::getBarcode).blockingGet();
        }
    }


    private void initView() {
        addBtnNo = findViewById(R.id.dev_notsync_no);
        addBtnYes = findViewById(R.id.dev_notsync_yes);
        mChooseWeekTips = findViewById(R.id.dev_oneweek_tip);
        mImageClose = findViewById(R.id.dev_syncinfo_close);
        // The confirm button goes to the adapter so it can enable or disable it as the selection
        // grows or empties.
        syncAdapter = new DeviceSyncInfoAdapter(this, syncOriginData, addBtnYes);
        mListView = findViewById(R.id.dev_notsync_list);
        mListView.setAdapter(syncAdapter);
        // A transparent selector, so tapping a row draws no highlight.
        mListView.setSelector(new ColorDrawable(0));
        // 遍历默认添加数据到保存中
        syncAdapter.setSaveData(saveOriginData);

        mImageClose.setOnClickListener(this);
        addBtnNo.setOnClickListener(this);
        addBtnYes.setOnClickListener(this);
        // Checking stores today's date as yyyy年MM月dd日 under deviceTipDate and sets
        // deviceChooseTip. Unchecking only clears the flag and leaves the old date in place.
        mChooseWeekTips.setOnCheckedChangeListener((compoundButton, isCheckChanged) -> {
            UpPreference.Editor preference = UpPreference.getInstance("MAIN");
            if (isCheckChanged) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.US);
                Date curDate = new Date(System.currentTimeMillis());
                String aims = formatter.format(curDate);
                preference.putString("deviceTipDate", aims);
                preference.putBoolean("deviceChooseTip", true);
            } else {
                preference.putBoolean("deviceChooseTip", false);
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        adapterView.getItemAtPosition(i);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both dismiss paths close the screen without touching the stored records, so they are
        // still in the preference store afterwards.
        if (id == R.id.dev_notsync_no || id == R.id.dev_syncinfo_close) {
            finish();
        } else if (id == R.id.dev_notsync_yes) {
            // 添加到默认绑定设备列表中，绑定成功后再清除本地存储的同步信息
            bindSyncDeviceData();
        }
    }

    /**
     * 清除sp 存储的同步设备的数据
     */
    private void cleanSyncDeviceData() {
        // Writes "[]" rather than removing the key, so a later loadDevSyncData parses it to an
        // empty list.
        UpPreference.getInstance("MAIN").putString(DEV_SYNC_DATA, "[]");
    }


    private void bindSyncDeviceData() {
        List<DevSyncDataInfo> saveCommitData = new ArrayList<>();
        // An empty selection skips the request entirely, and the screen stays open.
        Map<String, DevSyncDataInfo> mapValue = syncAdapter.getSaveData();
        if (null != mapValue && mapValue.size() > 0) {
            Set<Map.Entry<String, DevSyncDataInfo>> entrySet = mapValue.entrySet();
            for (Map.Entry<String, DevSyncDataInfo> entry : entrySet) {
                DevSyncDataInfo tempItem = new DevSyncDataInfo();
                tempItem = entry.getValue();
                saveCommitData.add(tempItem);
            }

            // If the current user can't be read, the error is logged and no request is sent.
            // blockingSingle() waits for the user lookup on an io thread, not the main thread.
            // The stored data is cleared and the screen closes only on success. On error the stack
            // trace is printed and the screen stays open.
            Observable.fromCallable(() -> {
                User userInfo = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
                return userInfo.getId();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(userId -> syncDeviceInfoApi.bindDeviceList(new BindDeviceListRequest(userId, saveCommitData))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(commonResponse -> {
                                // Clearing comes first so the bound records are not offered again
                                // the next time this screen opens.
                                cleanSyncDeviceData();
                                finish();
                            }, throwable -> throwable.printStackTrace()),
                            e -> Log.logger().error(e.getMessage(), e));

        }


    }


    private List<DevSyncDataInfo> loadDevSyncData() {
        List<DevSyncDataInfo> devSyncDataInfoList = null;
        try {
            UpPreference.Editor preference = UpPreference.getInstance("MAIN");
            // A missing key falls back to "[]", which Gson parses to an empty list. Malformed JSON
            // throws, is caught below, and null is returned.
            String sData = preference.getString(DEV_SYNC_DATA, "[]");
            Gson gson = new Gson();
            devSyncDataInfoList = gson.fromJson(sData, new TypeToken<List<DevSyncDataInfo>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return devSyncDataInfoList;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so MyHandler cannot run initView on a destroyed activity.
        myHandler.removeCallbacksAndMessages(null);
    }


    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICE_SYNC_SUCCESS:

                    // Re-running initView creates a new adapter from the current syncOriginData
                    // and saveOriginData and reattaches every listener.
                    initView();
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
