/*
 * A screen that runs one blood-pressure reading from a Bluetooth meter, shows the result and
 * uploads it. The base activity supplies mBtDeviceManager and deviceMac and calls back into
 * initBluetoothDevice, onAttrChanged, onAttrComplete, onConnectTimeout and
 * onBluetoothStateChanged. onCreate builds the upload API and views, the scan then finds the
 * device, and onAttrChanged tracks the connection and shows interim values while the circle
 * animates. onAttrComplete stops the animation, shows and classifies the final values and uploads
 * them. mBtDevice and isConnect are shared between the connection callbacks, and the one pending
 * upload is held in disposable until cancel or destroy.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BDevice;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BelterDevice;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BloodPressureDevice;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApi;
import com.galdarix.uhome.uplus.device.thirdparty.data.UploadDeviceDataRequest;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BtTonometerMeterActivity extends BluetoothDeviceBaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {
	private Context mContext;
	private ImageView ivCircle;    //血压仪背景圆
	private TextView  tvShowValue; //显示结果信息
	private TextView  tvState;     //设备状态信息
	private TextView  tvUnit;      //区别测量中信息
	private View  linValue;        //测量结果信息
	private TextView  tvValue1;    //显示高压值
	private TextView  tvValue2;    //显示低压值
	private TextView  tvValue3;    //显示心率值
	private ImageView ivBack;      //返回
	/**
	 * Stops the circle animation from being restarted on every interim reading; initView sets it,
	 * onAttrComplete clears it.
	 */
	private boolean isAnimationRunning = false; //动画是否在运行  
	private BluetoothDeviceApi bluetoothDeviceApi;
    /**
     * The upload subscription from uploadData, disposed in onCancel and onDestroy so the callbacks
     * cannot touch views after the user leaves.
     */
    private Disposable disposable;
	//保存的蓝牙设备
	private BDevice mBtDevice;
	/**
	 * Set only by connection-state callbacks; onBluetoothStateChanged reads it to choose the
	 * message when the adapter is turned back on.
	 */
	private boolean isConnect =false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mContext = this;
		setContentView(R.layout.tonometer_meter_activity);
		// Must run before initView and any upload, since uploadData uses this API without a null
		// check.
		bluetoothDeviceApi = UpCloud.getInstance().createRetrofitApi(UplusOpenApi.class, "https://service.example:7343/serviceAgent/rest/", BluetoothDeviceApi.class);
		initView();
	}
	
	@Override
    public void onClick(View v) {
	    if (v.getId() == R.id.iv_title_back) {
	         onBackPressed();
		}
    }
	@Override
    public void onBluetoothStateChanged(final boolean enabled) {
	    // When the adapter is off the error text wins whatever isConnect holds; when on, the text
	    // depends on the last known connection state.
	    if(!enabled){
		    tvState.setText(getString(R.string.third_work_error));
		}else {
	    	if(isConnect){
	    		tvState.setText(getString(R.string.third_unwork));
	    	}else{
	    		tvState.setText(getString(R.string.third_connect));
	    	}
		}
    }
	
	@Override
    public void onBackPressed() {
	    // The manager is disconnected only when a device was recorded as connected, but it is
	    // closed in every case.
	    super.onBackPressed();
	    if(mBtDevice != null){
	    	mBtDeviceManager.disconnect(mBtDevice);
	    }
	    mBtDeviceManager.close();
    }
	
	//init UI
	private void initView(){
		ivBack = (ImageView)findViewById(R.id.iv_title_back);
        ivBack.setOnClickListener(this);
	    ivCircle = (ImageView) findViewById(R.id.iv_show_circle);
	    // The animation starts at once, so the screen shows a measuring state before any device is
	    // found.
	    ivCircle.startAnimation(getAnimation());
	    isAnimationRunning = true;
	    tvShowValue = (TextView) findViewById(R.id.tv_show_value);
	    tvState = (TextView) findViewById(R.id.tv_state);
	    tvUnit = (TextView) findViewById(R.id.tv_unit);
	    linValue = findViewById(R.id.lin_value);
	    tvValue1 = (TextView) findViewById(R.id.rel_1_value);
	    tvValue2 = (TextView) findViewById(R.id.rel_2_value);
	    tvValue3 = (TextView) findViewById(R.id.rel_3_value);
	}
	
	
	@Override
	protected void initBluetoothDevice() {
        // The manager needs this key before it can scan, so the order of these two calls matters.
        mBtDeviceManager.initBluetooth("YOUR_BLUETOOTH_APP_KEY");
        mBtDeviceManager.startScan(60);
	}

	@Override
    public void onAttrChanged(String deviceId, String notifyStr) {
	 	 Log.logger().debug("-----onAttrChanged-------mac="+deviceId + ", attr name=" + notifyStr);
  	     // Callbacks for other devices are ignored, so only the device whose address the base
  	     // class holds changes this screen.
  	     if(deviceId != null && deviceMac.equals(deviceId)){
  	        // The connection state name is matched by exact string; every other attribute name is
  	        // treated as a new interim pressure value.
  	        if(notifyStr.equals("bt_conntect_state")){
  	        	BelterDevice blDevice = (BelterDevice) mBtDeviceManager.getBtDeviceById(deviceId);
 	            int temp = blDevice.getConnectState();
 	            Log.logger().debug("---------connectState="+temp);
 	            // Only codes 1 (connected) and 5 (disconnected) change the screen; any other code,
 	            // such as an in-progress state, is logged and ignored.
 	            switch (temp) {
 	            case 1:
 	               //连接成功
 	            	tvState.setText(getString(R.string.third_tonometer_work));
 	               mBtDevice = blDevice;
 	               isConnect = true;
   	               break;
   	            case 5:
   	               tvState.setText(getString(R.string.third_unwork));
 				   mBtDevice = null;
 				   isConnect = false;
   	               break;
  	             default:
  	               break;
  	            }
  	        } else{
  	            Log.logger().error("property notify success");
  	            // An interim value hides the result panel and shows only the low value with the
  	            // unit, restoring the default circle image if a previous result had replaced it.
  	            BloodPressureDevice bpDevice = (BloodPressureDevice)mBtDeviceManager.getBtDeviceById(deviceId);
  	            tvShowValue.setText(bpDevice.getLowBP()+"");
  	            linValue.setVisibility(View.GONE);
  	            tvUnit.setVisibility(View.VISIBLE);
  	            if(!isAnimationRunning){
  	               ivCircle.setImageResource(R.drawable.bg_tonometer_circle);
  	               ivCircle.startAnimation(getAnimation());
  	               isAnimationRunning = true;
  	            }
  	        }
         }
	}
	
	
	//通知接收成功
	@Override
    public void onAttrComplete(BDevice btDevice) {
		//分析高低压
		if(btDevice instanceof BloodPressureDevice){
            BloodPressureDevice bpDevice = (BloodPressureDevice)btDevice;
		    // A heart rate of 0 is treated as not finished, so nothing is shown or uploaded until
		    // a nonzero rate arrives.
		    if(bpDevice.getHeartRate() != 0){
		        ivCircle.clearAnimation();
		        isAnimationRunning = false;
				linValue.setVisibility(View.VISIBLE);
				tvUnit.setVisibility(View.GONE);
				// This sets the classified circle image and text before the three numbers are
				// filled in.
				splitBlood(bpDevice.getHightBP(), bpDevice.getLowBP());
		        tvValue1.setText(bpDevice.getHightBP()+"");
		        tvValue2.setText(bpDevice.getLowBP()+"");
		        tvValue3.setText(bpDevice.getHeartRate()+"");
		        uploadData(bpDevice);
		  }
		}else{
			Log.logger().error("onAttrComplete, can not upload the data because the device is " + btDevice + " but expect the device is BloodPressureDevice");
		}
		
	}
	
	@Override
	public void onConnectTimeout() {
        new MToast(mContext, getString(R.string.connect_time_out));
		//显示连接超时并关闭蓝牙
		tvState.setText(getString(R.string.third_connect_timeout));
		// After a timeout the manager is closed, so a new scan only happens if the activity is
		// opened again.
		mBtDeviceManager.close();
	}
	
	/**
     * 分析输入的高、低压结果
     */
    private void splitBlood(float high, float low){
		// BtUtil returns a code from 0 to 4, and each code picks a circle image and a result text.
		// Codes 3 and 4 share the same image but show different texts. Any other code leaves the
		// circle and text as they were.
		switch (BtUtil.splitBlood(high, low)) {
		case 1:
		        ivCircle.setImageResource(R.drawable.bg_tonometer_pd);
	            tvShowValue.setText(getString(R.string.third_physique_result_0));
			break;
        case 3:
		        ivCircle.setImageResource(R.drawable.bg_tonometer_yz);
		        tvShowValue.setText(getString(R.string.third_physique_result_2));
			break;
        case 4:
		        ivCircle.setImageResource(R.drawable.bg_tonometer_yz);
	            tvShowValue.setText(getString(R.string.third_physique_result_5));
			break;
		case 2:
		        ivCircle.setImageResource(R.drawable.bg_tonometer_pg);
                tvShowValue.setText(getString(R.string.third_physique_result_1));
			break;
		case 0:
		        ivCircle.setImageResource(R.drawable.bg_tonometer_zc);
		        tvShowValue.setText(getString(R.string.third_physique_result_3));
			break;
		default:
			break;
		}
   }

    private void uploadData(final BloodPressureDevice deviceBase){
    	if(deviceBase == null){
			new MToast(mContext, "get data fail");
        }else{
            UploadDeviceDataRequest obj = new UploadDeviceDataRequest();

            // If fetching the current user throws, the error is logged and the request is still
            // sent with the initial value.
            String userIdValue = "";
            try {
                userIdValue =((User)
                        (UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle())).getId();
            } catch (Exception e) {
                Log.logger().error(e.getMessage(), e);
            }

            obj.setUserId(userIdValue);
            String deviceIdValue = deviceBase.getCloudDevice().getId();
            obj.setDeviceId(deviceIdValue);
            String deviceTypeIdValue = deviceBase.getTypeId();
            obj.setDeviceTypeId(deviceTypeIdValue);
            // Each reading is sent as a property record, with the values keyed by the codes below.
            String dataTypeValue = "property";
            obj.setDataType(dataTypeValue);

            Map<String, String> dataValue = new HashMap<>();
            dataValue.put("615005", deviceBase.getHightBP() + "");//高压
            dataValue.put("615006", deviceBase.getLowBP() + "");//低压
            dataValue.put("615007", deviceBase.getHeartRate() + "");//心跳

            // The timestamp is the phone's local time when the upload starts, not when the meter
            // took the reading; Locale.US keeps the digits in ASCII.
            dataValue.put("615002", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));//时间

            obj.setData(dataValue);

            // The network call runs on the IO scheduler and the result is handled on the main
            // thread, so the lambdas may update views.
            disposable = bluetoothDeviceApi.uploadDeviceData(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commonResponse -> {
                            // The state text changes whenever the server answers, whatever the
                            // success flag says; only the toast shows whether the upload was
                            // accepted.
                            tvState.setText(getString(R.string.third_work_ok));

                            if (commonResponse.isSuccess()) {
                                new MToast(mContext, mContext.getString(R.string.third_dialog_load_s));
                            } else {
                                new MToast(mContext, mContext.getString(R.string.third_dialog_load_f));
                            }

                        },
                        throwable -> {
                            throwable.printStackTrace();
                            new MToast(mContext, mContext.getString(R.string.third_dialog_load_f));
                        });
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog drops any upload still in flight; the request may already have
        // reached the server.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
