/*
 * Lists Bluetooth device models grouped by manufacturer in an expandable list, lets the user pick
 * one model, and opens the search screen with that model's third SDK id. initData builds the
 * manufacturer groups from paired string-array resources, and the inner adapter draws rows from
 * that list plus the selected group and child indices. onChildClick records a selection unless the
 * home already holds a device of that type, and the add button is enabled only once a selection
 * exists. Pressing add checks Bluetooth support and state, asks to switch Bluetooth on through a
 * dialog and the system request if needed, and then startSearch launches BtDeviceSearchActivity.
 */
package com.galdarix.uhome.uplus.ui.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.device.bt.BtDeviceChangeListener;
import com.galdarix.uhome.uplus.widget.MAlertDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.ArrayList;
import java.util.Map;

public class BtDeviceProductActivity extends Activity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener{
    private Context mContext;
    
    private ImageView mBackImg;
    private ExpandableListView mExpandableList;
    
    /**
     * Groups in display order: an adapter group position is an index into this list, and a child
     * position is an index into that group's getDeviceModel() list.
     */
    private ArrayList<BtDeviceManufacture> mManufactureList;
    
    private ExpandableListAdapter mAdapter;
    private final static int INVALIDATE_ID = -1;
    /**
     * Both indices are set together in onChildClick; while either still holds INVALIDATE_ID,
     * isItemSelected reports no selection.
     */
    private int mSelectedGroupId = INVALIDATE_ID;
    private int mSelectedChildId = INVALIDATE_ID;
    
    private Button mBtnAdd;
    /**
     * Overwritten in startSearch with the selected model's id just before it is sent to the search
     * screen.
     */
    private String mThirdSdkId = "0";

    private UplusApplication app;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this; 
        
        //将该activity加入application，并在onDestroy()中移除
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(BtDeviceProductActivity.this);
        
        setContentView(R.layout.bt_device_product);
        mBackImg = (ImageView)findViewById(R.id.nav_icon_back);
        mBackImg.setOnClickListener(this);
        
        // Must run before the adapter is attached, because getGroupCount and getChildrenCount read
        // mManufactureList directly.
        initData();
        
