/*
 * Runs one timed Bluetooth scan for a device type id, collects devices not already in the home,
 * and when the timeout message fires hands them to the list screen or opens the error screen.
 * onCreate resolves the id from the intent or from a stored preference and builds the scan
 * manager; onResume starts a scan unless one is running. startScan registers this activity with
 * BtDeviceChangeListener so found devices arrive in onDeviceFound, and stopScan unregisters it and
 * cancels the pending timeout.
 */
package com.galdarix.uhome.uplus.ui.bt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ant.liao.GifView;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.device.bt.BtDevice;
import com.galdarix.uhome.uplus.device.bt.BtDeviceChangeListener;
import com.galdarix.uhome.uplus.device.bt.BtDeviceManager;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.util.BtUtil;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Map;

public class BtDeviceSearchActivity extends Activity implements View.OnClickListener,
        BtDeviceChangeListener.BtDeviceListener{
    private static final int MSG_SCAN_TIMEOUT = 1;
    private Context mContext;
    private ImageView mBackImg;
    
    private BtDeviceManager mBtDeviceManager;
    private ArrayList<BtDevice> mDeviceList;
    private BtDeviceChangeListener mBtListener;
    protected static final String TAG = "BtDeviceSearchActivity";
    
    private GifView mGifView;
    private String mThirdSdkId = "0";
    
    private UplusApplication app;
    
    private boolean mSearching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(BtDeviceSearchActivity.this);
        
        // When the extra is missing, as on the retry from BtDeviceSearchErrorActivity, which
        // starts this screen without it, the id saved by an earlier launch is used.
        mThirdSdkId = getIntent().getStringExtra("third_sdk_id");
        if(TextUtils.isEmpty(mThirdSdkId)){
            mThirdSdkId = PreferencesUtils.getString(this, "bt_scan_third_id");
        }
        // The resolved id is stored every time, so a later launch without the extra falls back to
        // it.
        PreferencesUtils.putString(this, "bt_scan_third_id", mThirdSdkId);
        
        setContentView(R.layout.bt_device_search);
        mBackImg = (ImageView)findViewById(R.id.nav_icon_back);
        mBackImg.setOnClickListener(this);
        
        mGifView = (GifView)findViewById(R.id.searching_gif);
        mGifView.setGifImage(R.drawable.bt_search_gif);
        
        mDeviceList = new ArrayList<BtDevice>();
        mBtDeviceManager = new BtDeviceManager(getApplicationContext(), mThirdSdkId); 
        mBtListener = BtDeviceChangeListener.getInstance(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mSearching keeps a resume during an active scan from starting a second one; stopScan
        // clears it.
        if(!mSearching){
            startScan();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the scan and drops the listener before the activity goes away, so callbacks stop
        // reaching it.
        stopScan();
        app.removeActivity(BtDeviceSearchActivity.this); 
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        stopScan();
        super.onBackPressed();
    }
    private void startScan(){
        // A fresh list per scan also restarts the numbering that onDeviceFound appends to names at
        // 1.
        mDeviceList.clear();
        mBtListener.setBtDeviceListener(this);
        
        // 开始计时
        mHandler.removeMessages(MSG_SCAN_TIMEOUT);
        // The timeout here is 15000 ms; the manager's scan is started with the value 15.
        mHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, 15000);
        
        mBtDeviceManager.startScan(15);
        
        mSearching = true;
        Log.i(TAG, "startScan");
    }
    private void stopScan(){
        Log.i(TAG, "stopScan");
        mHandler.removeMessages(MSG_SCAN_TIMEOUT);
        mBtListener.removeBtDeviceListener(this);
        mBtDeviceManager.stopScan();
        mSearching = false;
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.nav_icon_back:
            onBackPressed();
            break;
        }
        
    }
    
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case MSG_SCAN_TIMEOUT:
                searchTimeout();
                break;
            }
        }
    };
    
    /**
     * 搜索超时
     */
    private void searchTimeout(){
        // Stopping first prevents further device callbacks from changing mDeviceList while it is
        // handed on; finish then removes this screen from the back stack in both cases.
        stopScan();
        if(mDeviceList.isEmpty()){  // 没有搜索到设备
            goErrorActivity();
        }else{  // 搜索到设备
            goBtDeviceList();
        }
        finish();
    }
    
    /**
     * 进入蓝牙设备列表
     */
    private void goBtDeviceList(){
        Intent it = new Intent(this, BtDeviceListActivity.class);
        // putParcelableArrayListExtra requires BtDevice to be Parcelable; BtDeviceListActivity
        // reads the list under the "btList" key.
        it.putParcelableArrayListExtra("btList", mDeviceList);
        startActivity(it);
    }
    
    /**
     * 进入异常界面
     */
    private void goErrorActivity(){
        Intent it = new Intent(this, BtDeviceSearchErrorActivity.class);
        startActivity(it);
    }

	/**
	 * Replaces an empty name with a placeholder string and two known advertised names with
	 * localized strings, ignoring case; any other name is returned unchanged.
	 */
	private String translateName(String name) {
		if (TextUtils.isEmpty(name)) {
			name = getResources().getString(R.string.nothing_name);
		} else if (name.equalsIgnoreCase("eBlood-Pressure")) {
			name = getResources().getString(R.string.tonometer);
		} else if (name.equalsIgnoreCase("RyFit")) {
			name = getResources().getString(R.string.physique);
		} 
		return name;
	}
    
    @Override
    public void onDeviceFound(BtDevice btDevice) {
		Map<String, Device> homeBtDevice = BtDeviceChangeListener.getInstance(this).getBtDevices();
		String mac = btDevice.getMac();
		// A device whose MAC is already a key in the home device map is skipped; a null map counts
		// every device as new.
		if (homeBtDevice == null || !homeBtDevice.containsKey(mac)) {
			// The suffix is the device's position in this scan: a second new device advertising
			// "RyFit" gets the localized physique name followed by "2".
			btDevice.setName(translateName(btDevice.getName()) + (mDeviceList.size()+1));
			btDevice.setThirdId(BtUtil.typeIdToThirdId(btDevice.getType().getTypeIdentifier()));
			mDeviceList.add(btDevice);
			Log.i(TAG, "btDevice=" + btDevice);
		}
    }

    @Override
    public void onAttrChanged(String mac, String attrName) {
        
    }   
}
