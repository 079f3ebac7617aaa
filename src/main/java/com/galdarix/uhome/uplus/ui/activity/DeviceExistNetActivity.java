/*
 * Lists the current user's local devices, lets the user pick which ones to bind, and sends the
 * picked devices with the current Wi-Fi SSID to DeviceManager.bindDeviceList. Each onResume
 * refreshes the device list, queries DeviceBindManager for bind info of the local devices, and
 * reloads the adapter, which starts with every listed device selected. Selection is kept in the
 * adapter's MAC-keyed map, toggled by row taps and read by the save button. A
 * DeviceListChangeListener registered in onCreate and removed in onDestroy reloads the adapter
 * when the manager reports list changes, and a successful bind opens UPlusMainActivity at tab
 * index 1.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.device.DeviceBindManager;
import com.galdarix.uhome.uplus.business.device.DeviceListChangeListener;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DeviceListResult;
import com.galdarix.uhome.uplus.data.DeviceMacsResponseData;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.StringListResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscriber;

public class DeviceExistNetActivity extends Activity implements View.OnClickListener {
    private static final String TAG = DeviceExistNetActivity.class.getSimpleName();

    private ListView mListView;
    private Button mBtnExistSave;
    private ImageView mImageBack;

    /**
     * Besides rows, the adapter owns the selection map that saveSyncDeviceData reads, so a reload
     * through invalidate also resets what will be saved.
     */
    private MyExistDeviceAdapter deviceExistAdapter;
    private Context mContext;
    /**
     * Assigned in getSsid on each call, not in onCreate.
     */
    private WifiManager wifiManager;
    private User mCurrentUser;
    private MProgressDialog mProgressDialog;
    //现在用户是否为管理员
    private boolean currentIsManager;

    /**
     * Keys are device ids and values are user id lists. checkDeviceBinded refills it on each
     * response.
     */
    private HashMap<String, List<String>> mDeviceMac = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.device_existnet_list);
        // The listener registered here is removed in onDestroy from the current user's manager, so
        // each registration has a matching unregister.
        DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        if (deviceManager != null) {
            deviceManager.registerDeviceListChangeListener(mDeviceListChangeListener);
        }
        mCurrentUser = UserManager.getInstance(this).getCurrentUser();
        // False when there is no current user.
        currentIsManager = mCurrentUser != null && mCurrentUser.isManager();

        initView();
        // Created after initView but before onResume, so updateList always has a dialog to show.
        mProgressDialog = new MProgressDialog(mContext, false);
    }

    private void initView() {
        mBtnExistSave = (Button) findViewById(R.id.dev_existnet_save);
        mImageBack = (ImageView) findViewById(R.id.dev_existnet_back);
        deviceExistAdapter = new MyExistDeviceAdapter(this);
        mListView = (ListView) findViewById(R.id.dev_exsitnet_list);
        mListView.setAdapter(deviceExistAdapter);
        // A fully transparent selector hides the row press highlight; selection is shown only
        // through text colour and the icon.
        mListView.setSelector(new ColorDrawable(0x00000000));
        mBtnExistSave.setOnClickListener(this);
        mImageBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dev_existnet_back:
                finish();
                break;
            case R.id.dev_existnet_save:
                saveSyncDeviceData();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads the list and resets the
        // selection to all devices.
        updateList();
        NetManager.getInstance(this).toastNetworkNotWifi();
    }

    private void updateList() {
        // Dismissed in the callback on any result, or in the else branch when the manager is null.
        mProgressDialog.show(R.string.device_list_loading);
        if (mCurrentUser != null) {
            DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
            if (deviceManager != null) {
                deviceManager.refreshDeviceList(DeviceExistNetActivity.this, false, new UplusResultCallback<DeviceListResult>() {
                    @Override
                    public void onResult(DeviceListResult result) {
                        mProgressDialog.dismiss();
                        if (null != result && UpDeviceError.SUCCESS == result.getError()) {
                            Log.d(TAG, "updateList success");
                            if (deviceExistAdapter != null) {
                                List<UpLegacyDevice> devices = result.getDeviceList();
                                if (devices == null) {
                                    devices = new ArrayList<>();
                                }
                                // The rows come from getLocalDeviceList(), and checkDeviceBinded
                                // queries bind info for those same devices.
                                List<UpLegacyDevice> existDeviceList = deviceManager.getLocalDeviceList();
                                // The query is asynchronous and returns at once, so the invalidate
                                // on the next line reads whatever mDeviceMac held before the
                                // response arrives.
                                checkDeviceBinded(existDeviceList);
                                deviceExistAdapter.invalidate(deviceManager.getLocalDeviceList());
                            }
                        } else if (result != null && !result.isLoading()) {
                            if (null != result) {
                                Log.d(TAG, "updateList failure " + result.getError());
                            }
                            // Disabling save and emptying the list means nothing stale can be
                            // bound after a failed load.
                            mBtnExistSave.setEnabled(false);
                            new MToast(mContext, R.string. device_list_load_fail);
                            if (deviceExistAdapter != null) {
                                deviceExistAdapter.invalidate(new ArrayList<UpLegacyDevice>());
                            }
                        }
                    }
                });
            } else {
                mProgressDialog.dismiss();
            }
            }
    }

    /**
     * Renders one row per device with a title, MAC and selection icon, and holds the selected
     * devices keyed by MAC.
     */
    private class MyExistDeviceAdapter extends BaseAdapter {
        private LayoutInflater layoutItem;
        /**
         * MAC to device for the rows currently selected; two devices with the same MAC share one
         * entry.
         */
        private HashMap<String, UpLegacyDevice> userChooseData = new HashMap<>();
        private final List<UpLegacyDevice> dataInfos = new ArrayList<>();
        private Context mContext;
        /**
         * Device type id to display name, filled from two parallel string arrays.
         */
        private Map<String, String> mData = new HashMap<>();

        public MyExistDeviceAdapter(Context context) {
            this.mContext = context;
            layoutItem = LayoutInflater.from(context);
            Resources resources = context.getResources();
            String[] identifiers = resources.getStringArray(R.array.support_device_identifier);
            String[] names = resources.getStringArray(R.array.support_device_name);
            // The loop runs over identifiers, so support_device_name must have at least as many
            // entries or names[i] throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < identifiers.length; i++) {
                mData.put(identifiers[i], names[i]);
            }
        }

        /**
         * Returns the live map, so later taps change what a caller holding it sees.
         */
        public HashMap<String, UpLegacyDevice> getUserChooseData() {
            return userChooseData;
        }

        @Override
        public boolean isEmpty() {
            return dataInfos == null || (dataInfos != null && dataInfos.isEmpty());
        }

        @Override
        public int getCount() {
            return dataInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return dataInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Standard holder reuse: a recycled row already carries its ViewHolder in its tag, so
            // only a new row is inflated.
            if (null == convertView) {
                layoutItem = LayoutInflater.from(mContext);
                convertView = layoutItem.inflate(R.layout.device_existnet_listitem, null);
                holder = new ViewHolder();
                holder.devTitle = (TextView) convertView.findViewById(R.id.dev_existnet_titleValue);
                holder.devMac = (TextView) convertView.findViewById(R.id.dev_existnet_macValue);
                holder.devChooseIcon = (ImageView) convertView.findViewById(R.id.dev_existnet_choose);
                holder.view = convertView.findViewById(R.id.dev_existnet_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UpLegacyDevice device = dataInfos.get(position);
            String typeId = device.getTypeId();
            // A type id missing from support_device_identifier keeps the device's own name.
            String deviceName = mData.get(typeId);
            if (deviceName == null) {
                deviceName = device.getName();
            }
            String mac = device.getMac();
            String value = deviceName + mac;
            Log.d(TAG, "==get device net value===:" + value);
            holder.devTitle.setText(deviceName);
            // Writes the resolved name back into the device, so a later bindDeviceList receives
            // the display name rather than the reported one.
            device.setName(deviceName);
            holder.devMac.setText(mac);
            // Selection is looked up by MAC, the same key that invalidate and ViewClickItem use.
            if (userChooseData.containsKey(mac)) {
                holder.devTitle.setTextColor(mContext.getResources().getColor(R.color.dark_black));
                holder.devMac.setTextColor(mContext.getResources().getColor(R.color.dark_black));
                holder.devChooseIcon.setImageResource(R.drawable.sync_device_blue);
            } else {
                holder.devTitle.setTextColor(mContext.getResources().getColor(R.color.server_rec_subtitle));
                holder.devMac.setTextColor(mContext.getResources().getColor(R.color.server_rec_subtitle));
                holder.devChooseIcon.setImageResource(R.drawable.sync_device_whilte);
            }
            // New listeners are attached on every bind because a recycled row now stands for a
            // different position.
            holder.devChooseIcon.setOnClickListener(new ViewClickItem(position, holder.devChooseIcon, holder));
            holder.view.setOnClickListener(new ViewClickItem(position, holder.view, holder));
            return convertView;
        }

        /**
         * Rebuilds the rows and selection from scratch; synchronized together with clear so the
         * two lists change as one step.
         */
        public synchronized void invalidate(List<UpLegacyDevice> devices) {
            clear();
            if (null != devices && !devices.isEmpty()) {
                for (UpLegacyDevice device : devices) {
                    // contains relies on the device's equals to skip a device already added in
                    // this pass.
                    if (null != device && !dataInfos.contains(device)) {
                        // Both branches select the device and add it, so every listed device
                        // starts selected whatever the bind info says.
                        if (DeviceUtil.isDeviceBinded(mDeviceMac, device.getMac())){
                            userChooseData.put(device.getMac(), device);
                            dataInfos.add(device);
                            continue;
                        }
                        userChooseData.put(device.getMac(), device);
                        dataInfos.add(device);
                    }
                }
                // Enabled whenever the input list is non-empty, even if every entry was null and
                // no row was added.
                mBtnExistSave.setEnabled(true);
            } else {
                mBtnExistSave.setEnabled(false);
            }
            // Redraws the list so getView picks up the new rows and selection colours.
            notifyDataSetChanged();
        }

        public synchronized void clear() {
            dataInfos.clear();
            userChooseData.clear();
        }

        private class ViewHolder {
            View view;
            TextView devTitle;
            TextView devMac;
            ImageView devChooseIcon;
        }

        /**
         * Toggles one row's selection, capturing the position and holder at bind time.
         */
        private class ViewClickItem implements View.OnClickListener {
            private int mPosition;
            private View contentView;
            private ViewHolder mHolder;
            private ViewClickItem(int position, View currentView, ViewHolder holder){
                this.mPosition = position;
                this.contentView = currentView;
                this.mHolder = holder;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dev_existnet_view:
                    case R.id.dev_existnet_choose:
                    {
                        // The row's current state is read from the title colour, which getView
                        // sets to dark_black only for selected MACs.
                        if (mHolder.devTitle.getCurrentTextColor() == mContext.getResources().getColor(R.color.dark_black)) {
                            mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_whilte);
                            mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.server_rec_subtitle));
                            mHolder.devMac.setTextColor(mContext.getResources().getColor(R.color.server_rec_subtitle));
                            // Removes by the MAC shown in the row, which getView filled from
                            // device.getMac(), so it matches the key used in invalidate.
                            userChooseData.remove(mHolder.devMac.getText().toString());
                            Log.d(TAG, "==userChooseData==" + userChooseData.size());
                            if (userChooseData.size() > 0) {
                                mBtnExistSave.setEnabled(true);
                            } else {
                                mBtnExistSave.setEnabled(false);
                            }

                        } else {
                            mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.dark_black));
                            mHolder.devMac.setTextColor(mContext.getResources().getColor(R.color.dark_black));
                            mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_blue);
                            String mac = mHolder.devMac.getText().toString();
                            // Maps the MAC to the device at the position captured when the row was
                            // bound.
                            userChooseData.put(mac, dataInfos.get(mPosition));
                            // The map cannot be empty right after a put, so this branch always
                            // enables save.
                            if (userChooseData.size() > 0) {
                                mBtnExistSave.setEnabled(true);
                            } else {
                                mBtnExistSave.setEnabled(false);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }

            }
        }
    }

    /**
     * WifiManager reports an SSID in double quotes when it is UTF-8 text; those quotes are
     * stripped here, so "\"Home\"" becomes Home.
     */
    private String getSsid() {
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // The length check keeps a lone quote character, which both starts and ends with a quote,
        // from reaching substring(1, 0), which would throw.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Binds every selected device to the current user over the current Wi-Fi network.
     */
    private void saveSyncDeviceData() {
        mProgressDialog.show(R.string.login_please_wait, false);
        List<UpLegacyDevice> saveUserData = new ArrayList<>();
        HashMap<String, UpLegacyDevice> deviceValue = deviceExistAdapter.getUserChooseData();
        // With nothing selected no request is made.
        if (null != deviceValue && deviceValue.size() > 0) {
            Set<Map.Entry<String, UpLegacyDevice>> entrySet = deviceValue.entrySet();
            for(Map.Entry<String, UpLegacyDevice> entry: entrySet) {
                saveUserData.add(entry.getValue());
            }
            // The SSID is read at save time, so it is whatever network the phone is on at that
            // moment.
            String ssid = getSsid();
            DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
            deviceManager.bindDeviceList(DeviceExistNetActivity.this, saveUserData, ssid, new UplusResultCallback<StringListResult>() {
                @Override
                public void onResult(StringListResult result) {
                    mProgressDialog.dismiss();
                    // The callback uses result without a null check, so bindDeviceList must always
                    // pass a result.
                    ErrorType errorType = result.getErrorType();
                    if (errorType == ErrorType.OK) {
                        Log.e(TAG, "====errorType==" + errorType);
                        Intent intent = new Intent(mContext, UPlusMainActivity.class);
                        // Tab index 1 is passed to the main screen under the intent_tab_index
                        // extra.
                        intent.putExtra("intent_tab_index", 1);
                        startActivity(intent);
                        finish();
                    } else if (errorType == ErrorType.HTTP_ERROR) {
                        // Only an HTTP error with code "0" gets the timeout toast; every other
                        // failure just closes the dialog and keeps this screen open.
                        if ("0".equals(result.getErrorCode())) {
                            new MToast(mContext, R.string. device_bind_timeout);
                        }
                    }
                }
            });
        }
    }

    /**
     * Keeps the adapter in step with the manager's reported list changes while this activity is
     * registered.
     */
    private DeviceListChangeListener mDeviceListChangeListener = new DeviceListChangeListener() {
        @Override
        public void onDeviceOnlineChange(List<UpLegacyDevice> deviceList) {
            // Online changes only redraw the rows; rows and selection stay as they are.
            deviceExistAdapter.notifyDataSetChanged();
        }

        @Override
        public void onHomeDeviceListChange(List<UpLegacyDevice> deviceList) {
            if (null != deviceExistAdapter) {
                DeviceManager deviceManager = UserManager.getInstance(DeviceExistNetActivity.this).getCurrentUser().getDeviceManager();
                if (deviceManager != null) {
                    // Reloads from the manager's local list rather than the list passed in, which
                    // also reselects every device.
                    deviceExistAdapter.invalidate(deviceManager.getLocalDeviceList());
                }
            }
        }

        @Override
        public void onActualDeviceListChange(List<UpLegacyDevice> deviceList) {
            if (null != deviceExistAdapter) {
                // Uses the passed list directly, and invalidate again reselects every device.
                deviceExistAdapter.invalidate(deviceList);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the manager no longer calls back into this
        // finished activity.
        DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        if (deviceManager != null) {
            deviceManager.unregisterDeviceListChangeListener(mDeviceListChangeListener);
        }
    }

    /**
     * Fetches which users each device is bound to and stores the answer in mDeviceMac for
     * DeviceUtil.isDeviceBinded to read.
     */
    private void checkDeviceBinded(List<UpLegacyDevice> devices) {
        // A null or empty list sends no request, and mDeviceMac keeps its previous contents.
        if (devices!= null && devices.size() > 0) {

            List<String> deviceMacs = new ArrayList<>();
            for (UpLegacyDevice dev : devices) {
                deviceMacs.add(dev.getMac());
            }

            // subscribe returns before the response arrives; the map is filled later in onNext.
            DeviceBindManager.getInstance(mContext).getDeviceBindInfos(deviceMacs).subscribe(new Subscriber<AppServerResponse<DeviceMacsResponseData>>() {
                @Override
                public void onCompleted() {
                    Log.d(TAG, "checkDeviceBinded onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only logged, leaving mDeviceMac as it was.
                    Log.d(TAG, "checkDeviceBinded onError");
                }

                @Override
                public void onNext(AppServerResponse<DeviceMacsResponseData> serverResponse) {
                    Log.d(TAG, "checkDeviceBinded onNext");
                    List<DeviceMacsResponseData.BindInfosBean> resData = serverResponse.getData().getBindInfos();
                    // Cleared before the refill, so devices missing from this response no longer
                    // count as bound.
                    mDeviceMac.clear();
                    for (int i = 0; i < resData.size(); i++) {
                        String mac = resData.get(i).getDeviceId();
                        // Keyed by the response's device id, which isDeviceBinded is queried with
                        // using a device's MAC.
                        mDeviceMac.put(mac, resData.get(i).getUserId());
                    }
                }
            });

        }

    }

}