        mAdapter = new ExpandableListAdapter();
        mExpandableList = (ExpandableListView)findViewById(R.id.list);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header =  inflater.inflate(R.layout.bt_device_manufacture_header, mExpandableList, false);
        // The header is added before setAdapter, the order older Android list views require for
        // header views.
        mExpandableList.addHeaderView(header, null, true);
        mExpandableList.setAdapter(mAdapter);
        mExpandableList.setOnGroupClickListener(this);
        mExpandableList.setOnChildClickListener(this);
        mBtnAdd = (Button)findViewById(R.id.btn_add);
        mBtnAdd.setOnClickListener(this);
        // Nothing is selected yet, so the add button starts disabled.
        refreshAddBtn();
           
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(BtDeviceProductActivity.this);
    }

    /**
     * Reads the outer list and selection fields on every call, so the activity calls
     * notifyDataSetChanged after changing the selection to redraw highlights.
     */
    class ExpandableListAdapter extends BaseExpandableListAdapter{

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
            // Ids are plain positions; the list is built once in onCreate and not reordered, which
            // is what hasStableIds promises.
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
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {   
            View v;
            if(convertView != null){
                v = convertView;
            }else{
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.bt_device_manufacture, parent, false);
            }
            TextView text = (TextView)v.findViewById(R.id.manufacture_name);
            text.setText(mManufactureList.get(groupPosition).getName());
            
            if(isExpanded){
                ((ImageView) v.findViewById(R.id.img_group_select)).setImageResource(R.drawable.bt_list_group_unexpand);
            }else{
                ((ImageView) v.findViewById(R.id.img_group_select)).setImageResource(R.drawable.bt_list_group_expand);
            }
            
            return v;
        }



        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            // Recycled views keep their old color and visibility, so both branches below set both
            // properties every time.
            View v;
            if(convertView != null){
                v = convertView;
            }else{
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.bt_device_model, parent, false); 
            }
            TextView text = (TextView)v.findViewById(R.id.model_name);
            BtDeviceManufacture.BtDeviceModel model = mManufactureList.get(groupPosition).getDeviceModel().get(childPosition);
            text.setText(model.getName());
            
            ImageView selectImg = (ImageView)v.findViewById(R.id.select_img);
            
            // A row is highlighted only when both indices match: with selection (1, 0), the first
            // model of the second group is marked, while child 0 of the first group stays normal.
            if(mSelectedGroupId == groupPosition && mSelectedChildId == childPosition){
                text.setTextColor(getResources().getColor(R.color.bt_list_text_select_color));
                selectImg.setVisibility(View.VISIBLE);
            }else{
                text.setTextColor(getResources().getColor(R.color.bt_list_text_normal_color));
                selectImg.setVisibility(View.GONE);
            }
            
            return v;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.nav_icon_back:
            onBackPressed();
            break;
        case R.id.btn_add:  //点击“添加”按钮
            // Checks run in order: selection, then hardware support, then enabled state. isBtExist
            // must come before isBtEnable, which calls isEnabled on the default adapter without a
            // null check.
            if(!isItemSelected()){
                new MToast(this,R.string.bt_no_device_select);
            }else if(!isBtExist()){// 判断设备是否支持蓝牙
                new MToast(this, R.string.bt_not_support);
            }else if(isBtEnable()){// 判断蓝牙是否开启
                startSearch();   
            }else{
                showBtAlertDialog();
            }
            break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {

		// The check uses the model's third SDK id; when a matching device is already bound, a
		// toast is shown and any earlier selection stays as it was.
		if (isHomeExistSameDevice(mManufactureList.get(groupPosition)
				.getDeviceModel().get(childPosition).getThirdSdkId())) {
			new MToast(this, R.string.bt_already_bind_same_device);
		} else {
			mSelectedGroupId = groupPosition;
			mSelectedChildId = childPosition;
			mAdapter.notifyDataSetChanged();
			refreshAddBtn();
		}
        // Returning false leaves the list's default child-click handling in place.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {

        mAdapter.notifyDataSetChanged();
        // Returning false lets the list expand or collapse the group as usual.
        return false;
    }

    private void initData() {
        // Clearing an existing list keeps a repeated call from adding the manufacturer groups
        // twice.
        if(mManufactureList != null){
            mManufactureList.clear();
        }else{
            mManufactureList = new ArrayList<BtDeviceManufacture>();
        }
        
        BtDeviceManufacture kny = new BtDeviceManufacture();
        kny.setName(getResources().getString(R.string.bt_kny));
        // Names and third ids are paired by array index, so each name array must line up with its
        // id array.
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
    }
    /**
     * Skips null or empty name arrays entirely and empty names one by one. The index still
     * advances through thirdIds, so pairing stays positional: names {"A", "", "B"} with ids {"x",
     * "y", "z"} yield models A/x and B/z. thirdIds must be at least as long as devicesName.
     */
    private void addDeviceModel(BtDeviceManufacture manufacture,String[] devicesName, String[] thirdIds){
        if(devicesName == null || devicesName.length < 1)
            return;
        for(int i = 0 ; i < devicesName.length ; i++){
            if (TextUtils.isEmpty(devicesName[i]))
                continue;
            BtDeviceManufacture.BtDeviceModel model = new BtDeviceManufacture.BtDeviceModel();
            model.setName(devicesName[i]);
            model.setThirdSdkId(thirdIds[i]);
            manufacture.addDeviceModel(model);
        }
    }
    /**
     * Both indices are needed, since they are only ever set as a pair.
     */
    private boolean isItemSelected(){
        return mSelectedGroupId != INVALIDATE_ID && mSelectedChildId != INVALIDATE_ID;
    }
    private void refreshAddBtn(){
        mBtnAdd.setEnabled(isItemSelected());       
    }
    
    /**
     * Request code that onActivityResult matches to recognize the answer to the enable-Bluetooth
     * request.
     */
    private final static int REQUST_BT_ENABLE = 1;

    /**
     * 判断设备是否支持蓝牙
     */
    private boolean isBtExist(){
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if(btAdapter == null){
            return false;
        }else{
            return true;
        }
    }
    /**
     * 判断蓝牙是否开启
     */
    private boolean isBtEnable(){
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        return btAdapter.isEnabled();
    }
    private void enableBt(){
        // Shows the system prompt to turn Bluetooth on; its outcome returns through
        // onActivityResult with REQUST_BT_ENABLE.
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enabler, REQUST_BT_ENABLE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored and the adapter state decides instead: if Bluetooth is still
        // off, the system Bluetooth settings open; if it is on, the search starts.
        if(requestCode == REQUST_BT_ENABLE){
            if(!isBtEnable()){
                gotoSystemBtActivity();
            }else{
                startSearch();
            }
        }
    }
    private void gotoSystemBtActivity(){
        Intent it = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(it);
    }
    
    private MAlertDialog mBtAlertDialog;
    /*
     * 弹出开启蓝牙对话框
     */
    private void showBtAlertDialog(){
        // Dismissing any earlier dialog keeps repeated taps on add from stacking dialogs.
        if(mBtAlertDialog != null)
            mBtAlertDialog.dismiss();
        
        mBtAlertDialog = new MAlertDialog(this,
                2,
                new MAlertDialog.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Buttons are told apart by comparing against the dialog's own button
                        // views: left only closes, right closes and then requests enabling
                        // Bluetooth.
                        if (view.equals(mBtAlertDialog.getLeftButton())) { 
                            mBtAlertDialog.dismiss();
                        } else if (view.equals(mBtAlertDialog.getRightButton())) {
                            mBtAlertDialog.dismiss();
                            enableBt();
                        }
                    }
                });
        mBtAlertDialog.show();
        // Texts are filled in after show(), through the views the dialog exposes via its getters.
        initBtAlertDialog();
    }
    private void initBtAlertDialog(){
        mBtAlertDialog.getTitle().setText(R.string.bt_open_dialog_title);
        mBtAlertDialog.getMsg().setText(R.string.bt_open_dialog_msg);
        mBtAlertDialog.getLeftButton().setText(R.string.bt_open_dialog_cancle);
        mBtAlertDialog.getRightButton().setText(R.string.bt_open_dialog_open);
    }
    
    /**
     * Maps each of the three recognized third ids to a fixed type identifier, then reports whether
     * any Bluetooth device in the home map has that identifier, ignoring case; the scan stops at
     * the first match.
     */
    private boolean isHomeExistSameDevice(String thirdId){
        Map<String, Device> btDeviceMap = BtDeviceChangeListener.getInstance(this).getBtDevices();
        String typeId = "";
        if(thirdId.equalsIgnoreCase("0003-WNKLU9IX8B")){
        	typeId = "110872441850c110150100000000000000000000000000000000000000000000";
        }else if(thirdId.equalsIgnoreCase("0002-EHO4TPPAJ3")){
        	typeId = "110051c614700510150200000000000000000000000000000000000000000000";
        }else if(thirdId.equalsIgnoreCase("0001-BDQ8B9OAGA")){
        	typeId = "110C20071422071C150100000000000000000000000000000000000000000000";
        }
        
        boolean exist = false;
        for(Map.Entry<String, Device> entry : btDeviceMap.entrySet()) {
            if(typeId.equalsIgnoreCase(entry.getValue().getType().getTypeIdentifier())){
            	exist = true;
            	break;
            }
        }
		return exist;
    }
    
    /**
     * 开始扫描蓝牙设备
     */
    private void startSearch(){
        // The selection is checked again here because this method is also reached from
        // onActivityResult, not only from the add button.
        if(!isItemSelected()){
            new MToast(this,R.string.bt_no_device_select);
        }else {
            Intent it = new Intent(this, BtDeviceSearchActivity.class);
            // The id is read from the current selection at launch time and passed as the
            // "third_sdk_id" extra that BtDeviceSearchActivity reads in onCreate.
            mThirdSdkId = mManufactureList.get(mSelectedGroupId).getDeviceModel().get(mSelectedChildId).getThirdSdkId();
            it.putExtra("third_sdk_id", mThirdSdkId);           
            startActivity(it);
        }
    }
}
