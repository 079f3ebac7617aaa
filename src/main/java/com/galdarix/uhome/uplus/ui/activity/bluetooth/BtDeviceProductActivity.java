/*
 * Lets the user pick a Bluetooth device model from an expandable list of manufacturers and their
 * models, then starts a search for that model. The list is built once from paired string-array
 * resources. The selection is kept as a group index and a child index into mManufactureList, which
 * the adapter highlights, the add button reflects and startSearch reads. Pressing add checks for a
 * selection, then for a Bluetooth adapter, then whether Bluetooth is on. If it is off, a dialog
 * offers the system Bluetooth settings, and onActivityResult resumes the search if Bluetooth is on
 * when the user returns. A model whose type already appears among the manager's Bluetooth devices
 * cannot be selected.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.BtUtil;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceManager;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;
import java.util.Map;

public class BtDeviceProductActivity extends Activity implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    private ImageView mBackImg;
    private Button mBtnAdd;
    private ExpandableListView mExpandableList;
    private ExpandableListAdapter mAdapter;

    /**
     * Request code for the settings screen; onActivityResult only reacts to this code.
     */
    private static final int REQUST_BT_ENABLE = 1;

    private ArrayList<BtDeviceManufacture> mManufactureList = new ArrayList<BtDeviceManufacture>();

    /**
     * Sentinel for "nothing chosen". An item counts as selected only when both indices differ from
     * it.
     */
    private static final int INVALIDATE_ID = -1;

    private int mSelectedGroupId = INVALIDATE_ID;
    private int mSelectedChildId = INVALIDATE_ID;

    private MAlertDialog mBtAlertDialog;

    /**
     * Placeholder until startSearch reads the chosen model's SDK id.
     */
    private String mThirdSdkId = "0";

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.bt_device_product);
        mBackImg = (ImageView) findViewById(R.id.nav_icon_back);
        mBackImg.setOnClickListener(this);

        // Must run before the adapter is attached, because the adapter reads mManufactureList
        // directly.
        initData();
        mAdapter = new ExpandableListAdapter();
        mExpandableList = (ExpandableListView) findViewById(R.id.list);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.bt_device_manufacture_header, mExpandableList, false);
        // The header is added before setAdapter; older platform versions reject headers added
        // after an adapter is set.
        mExpandableList.addHeaderView(header, null, true);
        mExpandableList.setAdapter(mAdapter);
        mExpandableList.setOnGroupClickListener(this);
        mExpandableList.setOnChildClickListener(this);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mBtnAdd.setOnClickListener(this);
        // Nothing is selected yet, so this leaves the add button disabled.
        refreshAddBtn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code from the settings screen is not used; the real Bluetooth state decides
        // whether to continue.
        if (requestCode == REQUST_BT_ENABLE) {
            if (BtUtil.isBluetooth(this)) {
                startSearch();
            }
        }
    }

    /**
     * Builds four manufacturer groups in a fixed order. A group's position in the list equals its
     * order of insertion here.
     */
    private void initData() {

        BtDeviceManufacture kny = new BtDeviceManufacture();
        kny.setName(getResources().getString(R.string.bt_kny));
        String[] knyDevices = getResources().getStringArray(R.array.kny_btdevices);
        String[] knyThirdIds = getResources().getStringArray(R.array.kny_btdevices_third_id);
        addDeviceModel(kny, knyDevices, knyThirdIds);
        mManufactureList.add(kny);

        BtDeviceManufacture beitai = new BtDeviceManufacture();
        beitai.setName(getResources().getString(R.string.bt_beitai));
        String[] beitaiDevices = getResources().getStringArray(R.array.beitai_btdevices);
        String[] beitaiThirdIds = getResources().getStringArray(R.array.beitai_btdevices_third_id);
        addDeviceModel(beitai, beitaiDevices, beitaiThirdIds);
        mManufactureList.add(beitai);

        BtDeviceManufacture yicheng = new BtDeviceManufacture();
        yicheng.setName(getResources().getString(R.string.bt_yicheng));
        String[] yichengDevices = getResources().getStringArray(R.array.yicheng_btdevices);
        String[] yichengThirdIds = getResources().getStringArray(R.array.yicheng_btdevices_third_id);
        addDeviceModel(yicheng, yichengDevices, yichengThirdIds);
        mManufactureList.add(yicheng);

        BtDeviceManufacture bong = new BtDeviceManufacture();
        bong.setName(getResources().getString(R.string.bt_bong));
        String[] bongDevices = getResources().getStringArray(R.array.bong_btdevices);
        String[] bongThirdIds = getResources().getStringArray(R.array.bong_btdevices_third_id);
        addDeviceModel(bong, bongDevices, bongThirdIds);
        mManufactureList.add(bong);
    }


    /**
     * Pairs names and ids by array index. Blank names are skipped while the index still advances,
     * so ids stay aligned: names {"A","","C"} with ids {"1","2","3"} give A→1 and C→3. A null or
     * empty names array adds nothing.
     */
    private void addDeviceModel(BtDeviceManufacture manufacture, String[] devicesName, String[] thirdIds) {
        if (null == devicesName || devicesName.length < 1)
            return;
        for (int i = 0; i < devicesName.length; ++i) {
            if (!TextUtils.isEmpty(devicesName[i])) {
                BtDeviceManufacture.BtDeviceModel model = new BtDeviceManufacture.BtDeviceModel();
                model.setName(devicesName[i]);
                model.setThirdSdkId(thirdIds[i]);
                manufacture.addDeviceModel(model);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_icon_back:
                onBackPressed();
                break;
            case R.id.btn_add:
                // The checks run in order: selection first, then whether the device has a
                // Bluetooth adapter at all, then whether Bluetooth is currently on.
                if (!isItemSelected()) {
                    new MToast(this, R.string.bt_no_device_select);
                } else if (!isBtExist()) {
                    new MToast(this, R.string.bt_not_support);
                } else if (BtUtil.isBluetooth(this)) {
                    startSearch();
                } else {
                    showBtAlertDialog();
                }
                break;
            default:
                break;
        }

    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The tapped model's SDK id is looked up before anything changes, so a refused tap leaves
        // the previous selection in place.
        String thirdSdkId = mManufactureList.get(groupPosition).getDeviceModel().get(childPosition).getThirdSdkId();
        if (isHomeExistSameDevice(thirdSdkId)) {
            new MToast(this, R.string.bt_already_bind_same_device);
        } else {
            mSelectedGroupId = groupPosition;
            mSelectedChildId = childPosition;
            mAdapter.notifyDataSetChanged();
            refreshAddBtn();
        }
        // Returning false leaves the default click handling to the list.
        return false;
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Redraws rows when a group is tapped; returning false lets the list expand or collapse
        // the group itself.
        mAdapter.notifyDataSetChanged();
        return false;
    }

    private boolean isItemSelected() {
        return INVALIDATE_ID != mSelectedGroupId && INVALIDATE_ID != mSelectedChildId;
    }

    private void refreshAddBtn() {
        mBtnAdd.setEnabled(isItemSelected());
    }


    private boolean isBtExist() {
        // A null default adapter means the hardware has no Bluetooth support.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return null != mBluetoothAdapter;
    }


    private void gotoSystemBtActivity() {
        Intent it = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivityForResult(it, REQUST_BT_ENABLE);
    }

    /**
     * Converts the SDK id to a type id and compares it, ignoring case, with each device type known
     * to the manager. It returns true on the first match and false when the map is empty.
     */
    private boolean isHomeExistSameDevice(String thirdId) {
        BDeviceManager mBtDeviceManager = BDeviceManager.getInstance(mContext);
        Map<String, UpLegacyDevice> btDeviceMap = mBtDeviceManager.getBtDevices();
        String typeId = BtUtil.thirdIdToTypeId(thirdId);
        boolean existSameDevice = false;
        for (Map.Entry<String, UpLegacyDevice> entry : btDeviceMap.entrySet()) {
            if (typeId.equalsIgnoreCase(entry.getValue().getTypeId())) {
                existSameDevice = true;
                break;
            }
        }
        return existSameDevice;
    }

    private void startSearch() {
        // The selection is checked again because this method is also reached from
        // onActivityResult, not only from the add button.
        if (!isItemSelected()) {
            new MToast(this, R.string.bt_no_device_select);
        } else {
            Intent it = new Intent(this, BtDeviceSearchActivity.class);
            // Reads the SDK id through the stored indices, which stay valid because
            // mManufactureList is only filled in initData.
            mThirdSdkId = mManufactureList.get(mSelectedGroupId).getDeviceModel().get(mSelectedChildId).getThirdSdkId();
            it.putExtra("third_sdk_id", mThirdSdkId);
            startActivity(it);
            // Finishing means going back from the search screen does not return to this picker.
            finish();
        }
    }

    private void showBtAlertDialog() {
        // Dismissing any earlier dialog keeps repeated taps on add from stacking dialogs.
        if (null != mBtAlertDialog) {
            mBtAlertDialog.dismiss();
        }
        mBtAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                // The left button only closes the dialog; the right button opens the system
                // Bluetooth settings for a result.
                if (view.equals(mBtAlertDialog.getLeftButton())) {
                    mBtAlertDialog.dismiss();
                } else if (view.equals(mBtAlertDialog.getRightButton())) {
                    gotoSystemBtActivity();
                }
            }
        });
        mBtAlertDialog.show();
        initBtAlertDialog();
    }

    private void initBtAlertDialog() {
        mBtAlertDialog.getTitle().setText(R.string.bt_open_dialog_title);
        mBtAlertDialog.getMsg().setText(R.string.bt_open_dialog_msg);
        mBtAlertDialog.getLeftButton().setText(R.string.bt_open_dialog_cancle);
        mBtAlertDialog.getRightButton().setText(R.string.bt_open_dialog_open);
    }

    /**
     * Reads mManufactureList directly. Group and child ids are their positions, which stay stable
     * because the data never changes after onCreate.
     */
    class ExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mManufactureList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mManufactureList.get(groupPosition).getDeviceModel().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mManufactureList.get(groupPosition).getName();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mManufactureList.get(groupPosition).getDeviceModel().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View v = null;
            if (convertView != null) {
                v = convertView;
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.bt_device_manufacture, parent, false);
            }
            TextView text = (TextView) v.findViewById(R.id.manufacture_name);
            text.setText(mManufactureList.get(groupPosition).getName());
            // The indicator image on a group row is swapped according to whether the group is
            // expanded.
            if (isExpanded) {
                ((ImageView) v.findViewById(R.id.img_group_select)).setImageResource(R.drawable.bt_list_group_unexpand);
            } else {
                ((ImageView) v.findViewById(R.id.img_group_select)).setImageResource(R.drawable.bt_list_group_expand);
            }
            return v;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v = null;
            if (convertView != null) {
                v = convertView;
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.bt_device_model, parent, false);
            }
            TextView text = (TextView) v.findViewById(R.id.model_name);
            text.setText(mManufactureList.get(groupPosition).getDeviceModel().get(childPosition).getName());
            ImageView selectImg = (ImageView) v.findViewById(R.id.select_img);

            // A row is highlighted only when both indices match, so the same child index in a
            // different group stays unmarked.
            if (mSelectedGroupId == groupPosition && mSelectedChildId == childPosition) {
                text.setTextColor(getResources().getColor(R.color.bt_list_text_select_color));
                selectImg.setVisibility(View.VISIBLE);
            } else {
                text.setTextColor(getResources().getColor(R.color.bt_list_text_normal_color));
                selectImg.setVisibility(View.GONE);
            }
            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child must be selectable, or onChildClick would not be delivered.
            return true;
        }

    }
}
