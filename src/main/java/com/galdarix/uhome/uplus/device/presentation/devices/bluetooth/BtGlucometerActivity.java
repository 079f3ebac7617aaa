/*
 * Drives a screen that reads a blood-glucose value from a Bluetooth meter and uploads it with a
 * measurement status the user picks. mBtDeviceManager comes from the base activity, and the
 * overridden callbacks update the status text, the reading and the three explanation lines. A
 * finished non-zero reading shows the status radio list and a complete button. Clicking that
 * button sends the reading, the chosen status value and a timestamp to the cloud through a
 * Retrofit API on an RxJava chain. The callbacks share the connected device and its flag, the
 * chosen status value and the upload subscription.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BDevice;
import com.galdarix.uhome.uplus.device.devices.bluetooth.GlucometerDevice;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApi;
import com.galdarix.uhome.uplus.device.thirdparty.data.UploadDeviceDataRequest;
import com.galdarix.uhome.uplus.device.widget.XRadioGroup;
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

public class BtGlucometerActivity extends BluetoothDeviceBaseActivity implements
    View.OnClickListener, DialogInterface.OnCancelListener {

  /**
   * Private codes that setExplainList uses to pick which set of three explanation strings to show;
   * any other value is only logged.
   */
  private final static int STATE_CONNECTING = 10001;
  private final static int STATE_MEASURING = 10002;

  private ImageView ivBack;// 返回
  private ImageView ivCircle;// 测量动画
  private TextView tvShowValue; //显示值
  private TextView tvState; //设备状态
  private TextView tvUnit;//单位

  private View llStatusList; //测量状态列表

  private TextView tvExplain1;// 解释1
  private TextView tvExplain2;// 解释2
  private TextView tvExplain3;// 解释3

  private Context mContext;

  private static final String TAG = BtGlucometerActivity.class.getSimpleName();

  private BluetoothDeviceApi bluetoothDeviceApi;
  /**
   * Holds the latest upload subscription so onCancel can dispose it; each upload replaces it.
   */
  private Disposable disposable;

  private BDevice mBtDevice; //已连接的设备
  private boolean isConnect; //是否已连接

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mContext = this;

    setContentView(R.layout.glucometer_meter_activity);

    // uploadData depends on this API, so it is built here, before any reading can be completed.
    bluetoothDeviceApi = UpCloud.getInstance()
        .createRetrofitApi(UplusOpenApi.class, "https://cloud.example:7343/serviceAgent/rest/",
            BluetoothDeviceApi.class);

    initView();
  }

  /**
   * 初始化view
   */
  protected void initView() {
    ivBack = (ImageView) findViewById(R.id.iv_title_back);
    ivBack.setOnClickListener(this);

    ivCircle = (ImageView) findViewById(R.id.iv_show_circle);
    // The circle animates while the screen waits for a reading; onAttrComplete clears it once a
    // non-zero value arrives.
    ivCircle.startAnimation(getAnimation());

    tvShowValue = (TextView) findViewById(R.id.tv_show_value);
    tvState = (TextView) findViewById(R.id.tv_state);
    tvUnit = (TextView) findViewById(R.id.tv_unit);

    llStatusList = findViewById(R.id.linear_status_list);

    tvExplain1 = (TextView) findViewById(R.id.tv_explain_1);
    tvExplain2 = (TextView) findViewById(R.id.tv_explain_2);
    tvExplain3 = (TextView) findViewById(R.id.tv_explain_3);

    // Order matters: position i here pairs with entry i of both status arrays, so the odd-numbered
    // buttons take positions 0 to 3 and the even ones 4 to 7. Both string arrays need at least
    // eight entries.
    mRadioButtonIdList = new int[]{R.id.rb_status1, R.id.rb_status3,
        R.id.rb_status5, R.id.rb_status7, R.id.rb_status2,
        R.id.rb_status4, R.id.rb_status6, R.id.rb_status8};


    mMeasureStatusValueList = getResources().getStringArray(R.array.glucometer_measure_status_value);
    // Until the user picks a status, the first value is used, which pairs with rb_status1.
    mMeasureStatusValue = mMeasureStatusValueList[0];

    mMeasureStatusList = getResources().getStringArray(R.array.glucometer_measure_status);
    // Labels each radio button with the status text at the same position.
    for (int index = 0; index < mRadioButtonIdList.length; index++) {
      RadioButton temp_rb = (RadioButton) findViewById(mRadioButtonIdList[index]);
      temp_rb.setText(mMeasureStatusList[index]);
    }

    XRadioGroup radioGroup = (XRadioGroup) findViewById(R.id.radio_status_list);
    radioGroup
        .setOnCheckedChangeListener(new XRadioGroup.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(XRadioGroup group, int checkedId) {
            BtGlucometerActivity.this.setMeasureStatus(checkedId);
          }
        });
  }

  private int[] mRadioButtonIdList;

  private String[] mMeasureStatusList;
  private String[] mMeasureStatusValueList;
  private String mMeasureStatusValue;

  /**
   * Finds the checked button's position in mRadioButtonIdList and stores the value string at that
   * position. For example, checking rb_status3, which sits at position 1, stores
   * mMeasureStatusValueList[1]. The id must be one of the listed buttons for the lookup to land in
   * range.
   */
  private void setMeasureStatus(int checkedId) {
    int index = -1;

    for (int i = 0; i < mRadioButtonIdList.length; i++) {
      if (checkedId == mRadioButtonIdList[i]) {
        index = i;
        break;
      }
    }

    mMeasureStatusValue = mMeasureStatusValueList[index];
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();

    if (id == R.id.iv_title_back) {
      onBackPressed();
    }
  }

  @Override
  public void onBluetoothStateChanged(boolean bluetoothEnable) {

    // A disabled adapter takes priority over the connection flag; otherwise the text depends on
    // whether a device is currently held as connected.
    if (!bluetoothEnable) {
      tvState.setText(getString(R.string.third_work_error));
    } else if (isConnect) {
      tvState.setText(getString(R.string.third_unwork));
    } else {
      tvState.setText(getString(R.string.third_connect));
    }
  }

  private void setExplainList(int state) {
    switch (state) {
      case STATE_CONNECTING:
        tvExplain1.setText(R.string.third_glucometer_connecting_explain1);
        tvExplain2.setText(R.string.third_glucometer_connecting_explain2);
        tvExplain3.setText(R.string.third_glucometer_connecting_explain3);
        break;
      case STATE_MEASURING:
        tvExplain1.setText(R.string.third_glucometer_measuring_explain1);
        tvExplain2.setText(R.string.third_glucometer_measuring_explain2);
        tvExplain3.setText(R.string.third_glucometer_measuring_explain3);
        break;
      default:
        Log.logger().debug(TAG, "set explain list error, the state is " + state);
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // After the base handling, drops the connection to any held device and then closes the
    // manager.
    super.onBackPressed();
    if (mBtDevice != null) {
      this.mBtDeviceManager.disconnect(this.mBtDevice);
    }
    this.mBtDeviceManager.close();
  }


  @Override
  protected void initBluetoothDevice() {
    // The manager is initialised before scanning starts.
    this.mBtDeviceManager.initBluetooth("BLUETOOTH_SDK_KEY");
    //扫描设备，参数为搜索的超时时间
    this.mBtDeviceManager.startScan(60);
  }

  /**
   * 属性变更通知
   *
   * @param deviceid 设备mac
   * @param propName 属性名
   */
  @Override
  public void onAttrChanged(String deviceid, String propName) {

    // Ignores callbacks for any device other than the one whose address is held in deviceMac, a
    // field of the base activity.
    if (deviceid == null || !this.deviceMac.equals(deviceid)) {
      return;
    }

    Log.logger().debug(TAG, "onAttrChanged-------------mac=" + deviceid + ",attr name=" + propName);

    // Connection changes arrive under this property name. Only states 1 and 5 change the screen,
    // and both set or clear mBtDevice and isConnect together, so onBackPressed and
    // onBluetoothStateChanged see matching values.
    if (propName.equals("bt_conntect_state")) {
      GlucometerDevice device = (GlucometerDevice) mBtDeviceManager.getBtDeviceById(deviceid);
      int connectState = device.getConnectState();
      switch (connectState) {
        case 1://已连接
          tvState.setText(getString(R.string.third_tonometer_work));
          setExplainList(STATE_MEASURING);
          mBtDevice = device;
          isConnect = true;
          break;
        case 5://断开连接
          tvState.setText(getString(R.string.third_unwork));
          mBtDevice = null;
          isConnect = false;
          break;

        default:
          break;
      }
    } else {
      //property notify success
      Log.logger().error(TAG, "property notify success");
      GlucometerDevice device = (GlucometerDevice) mBtDeviceManager.getBtDeviceById(deviceid);

      tvShowValue.setText(device.getGlucose() + "");
      llStatusList.setVisibility(View.GONE);
      tvUnit.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Sends one reading to the cloud; a null device only shows a toast.
   */
  private void uploadData(GlucometerDevice device) {
    if (device == null) {
      new MToast(mContext, "get data fail");
      return;
    }

    Log.logger().debug(TAG,
        "measure status=" + mMeasureStatusValue + ", glucose=" + device.getGlucose() + ", unit=" + device
            .getGlucoseUnit());

    UploadDeviceDataRequest request = new UploadDeviceDataRequest();

    // Stays empty if the current-user lookup throws, so the upload still goes ahead without a user
    // id. The lookup blocks the calling thread until the use case emits.
    String userId = "";
    //获取当前用户信息
    try {
      User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
      userId = user.getId();
    } catch (Exception e) {
      Log.logger().error(e.getMessage(), e);
    }

    //用户ID
    request.setUserId(userId);
    //设备ID
    String deviceId = device.getCloudDevice().getId();
    request.setDeviceId(deviceId);
    //设备标识
    String typeIdentifier = device.getTypeId();
    request.setDeviceTypeId(typeIdentifier);
    //表示上传数据的类型，property表示状态上报数据
    String dataType = "property";
    request.setDataType(dataType);
    //数据内容，每个数据以属性name为key，value为数据本身
    Map<String, String> map = new HashMap<String, String>();
    map.put("6150a2", mMeasureStatusValue);
    map.put("61500f", String.valueOf(device.getGlucose()));
    map.put("6150a3", device.getGlucoseUnit());
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    map.put("615002", simpleDateFormat.format(new Date()));

    request.setData(map);

    // The request runs on the IO scheduler and its result comes back on the main thread, where
    // views can be updated. Any server response sets the state text, and isSuccess picks which
    // toast is shown; an error shows only the failure toast.
    disposable = bluetoothDeviceApi.uploadDeviceData(request)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((CommonResponse commonResponse) -> {
              tvState.setText(getString(R.string.third_work_ok));
              if (commonResponse.isSuccess()) {
                // 上传成功
                new MToast(mContext, mContext.getString(R.string.third_dialog_load_s));
              } else {
                new MToast(mContext, mContext.getString(R.string.third_dialog_load_f));
              }
            },
            throwable -> {
              throwable.printStackTrace();
              new MToast(mContext, mContext.getString(R.string.third_dialog_load_f));
            });

    // Hidden as soon as the request is issued, before the response arrives.
    llStatusList.setVisibility(View.GONE);
  }

  /**
   * 数据上传对话框取消
   */
  @Override
  public void onCancel(DialogInterface dialog) {
    // Disposing stops the pending upload's callbacks, so no state text or toast appears for it.
    if (disposable != null) {
      disposable.dispose();
    }
  }


  @Override
  public void onAttrComplete(BDevice device) {
    // Only glucometer devices can be uploaded; anything else is logged and ignored.
    if (!(device instanceof GlucometerDevice)) {
      Log.logger().error(TAG,
          "onAttrComplete, can not upload the data because the device is " + device
              + " but expect the device is GlucometerDevice");
      return;
    }

    GlucometerDevice glucometerDevice = (GlucometerDevice) device;
    // A glucose of 0 counts as no reading, so the animation keeps running and nothing is offered
    // for upload.
    if (glucometerDevice.getGlucose() == 0) {
      Log.logger().debug(TAG, "onAttrComplete, the glucose is 0 so return");
      return;
    }

    ivCircle.clearAnimation();
    llStatusList.setVisibility(View.VISIBLE);
    Button complete = (Button) findViewById(R.id.measure_complete);
    // Each completed reading replaces the button's listener, so a click uploads the most recent
    // device object captured here.
    complete.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        uploadData(glucometerDevice);

      }
    });

  }

  @Override
  public void onConnectTimeout() {
    new MToast(mContext, getString(R.string.connect_time_out));
    tvState.setText(getString(R.string.third_connect_timeout));
    // After a timeout the manager is closed, and the state text keeps showing the timeout message.
    mBtDeviceManager.close();
  }

}
