/*
 * Lets the user change the location of each device shown on one air panel, and choose which kind
 * of device supplies the panel's air-quality reading. onCreate reads the panel location from the
 * intent. initData then gathers the devices from the panel controller's four lists into one
 * name-sorted deviceList, and initView binds that list to the adapter and restores the cached
 * air-quality choice. Tapping a row starts a dialog chain: pick or type a location, confirm it,
 * save it through DevServiceManager, and drop the device from the list if it left this panel.
 * deviceList and the four controller lists are static fields, so every instance of this activity
 * shares them.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.device.DevServiceManager;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.AirBoxController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.AirConditionController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.AirMagicController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.AirPurifierController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.ThemePanelController;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.PanelResponseDevice;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.adapter.DialogChooseInfoAdapter;
import com.galdarix.uhome.uplus.ui.adapter.PanelDeviceLocationAdapter;
import com.galdarix.uhome.uplus.ui.adapter.PanelResponseDeviceAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.NoScrollListView;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.util.cache.ACache;
import com.galdarix.uhome.uplus.util.cache.ACacheConstants;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 空气面板设置页面
 * @see com.galdarix.uhome.uplus.ui.activity.UplusBaseActivity
 */
public class ThemePanelSettingActivity extends UplusBaseActivity implements View.OnClickListener, TextErrEditText.OnTextErrlistener {

    /**
     * 当前面板
     */
    private ThemePanelController currentPanelCtrl;
    /**
     * 空调列表
     */
    private static List<AirConditionController> airConditionCtrlList;
    /**
     * 空气净化器列表
     */
    private static List<AirPurifierController> airPurifierCtrlList;
    /**
     * 空气魔方列表
     */
    private static List<AirMagicController> airMagicCtrlList;
    /**
     * 空气盒
     */
    private static List<AirBoxController> airBoxCtrlList;
    /**
     * 设备列表
     */
    private static List<UpLegacyDevice> deviceList;
    /**
     * Backs lvDeviceList with deviceList; changeDevicePanel edits deviceList and then calls
     * notifyDataSetChanged on it.
     */
    private PanelDeviceLocationAdapter deviceLocationAdapter;
    private NoScrollListView lvDeviceList;
    List<ThemePanelController> panelCtrlList;
    /**
     * 当前面板位置
     */
    private String currentPanelLocation;
    /**
     * Shown while updateDeviceLocation waits on the save call, and dismissed first thing in both
     * the success and failure callbacks.
     */
    private MProgressDialog mProgressDialog;
    /**
     * Items of the location dialog, cleared and refilled on each showLocationSelectDialog call;
     * the dialog's click position indexes this list directly, so the adapter and the list must
     * hold the same entries.
     */
    private List<String> loacationList = new ArrayList<>();
    DeviceManager deviceManager;
    /**
     * 空气质量选择设备
     */
    private View relAirQuality;
    /**
     * 空气质量选择
     */
    private TextView txtAirQualityDevice;
    /**
     * 空气质量设备列表
     */
    private String[] airQualityDeviceTypes;
    /**
     * 空气质量设备列表图标
     */
    private ImageView imgAirQualityArrow;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_panel_setting_activity);
        // getStringExtra returns null when the extra is absent; the value is both the key for the
        // cached air-quality choice and the name shown in the confirmation messages.
        currentPanelLocation = getIntent().getStringExtra("panel_location");
        Log.i("ThemePanelSettingActivity",currentPanelLocation);
        // initData must run before initView, because initView hands deviceList to the adapter.
        initData();
        initView();
    }

    /**
     * 初始化view
     */
    private void initView()
    {
        mProgressDialog = new MProgressDialog(this, false);
        txtAirQualityDevice = (TextView) findViewById(R.id.txt_air_quality_device);
        lvDeviceList = (NoScrollListView) findViewById(R.id.lv_device);
        lvDeviceList.setFocusable(false);
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        findViewById(R.id.rel_air_quality).setOnClickListener(this);
        deviceLocationAdapter = new PanelDeviceLocationAdapter( this, deviceList);
        lvDeviceList.setAdapter(deviceLocationAdapter);
        lvDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // The row position is passed on as the deviceList index through every later dialog
              // for this device.
              showLocationSelectDialog(position);
            }
        });
        // Restores the choice that showAirQualityDeviceList saves under this panel's key; with no
        // entry or an empty value, the text view keeps its layout default.
        PanelResponseDevice respDevice = (PanelResponseDevice) ACache.get(this)
               .getAsObject(ACacheConstants.getPanelKey(this, currentPanelLocation));
        if (respDevice != null && !TextUtils.isEmpty(respDevice.getAirQualityDevice())) {
            txtAirQualityDevice.setText(respDevice.getAirQualityDevice());
        }
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        // Order matters: index 0 is the purifier label and index 1 the air-magic label, and
        // showAirQualityDeviceList picks them by position.
        airQualityDeviceTypes = new String[]{getString(R.string.air_purifier),getString(R.string.air_magic)};
        deviceManager = UserManager.getInstance(this).getCurrentUser().getDeviceManager();
        // Java assigns references here, so the later size checks read the current panel
        // controller's own lists.
        airConditionCtrlList = currentPanelCtrl.airConditionCtrlList;
        airPurifierCtrlList = currentPanelCtrl.airPurifierCtrlList;
        airMagicCtrlList = currentPanelCtrl.airMagicCtrlList;
        airBoxCtrlList = currentPanelCtrl.airBoxCtrlList;
        // A fresh list on each create replaces whatever an earlier instance left in the static
        // field.
        deviceList = new ArrayList<>();
        addDevice(airConditionCtrlList);
        addDevice(airPurifierCtrlList);
        addDevice(airMagicCtrlList);
        addDevice(airBoxCtrlList);
        // Orders devices by name using a Chinese-locale Collator rather than raw char codes; equal
        // names compare as 0 and keep their relative order, since Collections.sort is stable.
        Collections.sort(deviceList, new Comparator<UpLegacyDevice>() {
            @Override
            public int compare(UpLegacyDevice lhs, UpLegacyDevice rhs)
            {
                Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
                return cmp.compare(lhs.getName(), rhs.getName());
            }
        });
    }

    /**
     * 添加设备
     */
    private void addDevice(List<? extends AbsDeviceController> ctrlList)
    {
        // Adds each controller's underlying device in list order; an empty list adds nothing,
        // while a null list would throw a NullPointerException in the for-each.
        for (AbsDeviceController ctrl : ctrlList) {
            deviceList.add(ctrl.getDeviceVM().getDevice());
        }
    }

    /**
     * 显示位置选择对话框
     */
    private void showLocationSelectDialog(final int devicePosition)
    {
        // Cleared first so that repeated openings don't stack duplicate entries.
        loacationList.clear();
        String[] devLoc = getResources().getStringArray(R.array.device_location_name);
        // Each built-in location name is passed to UIUtil.setDevicePosition before the list is
        // read back with UIUtil.getDevicePosition, so the dialog shows whatever that store
        // returns.
        for (int i = 0; i < devLoc.length; i++) {
            UIUtil.setDevicePosition(this, devLoc[i]);
        }
        final MAlertDialogSelect locDialog = new MAlertDialogSelect(ThemePanelSettingActivity.this,
                1);
        final ListView listView = (ListView) locDialog
                .findViewById(R.id.dialog_listview);
        TextView closeView = (TextView) locDialog.findViewById(R.id.left_btn);
        TextView rightView = (TextView) locDialog.findViewById(R.id.right_btn);
        // Only the left button is used in this dialog, as a close button.
        rightView.setVisibility(View.GONE);

        View viewTemp = View.inflate(this, R.layout.device_location_footview, null);
        LinearLayout addView = (LinearLayout) viewTemp.findViewById(R.id.dialog_addview_bottom);

        // The footer holds the add-location row and is added as not selectable; taps on it are
        // handled by addView's own listener.
        listView.addFooterView(viewTemp, null, false);
        loacationList.addAll(UIUtil.getDevicePosition(this));
        DialogChooseInfoAdapter adapter = new DialogChooseInfoAdapter(this, loacationList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The current location comes from the device's cloud record, which is cast to
                // CloudExtendDevice; an empty value is treated as the dev_dialog_loc1 string, so
                // picking that entry counts as no change.
                String deviceOriginLocation = ((CloudExtendDevice) deviceList.get(devicePosition).getCloudDevice()).getDeviceLoca();
                if (TextUtils.isEmpty(deviceOriginLocation)) {
                    deviceOriginLocation = getString(R.string.dev_dialog_loc1);
                }
                String deviceLocation = loacationList.get(position);
                // 位置未做修改直接返回
                if (deviceOriginLocation.equals(deviceLocation)) {
                    locDialog.dismiss();
                } else {
                    String deviceName = deviceList.get(devicePosition).getName();
                    // The device name together with the new location is checked for duplicates; on
                    // a match a toast is shown and the dialog stays open so the user can pick
                    // again.
                    if (DeviceUtil.checkDeviceNameAndPos(ThemePanelSettingActivity.this,deviceName,deviceLocation))
                    {
                        new MToast(ThemePanelSettingActivity.this,"设备名称及位置存在重复，请修改名称或位置");
                    }else {
                        // The location string itself is passed on, so the confirm dialog no longer
                        // depends on loacationList.
                        showLocationConfirmDialog(loacationList.get(position), devicePosition);
                        locDialog.dismiss();
                    }
                }
            }
        });

        addView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 隐藏设备位置选择框
                locDialog.dismiss();
                // The typed-location path reuses devicePosition, so the same device is edited.
                showInputLocation(devicePosition);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                locDialog.dismiss();
            }
        });
        locDialog.show();
    }

    /**
     * 输入新位置
     */
    private void showInputLocation(final int devicePosition)
    {
        final MAlertDialogSelect dialog = new MAlertDialogSelect(this, 0);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_center_cancel);
        final TextView ok = (TextView) dialog.findViewById(R.id.dialog_center_ok);
        final TextErrEditText etxtLocation = (TextErrEditText) dialog.findViewById(R.id.dialog_add_location);
        // Limits input to 6 bytes as counted by TextErrEditText; errors raised by the field go to
        // onTextErr in this activity.
        etxtLocation.setMaxByteLength(6);
        etxtLocation.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs on every edit: OK turns blue and enabled while text is present, and gray
                // and disabled when the field is empty, so a blank location can't be submitted
                // once the user has typed and cleared it.
                if (!TextUtils.isEmpty(etxtLocation.getText().toString()))
                {
                    ok.setTextColor(getResources().getColor(R.color.light_blue));
                    ok.setEnabled(true);
                }
                else
                {
                    ok.setTextColor(getResources().getColor(R.color.light_gray));
                    ok.setEnabled(false);
                }
            }
        });
        etxtLocation.setOnTextErrlistener(this);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String deviceName = deviceList.get(devicePosition).getName();
                String deviceLocation = etxtLocation.getText().toString();
                // Same duplicate check as in the list path; on a match, the input dialog stays
                // open with a warning.
                if (DeviceUtil.checkDeviceNameAndPos(ThemePanelSettingActivity.this,deviceName,deviceLocation))
                {
                    new MToast(ThemePanelSettingActivity.this,"设备名称及位置存在重复，请修改名称或位置");
                } else {
                    showLocationConfirmDialog(etxtLocation.getText().toString(), devicePosition);
                    // The typed name also goes to UIUtil.setDevicePosition, the same call the
                    // location dialog makes for the built-in names; this happens before the user
                    // answers the confirm dialog.
                    UIUtil.setDevicePosition(ThemePanelSettingActivity.this, etxtLocation.getText()
                            .toString());
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 位置确认对话框
     */
    private void showLocationConfirmDialog(final String locationStr, final int devicePosition)
    {
        UpLegacyDevice device = deviceList.get(devicePosition);
        String msg;
        // With other devices still on the panel, the warning says this device will leave it. Otherwise
        // it says the panel becomes empty and must be removed.
        if (currentPanelCtrl.getDeviceCount() > 1)
        {
            // The count is read before any change, so a count of 1 means this device is the last
            // one on the panel and the else branch's removal warning applies.
            msg = "您修改了【" + device.getName() + "】的位置信息，将无法在空气【" + currentPanelLocation + "】面板中查看【"
                    + device.getName() + "】信息，是否继续？";
        } else {
            msg = "修改【" + device.getName() + "】位置后，【空气（" + currentPanelLocation + "）】将不包含任何设备，需在" +
                    "列表中移除，是否继续？";
        }
        // Only a click whose view id is right_btn starts updateDeviceLocation; other ids do
        // nothing in this listener.
        MAlertDialog dialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switch (view.getId()) {
                    case R.id.right_btn:
                        updateDeviceLocation(locationStr, devicePosition);
                        break;
                }
            }
        });
        dialog.show();
        dialog.getTitle().setText(getString(R.string.alert_title));
        dialog.getMsg().setText(msg);
        dialog.getLeftButton().setText(getString(R.string.no));
        dialog.getRightButton().setText(getString(R.string.device_choose_yes));
    }

    /**
     * 更新设备位置
     */
    private void updateDeviceLocation(final String locationStr, final int devicePosition)
    {
        // The progress dialog covers the asynchronous save, and both callbacks dismiss it before
        // doing anything else.
        mProgressDialog.show(R.string.please_wait);
        UpLegacyDevice device = deviceList.get(devicePosition);
        CloudExtendDevice extendDevice = (CloudExtendDevice) device.getCloudDevice();
        // Builds the edit request from the device's current cloud record and changes only the
        // location; bizId, name, product number and MAC are copied as they are.
        DevManaulTypeInfo typeInfo = new DevManaulTypeInfo();
        typeInfo.setBizId(extendDevice.getBizId());
        typeInfo.setDeviceName(extendDevice.getName());
        typeInfo.setLocal(locationStr);
        typeInfo.setProdNo(extendDevice.getProdNo());
        typeInfo.setDevMac(extendDevice.getMac());
        // Local state changes only on success; on failure the list is untouched and a short
        // operation_failure toast is shown.
        DevServiceManager.getInstance().saveEditDeviceInfo(
                this, typeInfo, device, new ResultHandler<UplusStringResult>() {
                    @Override
                    public void onSuccess(UplusStringResult str) {
                        mProgressDialog.dismiss();
                        changeDevicePanel(locationStr, devicePosition);
                    }

                    @Override
                    public void onFailure(HDError error, UplusStringResult str) {
                        mProgressDialog.dismiss();
                        Toast.makeText(ThemePanelSettingActivity.this,
                                getString(R.string.operation_failure), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 修改设备位置后，需要修改空气面板的设备列表
     *
     * @param deviceLocation
     * @param devicePosition
     */
    private void changeDevicePanel(String deviceLocation, int devicePosition)
    {
        // Choosing this panel's own location keeps the device in the list, so only a redraw is
        // needed.
        if (deviceLocation.equals(currentPanelLocation))
        {
            deviceLocationAdapter.notifyDataSetChanged();
        } else {
            UpLegacyDevice device = deviceList.get(devicePosition);
            // Removes the device by object rather than by index and redraws the list.
            deviceList.remove(device);
            deviceLocationAdapter.notifyDataSetChanged();
            // If the panel controller then reports no devices, the cached entry under the
            // getPanelPowerMac key for this panel location is removed and the screen closes.
            if (currentPanelCtrl.getDeviceCount() < 1) {
                ACache.get(this).remove(ACacheConstants.getPanelPowerMac(this,
                        currentPanelCtrl.getPanelLocation()));
                finish();
            }
        }
    }

    @Override
    public void onTextErr(int errorType)
    {
        // Maps TextErrEditText error codes: 1 shows the input_too_long toast and 2 the input_undue
        // toast; any other code shows nothing.
        switch (errorType) {
            case 1:
                new MToast(this, R.string.input_too_long);
                break;
            case 2:
                new MToast(this, R.string.input_undue);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.rel_air_quality:
                showAirQualityDeviceList();
                break;
        }
    }

    /**
     * 显示选择列表
     */
    private void showAirQualityDeviceList() {
        // Returns without a dialog when isShowAirQualityDeviceList is false.
        if (isShowAirQualityDeviceList()) {
            String[] deviceTypes;
            // Offers both types when both kinds of devices exist, otherwise only the kind that is
            // present; with neither kind, no dialog is shown.
            if(airPurifierCtrlList.size() > 0 && airMagicCtrlList.size() > 0) {
                deviceTypes = airQualityDeviceTypes;
            } else if(airPurifierCtrlList.size() > 0) {
                deviceTypes = new String[]{airQualityDeviceTypes[0]};
            } else if(airMagicCtrlList.size() > 0) {
                deviceTypes = new String[]{airQualityDeviceTypes[1]};
            } else {
                return;
            }
            final MAlertDialogSelect locDialog = new MAlertDialogSelect(ThemePanelSettingActivity.this,
                    1);
            ListView listView = (ListView) locDialog.findViewById(R.id.dialog_listview);
            TextView closeView = (TextView) locDialog.findViewById(R.id.left_btn);
            TextView rightView = (TextView) locDialog.findViewById(R.id.right_btn);
            rightView.setVisibility(View.GONE);
            PanelResponseDeviceAdapter deviceTypeAdapter = new PanelResponseDeviceAdapter(this, deviceTypes);
            listView.setAdapter(deviceTypeAdapter);
            // A final copy for the listener, so the click position maps to the offered array; for
            // example, with only air-magic devices, position 0 means airQualityDeviceTypes[1].
            final String[] ss = deviceTypes;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    txtAirQualityDevice.setText(ss[position]);
                    locDialog.dismiss();
                    // Saves the choice as a new PanelResponseDevice under the same panel key that
                    // initView reads, replacing any earlier entry, and then calls
                    // currentPanelCtrl.renderPm25.
                    PanelResponseDevice panelDevice = new PanelResponseDevice();
                    panelDevice.setAirQualityDevice(ss[position]);
                    ACache.get(ThemePanelSettingActivity.this).put(ACacheConstants.getPanelKey(ThemePanelSettingActivity.this,currentPanelLocation),panelDevice);
                    currentPanelCtrl.renderPm25();
                }
            });
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locDialog.dismiss();
                }
            });
            locDialog.show();
        }
    }

    /**
     * 是否显示空气质量设备列表
     * @return
     */
    private boolean isShowAirQualityDeviceList() {
        // && binds tighter than ||, so the result is true when both kinds exist, or when the one
        // kind present differs from the shown text; for example, with only purifiers, the result
        // depends solely on whether the text equals the air_purifier label.
        return airPurifierCtrlList.size() > 0 && airMagicCtrlList.size() > 0
                || (airPurifierCtrlList.size() > 0 && !txtAirQualityDevice.getText().equals(getString(R.string.air_purifier)))
                || (airMagicCtrlList.size() > 0 && !txtAirQualityDevice.getText().equals(getString(R.string.air_magic)));
    }

}
