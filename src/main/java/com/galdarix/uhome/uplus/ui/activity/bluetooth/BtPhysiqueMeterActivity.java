/*
 * Runs the screen for a Bluetooth body-composition scale: the base activity supplies the device
 * manager, and initBluetoothDevice starts a scan. When onAttrChanged sees the watched MAC reach
 * connect state 1, it keeps the device and sends the current user's height, age and sex to it;
 * send results and missing-profile notices travel through the shared handler and end as toasts.
 * When onAttrComplete delivers a reading with nonzero weight, the ten value rows are filled, each
 * show*Head method grades its value against fixed ranges, often split by profile gender and age,
 * and uploadData posts the values to the third-party server. Back press and connect timeout both
 * close the manager.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.thirdparty.ThirdServerProtocol;
import com.galdarix.uhome.uplus.business.device.BluetoothManager;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDevice;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceListener;
import com.galdarix.uhome.uplus.business.device.bluetooth.RyfitDevice;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.ui.activity.BluetoothDeviceBaseActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 体脂仪
 */
public class BtPhysiqueMeterActivity extends BluetoothDeviceBaseActivity implements BDeviceListener, DialogInterface.OnCancelListener,
        View.OnClickListener, BluetoothManager.OnBluetoothStateReceiver {

    /**
     * Set to the activity itself in onCreate; the handler, the grading methods and the upload
     * callback all read it, so none of them can work before onCreate has run.
     */
    private Context mContext;
    private static final String TAG = "BtPhysiqueMeterActivity";

    /**
     * 发送用户属性
     */
    public final static int HANDLER_PERSONAL = 0;
    /**
     * 用户未填写属性
     */
    public final static int HANDLER_PERSONAL_INSTALL = 1;
    /**
     * 用户属性发送结果
     */
    public final static int HANDLER_PERSONAL_UPLOAD = 2;
    /**
     * True from connect state 1 until state 5; onBluetoothStateChanged reads it to choose the
     * status text when the adapter is on.
     */
    private boolean isConnect;
    /**
     * 控件定义
     */
    private ImageView ivBack, ivCircle, ivDeviceImage;
    /**
     * Status line rewritten by connection changes, adapter changes, upload results and timeouts.
     */
    private TextView tvState;
    /**
     * 体脂信息显示控件
     */
    private View linValue, relValue;
    /**
     * Row headers for the ten readings, each set by a matching show*Head method, except that
     * tvHead1 and tvHead2 both show the BMI grade; tvRyfit is the large number inside the circle.
     */
    private TextView tvRyfit, tvHead1, tvHead2, tvHead3, tvHead4, tvHead5, tvHead6, tvHead7, tvHead8, tvHead9,
            tvHead10;
    /**
     * Status icons beside each header, always set together with the matching tvHead text.
     */
    private ImageView ivHead1, ivHead2, ivHead3, ivHead4, ivHead5, ivHead6, ivHead7, ivHead8, ivHead9, ivHead10;
    /**
     * Raw readings as text, filled in onAttrComplete in the order weight, BMI, body fat, skin fat,
     * ofall fat, musle, BMR, bone, water and body age.
     */
    private TextView tvValue1, tvValue2, tvValue3, tvValue4, tvValue5, tvValue6, tvValue7, tvValue8, tvValue9,
            tvValue10;
    /**
     * Connected device, set on connect state 1 and cleared on state 5; while it is null,
     * setBluetoothAttr sends nothing and onBackPressed skips the disconnect.
     */
    private BDevice mBtDevice;

    /**
     * 与体脂仪通讯Handler
     */
    private Handler handler = new Handler() {
        // Result of the last user-info send, kept between messages: HANDLER_PERSONAL stores it and
        // HANDLER_PERSONAL_UPLOAD reads it. Before any HANDLER_PERSONAL arrives it holds
        // CMD_RET_CONNECT_ERROR, so an upload message on its own shows the error toast.
        BDevice.CmdResult cmd = BDevice.CmdResult.CMD_RET_CONNECT_ERROR;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_PERSONAL:
                    cmd = (BDevice.CmdResult) msg.obj;
                    Log.i(TAG, "setBluetoothAttr  cmd=" + cmd);
                    // A null result stops here without posting HANDLER_PERSONAL_UPLOAD, so no
                    // toast is shown for it.
                    if (cmd == null)
                        return;
                    // Posted rather than handled inline, so the result check runs as a separate
                    // message on the same looper after this one returns.
                    handler.sendEmptyMessage(HANDLER_PERSONAL_UPLOAD);
                    break;
                case HANDLER_PERSONAL_INSTALL:
                    // Posted by setBluetoothAttr when the profile lacks a usable gender, age or
                    // height.
                    new MToast(mContext, getString(R.string.third_physique_attr));
                    break;
                case HANDLER_PERSONAL_UPLOAD:
                    // Only the five failure results below show a toast; any other value leaves the
                    // screen unchanged.
                    switch (cmd) {
                        case CMD_RET_TIMEOUT:
                        case CMD_RET_CONNECT_ERROR:
                        case CMD_RET_NOT_SUPPORT:
                        case CMD_RET_PARSE_FAIL:
                        case CMD_RET_DEVICE_ERROR:
                            new MToast(mContext, getString(R.string.third_physique_send_info_error));
                            break;
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored before initView and before any handler message can run, since those paths use
        // mContext.
        mContext = this;
        setContentView(R.layout.physique_meter_activity);

        // initView starts the circle animation, which showRyfit stops once a reading is shown.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued HANDLER_* messages so no toast is built for a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is given this listener in initView, so this is the one id handled.
        switch (v.getId()) {
            case R.id.iv_title_back:
                onBackPressed();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The activity is finished first and the connection teardown follows.
        super.onBackPressed();
        // Disconnect only when a device is held; the manager is closed and the receiver removed
        // either way.
        if (mBtDevice != null) {
            mBtDeviceManager.disconnect(mBtDevice);
        }
        mBtDeviceManager.close();
        btm.removeOnBluetoothStateReceiver();

    }

    private void initView() {

        ivCircle = (ImageView) findViewById(R.id.iv_show_circle);
        // The spinning circle marks the waiting state and keeps running until showRyfit clears it.
        ivCircle.startAnimation(getAnimation());

        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        ivBack.setOnClickListener(this);
        ivDeviceImage = (ImageView) findViewById(R.id.iv_show_tzy);

        // linValue and relValue are the readings panels; they are shown together with
        // ivDeviceImage hidden, and the reverse when a data notification arrives.
        linValue = findViewById(R.id.lin_value);
        relValue = findViewById(R.id.rel_show_value);
        tvRyfit = (TextView) findViewById(R.id.tv_show_value);

        tvHead1 = (TextView) findViewById(R.id.tv_1_head);
        tvHead2 = (TextView) findViewById(R.id.tv_2_head);
        tvHead3 = (TextView) findViewById(R.id.tv_3_head);
        tvHead4 = (TextView) findViewById(R.id.tv_4_head);
        tvHead5 = (TextView) findViewById(R.id.tv_5_head);
        tvHead6 = (TextView) findViewById(R.id.tv_6_head);
        tvHead7 = (TextView) findViewById(R.id.tv_7_head);
        tvHead8 = (TextView) findViewById(R.id.tv_8_head);
        tvHead9 = (TextView) findViewById(R.id.tv_9_head);
        tvHead10 = (TextView) findViewById(R.id.tv_10_head);

        ivHead1 = (ImageView) findViewById(R.id.iv_1_head);
        ivHead2 = (ImageView) findViewById(R.id.iv_2_head);
        ivHead3 = (ImageView) findViewById(R.id.iv_3_head);
        ivHead4 = (ImageView) findViewById(R.id.iv_4_head);
        ivHead5 = (ImageView) findViewById(R.id.iv_5_head);
        ivHead6 = (ImageView) findViewById(R.id.iv_6_head);
        ivHead7 = (ImageView) findViewById(R.id.iv_7_head);
        ivHead8 = (ImageView) findViewById(R.id.iv_8_head);
        ivHead9 = (ImageView) findViewById(R.id.iv_9_head);
        ivHead10 = (ImageView) findViewById(R.id.iv_10_head);

        tvValue1 = (TextView) findViewById(R.id.tv_1_value);
        tvValue2 = (TextView) findViewById(R.id.tv_2_value);
        tvValue3 = (TextView) findViewById(R.id.tv_3_value);
        tvValue4 = (TextView) findViewById(R.id.tv_4_value);
        tvValue5 = (TextView) findViewById(R.id.tv_5_value);
        tvValue6 = (TextView) findViewById(R.id.tv_6_value);
        tvValue7 = (TextView) findViewById(R.id.tv_7_value);
        tvValue8 = (TextView) findViewById(R.id.tv_8_value);
        tvValue9 = (TextView) findViewById(R.id.tv_9_value);
        tvValue10 = (TextView) findViewById(R.id.tv_10_value);

        tvState = (TextView) findViewById(R.id.tv_state);
    }

    @Override
    protected void initBluetoothDevice() {
        // Called by the base activity to begin discovery; results later come back through the
        // BDeviceListener callbacks below.
        mBtDeviceManager.initBluetooth("0002-EHO4TPPAJ3");
        mBtDeviceManager.startScan(60);
    }

    /**
     * 发送用户属性
     *
     * @param attrHandler
     */
    private void setBluetoothAttr(Handler attrHandler) {
        Log.d(TAG, "set userinfo");

        // Nothing is sent until onAttrChanged has stored a connected device.
        if (mBtDevice != null) {

            // Requires a logged-in current user, since its getters are called directly.
            User user = UserManager.getInstance(mContext).getCurrentUser();
            // 性别
            int sex = user.getGender();

            // The profile gender is recoded for the device: 2 becomes 0, 1 stays 1, and any other
            // value becomes 98, which marks it unset for the check below. For example a profile
            // gender of 0 gives 98 and the send is skipped.
            if (sex == 2) {
                sex = 0;
            } else if (sex == 1) {
                sex = 1;
            } else {
                sex = 98;
            }
            // 年龄
            int age = user.getAge();
            // 身高
            int height = user.getHeight();

            // An unset gender, an age of -1 or a height of 0 each post HANDLER_PERSONAL_INSTALL,
            // so the handler shows the third_physique_attr toast and nothing is sent. Age and
            // height get no range check beyond these two values.
            if (sex == 98 || age == -1 || height == 0) {// 数据未填写完整
                handler.sendEmptyMessage(HANDLER_PERSONAL_INSTALL);
                return;
            }

            ((RyfitDevice) mBtDevice).setUserInfo(height, age, sex, attrHandler);
        }
    }

    // The grading tables take 0 for male and 1 for female, while the profile stores 1 for male
    // and 2 for female; anything else selects no table.
    private static int toTableGender(int gender) {
        // For example 1 gives 0, 2 gives 1, and 0 or 3 give 98, which sends every grading method
        // that reads gender to its no-data branch.
        return gender == 1 ? 0 : (gender == 2 ? 1 : 98);
    }

    @Override
    public void onAttrChanged(String mac, String attrName) {
        // Only callbacks for the base activity's deviceMac are handled; others are dropped.
        if (mac != null && deviceMac.equals(mac)) {
            // The attribute name is compared literally, with its spelling as shown; any other name
            // is treated as a data notification.
            if (attrName.equals("bt_conntect_state")) {// 连接状态改变
                // The device is looked up in the manager's map by MAC and cast to RyfitDevice, so
                // the entry must exist and be of that type.
                Map<String, UpLegacyDevice> deviceMap = mBtDeviceManager.getBtDevices();
                RyfitDevice device = (RyfitDevice) deviceMap.get(mac);
                int connectState = device.getConnectState();// 连接状态
                // Only states 1 and 5 change anything; other state codes leave the screen and
                // fields as they are.
                switch (connectState) {
                    case 1:
                        tvState.setText(getString(R.string.third_physique_work));// 连接成功
                        // Stored before setBluetoothAttr, which returns without sending while
                        // mBtDevice is null.
                        mBtDevice = device;
                        setBluetoothAttr(handler);// 连接成功，先发送用户数据
                        isConnect = true;
                        break;
                    case 5:
                        tvState.setText(getString(R.string.third_unwork));
                        // Clearing the device makes later setBluetoothAttr calls and back-press
                        // disconnects do nothing until the next state 1.
                        mBtDevice = null;
                        isConnect = false;
                        break;
                }
            } else {
                // 这里不做判断，只要数据回来就都认为是接收数据
                Log.e(TAG, "property notify success");
                // Any other attribute resets the screen to the device picture and hides the
                // previous readings until onAttrComplete shows new ones.
                ivDeviceImage.setVisibility(View.VISIBLE);
                relValue.setVisibility(View.GONE);
                linValue.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onBluetoothStateChanged(boolean isEnabled) {
        // Adapter off shows the error text whatever isConnect holds; when the adapter is on,
        // isConnect picks between third_unwork and third_connect.
        if (!isEnabled) {
            tvState.setText(getString(R.string.third_work_error));
        } else if (isConnect) {
            tvState.setText(getString(R.string.third_unwork));
        } else {
            tvState.setText(getString(R.string.third_connect));
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels HTTP requests registered under this activity when a dialog using this listener
        // is cancelled.
        HttpRequestManager.cancelRequest(this);
    }

    /**
     * Grades BMI against fixed cut points and writes the grade to both the first and second rows,
     * so the weight row shows the BMI grade too. Zero means no reading; for example 23.9 gives
     * result_3 with the normal icon, 24.0 gives result_2, and 28.0 gives result_5. Negative values
     * fall into the result_0 branch.
     */
    private void showBMIHead(float bmi) {
        if (bmi == 0) {
            tvHead1.setText(getString(R.string.third_physique_result_4));
            tvHead2.setText(getString(R.string.third_physique_result_4));
            ivHead1.setImageResource(R.drawable.timelines_status_no);
            ivHead2.setImageResource(R.drawable.timelines_status_no);
        } else if (bmi < 18.5) {
            tvHead1.setText(getString(R.string.third_physique_result_0));
            tvHead2.setText(getString(R.string.third_physique_result_0));
            ivHead1.setImageResource(R.drawable.timelines_status_low);
            ivHead2.setImageResource(R.drawable.timelines_status_low);
        } else if (bmi < 24) {
            tvHead1.setText(getString(R.string.third_physique_result_3));
            tvHead2.setText(getString(R.string.third_physique_result_3));
            ivHead1.setImageResource(R.drawable.timelines_status_normal);
            ivHead2.setImageResource(R.drawable.timelines_status_normal);
        } else if (bmi < 28) {
            tvHead1.setText(getString(R.string.third_physique_result_2));
            tvHead2.setText(getString(R.string.third_physique_result_2));
            ivHead1.setImageResource(R.drawable.timelines_status_high2);
            ivHead2.setImageResource(R.drawable.timelines_status_high2);
        } else {
            tvHead1.setText(getString(R.string.third_physique_result_5));
            tvHead2.setText(getString(R.string.third_physique_result_5));
            ivHead1.setImageResource(R.drawable.timelines_status_high3);
            ivHead2.setImageResource(R.drawable.timelines_status_high3);
        }
    }

    /**
     * Grades body-fat percentage with four tables chosen by table gender and by age over 30 versus
     * 0 to 30; age exactly 30 uses the younger table. For example table gender 0, age 25 and fat
     * 22 gives result_7, while the same fat at age 31 gives result_3. Zero fat, any negative age
     * and an unmapped gender all show result_4.
     */
    private void showFatHead(float fat) {

        if (fat == 0) {
            tvHead3.setText(getString(R.string.third_physique_result_4));
            ivHead3.setImageResource(R.drawable.timelines_status_no);
        } else {

            // Gender is mapped to its table and age is read raw from the profile here. Only
            // gender 0 or 1 selects a table; any other gender shows the no-data result.
            User user = UserManager.getInstance(mContext).getCurrentUser();
            // 性别
            int sex = toTableGender(user.getGender());
            // 年龄
            int age = user.getAge();

            if (sex == 0) {
                if (age > 30) {// 30岁以上
                    if (fat < 16) {
                        tvHead3.setText(getString(R.string.third_physique_result_6));
                        ivHead3.setImageResource(R.drawable.timelines_status_low);
                    } else if (fat < 24) {
                        tvHead3.setText(getString(R.string.third_physique_result_3));
                        ivHead3.setImageResource(R.drawable.timelines_status_normal);
                    } else if (fat < 25) {
                        tvHead3.setText(getString(R.string.third_physique_result_7));
                        ivHead3.setImageResource(R.drawable.timelines_status_high1);
                    } else {
                        tvHead3.setText(getString(R.string.third_physique_result_8));
                        ivHead3.setImageResource(R.drawable.timelines_status_high3);
                    }
                } else if (age > -1) {// 30岁以下
                    // For table gender 0 aged 0 to 30 the cut points drop to 13 and 21, with 25
                    // still starting result_8.
                    if (fat < 13) {
                        tvHead3.setText(getString(R.string.third_physique_result_6));
                        ivHead3.setImageResource(R.drawable.timelines_status_low);
                    } else if (fat < 21) {
                        tvHead3.setText(getString(R.string.third_physique_result_3));
                        ivHead3.setImageResource(R.drawable.timelines_status_normal);
                    } else if (fat < 25) {
                        tvHead3.setText(getString(R.string.third_physique_result_7));
                        ivHead3.setImageResource(R.drawable.timelines_status_high1);
                    } else {
                        tvHead3.setText(getString(R.string.third_physique_result_8));
                        ivHead3.setImageResource(R.drawable.timelines_status_high3);
                    }
                } else {
                    tvHead3.setText(getString(R.string.third_physique_result_4));
                    ivHead3.setImageResource(R.drawable.timelines_status_no);
                }
            } else if (sex == 1) {
                if (age > 30) {// 30岁以上
                    // For example fat 29 gives result_7 here, and fat 30 gives result_8 because
                    // each bound is exclusive.
                    if (fat < 19) {
                        tvHead3.setText(getString(R.string.third_physique_result_6));
                        ivHead3.setImageResource(R.drawable.timelines_status_low);
                    } else if (fat < 28) {
                        tvHead3.setText(getString(R.string.third_physique_result_3));
                        ivHead3.setImageResource(R.drawable.timelines_status_normal);
                    } else if (fat < 30) {
                        tvHead3.setText(getString(R.string.third_physique_result_7));
                        ivHead3.setImageResource(R.drawable.timelines_status_high1);
                    } else {
                        tvHead3.setText(getString(R.string.third_physique_result_8));
                        ivHead3.setImageResource(R.drawable.timelines_status_high3);
                    }
                } else if (age > -1) {// 30岁以下
                    if (fat < 16) {
                        tvHead3.setText(getString(R.string.third_physique_result_6));
                        ivHead3.setImageResource(R.drawable.timelines_status_low);
                    } else if (fat < 25) {
                        tvHead3.setText(getString(R.string.third_physique_result_3));
                        ivHead3.setImageResource(R.drawable.timelines_status_normal);
                    } else if (fat < 30) {
                        tvHead3.setText(getString(R.string.third_physique_result_7));
                        ivHead3.setImageResource(R.drawable.timelines_status_high1);
                    } else {
                        tvHead3.setText(getString(R.string.third_physique_result_8));
                        ivHead3.setImageResource(R.drawable.timelines_status_high3);
                    }
                } else {
                    tvHead3.setText(getString(R.string.third_physique_result_4));
                    ivHead3.setImageResource(R.drawable.timelines_status_no);
                }
            } else {
                tvHead3.setText(getString(R.string.third_physique_result_4));
                ivHead3.setImageResource(R.drawable.timelines_status_no);
            }
        }
    }

    /**
     * Unlike most graders, gender is read before the value check, so a current user is needed even
     * for a zero reading. Values at or below 0 and above 60 both show no reading. Float literals
     * such as 16.7f and double literals such as 8.6 are mixed: a reading of 8.6f is slightly above
     * the double 8.6, so it grades as normal, not low.
     */
    private void showSkinHead(float skin) {

        User user = UserManager.getInstance(mContext).getCurrentUser();
        // 性别
        int sex = toTableGender(user.getGender());
        if (sex == 0) {
            if (skin <= 0) {
                tvHead4.setText(getString(R.string.third_physique_result_4));
                ivHead4.setImageResource(R.drawable.timelines_status_no);
            } else if (skin < 8.6) {
                tvHead4.setText(getString(R.string.third_physique_result_0));
                ivHead4.setImageResource(R.drawable.timelines_status_low);
            } else if (skin <= 16.7f) {
                tvHead4.setText(getString(R.string.third_physique_result_3));
                ivHead4.setImageResource(R.drawable.timelines_status_normal);
            } else if (skin <= 60) {
                tvHead4.setText(getString(R.string.third_physique_result_1));
                ivHead4.setImageResource(R.drawable.timelines_status_high1);
            } else {
                tvHead4.setText(getString(R.string.third_physique_result_4));
                ivHead4.setImageResource(R.drawable.timelines_status_no);
            }
        } else if (sex == 1) {
            if (skin <= 0) {
                tvHead4.setText(getString(R.string.third_physique_result_4));
                ivHead4.setImageResource(R.drawable.timelines_status_no);
            } else if (skin < 18.5) {
                tvHead4.setText(getString(R.string.third_physique_result_0));
                ivHead4.setImageResource(R.drawable.timelines_status_low);
            } else if (skin <= 26.7f) {
                tvHead4.setText(getString(R.string.third_physique_result_3));
                ivHead4.setImageResource(R.drawable.timelines_status_normal);
            } else if (skin <= 60) {
                tvHead4.setText(getString(R.string.third_physique_result_1));
                ivHead4.setImageResource(R.drawable.timelines_status_high1);
            } else {
                tvHead4.setText(getString(R.string.third_physique_result_4));
                ivHead4.setImageResource(R.drawable.timelines_status_no);
            }
        } else {
            tvHead4.setText(getString(R.string.third_physique_result_4));
            ivHead4.setImageResource(R.drawable.timelines_status_no);
        }
    }

    /**
     * Uses one table for everyone, with inclusive upper bounds: 9 is normal, 9.5 and 15 give
     * result_1, and 15.5 gives result_5. Zero and negative values show no reading.
     */
    private void showOfallHead(float ofall) {
        if (ofall <= 0) {
            tvHead5.setText(getString(R.string.third_physique_result_4));
            ivHead5.setImageResource(R.drawable.timelines_status_no);
        } else if (ofall <= 9) {
            tvHead5.setText(getString(R.string.third_physique_result_3));
            ivHead5.setImageResource(R.drawable.timelines_status_normal);
        } else if (ofall <= 15) {
            tvHead5.setText(getString(R.string.third_physique_result_1));
            ivHead5.setImageResource(R.drawable.timelines_status_high1);
        } else {
            tvHead5.setText(getString(R.string.third_physique_result_5));
            ivHead5.setImageResource(R.drawable.timelines_status_high3);
        }
    }

    /**
     * Zero is checked before the profile is read. Table gender 0 treats up to 38.5 as low and up
     * to 59.4 as normal, while table gender 1 uses 29.1 and 42.5; for example 40.0 is normal for 0
     * and result_1 for 1.
     */
    private void showMusleHead(float musle) {

        if (musle == 0) {
            tvHead6.setText(getString(R.string.third_physique_result_4));
            ivHead6.setImageResource(R.drawable.timelines_status_no);
        } else {
            User user = UserManager.getInstance(mContext).getCurrentUser();
            // 性别
            int sex = toTableGender(user.getGender());
            if (sex == 0) {
                if (musle <= 38.5) {
                    tvHead6.setText(getString(R.string.third_physique_result_0));
                    ivHead6.setImageResource(R.drawable.timelines_status_low);
                } else if (musle <= 59.4f) {
                    tvHead6.setText(getString(R.string.third_physique_result_3));
                    ivHead6.setImageResource(R.drawable.timelines_status_normal);
                } else {
                    tvHead6.setText(getString(R.string.third_physique_result_1));
                    ivHead6.setImageResource(R.drawable.timelines_status_high1);
                }
            } else if (sex == 1) {
                if (musle <= 29.1f) {
                    tvHead6.setText(getString(R.string.third_physique_result_0));
                    ivHead6.setImageResource(R.drawable.timelines_status_low);
                } else if (musle <= 42.5) {
                    tvHead6.setText(getString(R.string.third_physique_result_3));
                    ivHead6.setImageResource(R.drawable.timelines_status_normal);
                } else {
                    tvHead6.setText(getString(R.string.third_physique_result_1));
                    ivHead6.setImageResource(R.drawable.timelines_status_high1);
                }
            } else {
                tvHead6.setText(getString(R.string.third_physique_result_4));
                ivHead6.setImageResource(R.drawable.timelines_status_no);
            }
        }

    }

    /**
     * Any nonzero BMR, including a negative one, is graded normal; only zero shows no reading.
     */
    private void showBMRAsiaHead(float bmr) {
        if (bmr == 0) {
            tvHead7.setText(getString(R.string.third_physique_result_4));
            ivHead7.setImageResource(R.drawable.timelines_status_no);
        } else {
            tvHead7.setText(getString(R.string.third_physique_result_3));
            ivHead7.setImageResource(R.drawable.timelines_status_normal);
        }
    }

    /**
     * Gender is read before the zero check. Bounds mix float and double literals, which matters at
     * the edges: 3.3f is just under the double 3.3, so it grades normal, and 2.4f is just over the
     * double 2.4, so it is normal rather than low.
     */
    private void showBoneHead(float bone) {
        User user = UserManager.getInstance(mContext).getCurrentUser();
        // 性别
        int sex = toTableGender(user.getGender());
        if (bone == 0) {
            tvHead8.setText(getString(R.string.third_physique_result_4));
            ivHead8.setImageResource(R.drawable.timelines_status_no);
        } else {

            if (sex == 0) {
                if (bone < 3.1f) {
                    tvHead8.setText(getString(R.string.third_physique_result_0));
                    ivHead8.setImageResource(R.drawable.timelines_status_low);
                } else if (bone <= 3.3) {
                    tvHead8.setText(getString(R.string.third_physique_result_3));
                    ivHead8.setImageResource(R.drawable.timelines_status_normal);
                } else {
                    tvHead8.setText(getString(R.string.third_physique_result_1));
                    ivHead8.setImageResource(R.drawable.timelines_status_high1);
                }
            } else if (sex == 1) {
                if (bone < 2.4) {
                    tvHead8.setText(getString(R.string.third_physique_result_0));
                    ivHead8.setImageResource(R.drawable.timelines_status_low);
                } else if (bone <= 2.6) {
                    tvHead8.setText(getString(R.string.third_physique_result_3));
                    ivHead8.setImageResource(R.drawable.timelines_status_normal);
                } else {
                    tvHead8.setText(getString(R.string.third_physique_result_1));
                    ivHead8.setImageResource(R.drawable.timelines_status_high1);
                }
            } else {
                tvHead8.setText(getString(R.string.third_physique_result_4));
                ivHead8.setImageResource(R.drawable.timelines_status_no);
            }
        }
    }

    /**
     * Chooses one of four tables by table gender and by age over 30 versus 0 to 30, as showFatHead
     * does. Upper bounds are exclusive, so for table gender 0 aged 31, 55.6 gives result_1 and
     * 55.5 is normal. A negative age or an unmapped gender shows no reading.
     */
    private void showWaterHead(float water) {
        if (water == 0) {
            tvHead9.setText(getString(R.string.third_physique_result_4));
            ivHead9.setImageResource(R.drawable.timelines_status_no);
        } else {
            User user = UserManager.getInstance(mContext).getCurrentUser();
            // 性别
            int sex = toTableGender(user.getGender());
            // 年龄
            int age = user.getAge();
            if (sex == 0) {
                if (age > 30) {// 30岁以上
                    if (water < 53.3f) {
                        tvHead9.setText(getString(R.string.third_physique_result_0));
                        ivHead9.setImageResource(R.drawable.timelines_status_low);
                    } else if (water < 55.6f) {
                        tvHead9.setText(getString(R.string.third_physique_result_3));
                        ivHead9.setImageResource(R.drawable.timelines_status_normal);
                    } else {
                        tvHead9.setText(getString(R.string.third_physique_result_1));
                        ivHead9.setImageResource(R.drawable.timelines_status_high1);
                    }
                } else if (age > -1) {// 30岁以下
                    if (water < 53.6f) {
                        tvHead9.setText(getString(R.string.third_physique_result_0));
                        ivHead9.setImageResource(R.drawable.timelines_status_low);
                    } else if (water < 57.0) {
                        tvHead9.setText(getString(R.string.third_physique_result_3));
                        ivHead9.setImageResource(R.drawable.timelines_status_normal);
                    } else {
                        tvHead9.setText(getString(R.string.third_physique_result_1));
                        ivHead9.setImageResource(R.drawable.timelines_status_high1);
                    }
                } else {
                    tvHead9.setText(getString(R.string.third_physique_result_4));
                    ivHead9.setImageResource(R.drawable.timelines_status_no);
                }
            } else if (sex == 1) {
                // For example at table gender 1 over 30, 50.0 is normal and 51.5 already gives
                // result_1.
                if (age > 30) {// 30岁以上
                    if (water < 48.1f) {
                        tvHead9.setText(getString(R.string.third_physique_result_0));
                        ivHead9.setImageResource(R.drawable.timelines_status_low);
                    } else if (water < 51.5) {
                        tvHead9.setText(getString(R.string.third_physique_result_3));
                        ivHead9.setImageResource(R.drawable.timelines_status_normal);
                    } else {
                        tvHead9.setText(getString(R.string.third_physique_result_1));
                        ivHead9.setImageResource(R.drawable.timelines_status_high1);
                    }
                } else if (age > -1) {// 30岁以下
                    if (water < 49.5) {
                        tvHead9.setText(getString(R.string.third_physique_result_0));
                        ivHead9.setImageResource(R.drawable.timelines_status_low);
                    } else if (water < 52.9) {
                        tvHead9.setText(getString(R.string.third_physique_result_3));
                        ivHead9.setImageResource(R.drawable.timelines_status_normal);
                    } else {
                        tvHead9.setText(getString(R.string.third_physique_result_1));
                        ivHead9.setImageResource(R.drawable.timelines_status_high1);
                    }
                } else {
                    tvHead9.setText(getString(R.string.third_physique_result_4));
                    ivHead9.setImageResource(R.drawable.timelines_status_no);
                }
            } else {
                tvHead9.setText(getString(R.string.third_physique_result_4));
                ivHead9.setImageResource(R.drawable.timelines_status_no);
            }
        }
    }

    /**
     * Compares the whole-year profile age with the measured body age. At age 30, a body age of
     * 30.0 gives result_10 and 31.5 gives result_11. An unset age of -1 shows no reading.
     */
    private void showAgeHead(float bodyAge) {
        // Zero body age is checked first, before the profile is read.
        if (bodyAge == 0) {
            tvHead10.setText(getString(R.string.third_physique_result_4));
            ivHead10.setImageResource(R.drawable.timelines_status_no);
        } else {
            User user = UserManager.getInstance(mContext).getCurrentUser();
            int age = user.getAge();
            if (age == -1) {
                tvHead10.setText(getString(R.string.third_physique_result_4));
                ivHead10.setImageResource(R.drawable.timelines_status_no);
            } else if (age > bodyAge) {
                tvHead10.setText(getString(R.string.third_physique_result_9));
                ivHead10.setImageResource(R.drawable.timelines_status_normal);
            } else if (age == bodyAge) {
                // Equality needs the body age to be exactly the whole-number profile age; any
                // fraction above it falls to result_11.
                tvHead10.setText(getString(R.string.third_physique_result_10));
                ivHead10.setImageResource(R.drawable.timelines_status_low);
            } else {
                tvHead10.setText(getString(R.string.third_physique_result_11));
                ivHead10.setImageResource(R.drawable.timelines_status_high1);
            }
        }
    }

    /**
     * Stops the waiting animation and prints the index in its double string form, so 72 shows as
     * 72.0. The circle image changes only for a nonzero index: below 60, 60 to under 85, and 85
     * upward each get their own background, and 72.3 takes the middle one. A zero index leaves the
     * previous image.
     */
    private void showRyfit(double ryfit) {
        ivCircle.clearAnimation();
        tvRyfit.setText(ryfit + "");
        if (ryfit != 0) {
            if (ryfit < 60) {
                ivCircle.setImageResource(R.drawable.bg_tonometer_pg);
            } else if (ryfit < 85) {
                ivCircle.setImageResource(R.drawable.bg_tonometer_pd);
            } else {
                ivCircle.setImageResource(R.drawable.bg_tonometer_zc);
            }
        }

    }

    /**
     * 锐益在线数据上传
     *
     * @param device
     */
    private void uploadData(RyfitDevice device) {
        // A null device only shows a fixed toast; nothing is sent.
        if (device == null) {
            new MToast(mContext, "get data fail");
        } else {
            // Requires a current user; the device id sent is the cloud device's MAC.
            String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
            String deviceId = device.getCloudDevice().getMac();
            String typeIdentifier = device.getTypeId();
            String dataType = "property";
            // Each reading is sent as its string form under a fixed key.
            Map<String, String> map = new HashMap<String, String>();
            map.put("61500v", device.getWeight() + ""); // 体重
            map.put("61500l", device.getBMI() + ""); // Bmi
            map.put("61500m", device.getBodyFat() + ""); // 体脂率
            map.put("61500n", device.getWater() + ""); // 水份
            map.put("61500o", device.getMusle() + ""); // 肌肉
            map.put("61500p", device.getBone() + ""); // 骨量
            map.put("61500s", device.getOfallFat() + ""); // 内脏脂肪等级
            map.put("61500q", device.getBMR() + ""); // 基础代谢(亚洲成人)
            map.put("61500r", device.getSkinFat() + ""); // 皮下脂肪等级
            map.put("61500t", device.getBodyage() + ""); // 身体年龄
            // The timestamp is the phone's local time when the upload is built, formatted as
            // year-month-day hour:minute:second.
            map.put("615002", new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss").format(new Date()));
            map.put("61500D", device.getBodyFatIndex() + ""); // 身体指数
            HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
                @Override
                public void onResult(HDBaseResult t, HDError error) {
                    // The status text is updated whatever the outcome; success is judged only by
                    // error code 00000, and any other code shows the failure toast.
                    tvState.setText(getString(R.string.third_work_ok));
                    if ("00000".equals(error.getCode())) {
                        new MToast(mContext, mContext.getString(R.string.third_dialog_load_s));
                    } else {
                        new MToast(mContext, mContext.getString(R.string.third_dialog_load_f));
                    }
                }
            };
            // Hands the map and callback to ThirdServerProtocol; the values are already on screen
            // before this call.
            ThirdServerProtocol.uploadData(mContext, userId, deviceId,
                    typeIdentifier, dataType, map, callback);
        }
    }

    /**
     * The parameter named mBtDevice hides the field of the same name, so this method works only
     * with the device passed in and leaves the field untouched.
     */
    @Override
    public void onAttrComplete(BDevice mBtDevice) {
        // 数据交互完成，可以上传服务器
        if (mBtDevice instanceof RyfitDevice) {
            RyfitDevice device = (RyfitDevice) mBtDevice;
            // A zero weight is treated as no measurement: nothing is shown and nothing is
            // uploaded.
            if (device.getWeight() != 0) {
                // Reverses what a data notification in onAttrChanged did, swapping the device
                // picture for the value panels.
                ivDeviceImage.setVisibility(View.GONE);
                relValue.setVisibility(View.VISIBLE);
                linValue.setVisibility(View.VISIBLE);

                // The circle shows the body-fat index, not body fat itself, which goes to the
                // third row.
                showRyfit(device.getBodyFatIndex());
                // 体重
                tvValue1.setText(device.getWeight() + "");
                // Bmi
                tvValue2.setText(device.getBMI() + "");
                showBMIHead(device.getBMI());
                // 体脂率
                tvValue3.setText(device.getBodyFat() + "");
                showFatHead(device.getBodyFat());
                // 皮下脂肪等级
                tvValue4.setText(device.getSkinFat() + "");
                showSkinHead(device.getSkinFat());
                // 内脏脂肪等级
                tvValue5.setText(device.getOfallFat() + "");
                showOfallHead(device.getOfallFat());
                // 肌肉
                tvValue6.setText(device.getMusle() + "");
                showMusleHead(device.getMusle());
                // 基础代谢(亚洲成人)
                tvValue7.setText(device.getBMR() + "");
                showBMRAsiaHead(device.getBMR());
                // 骨量
                tvValue8.setText(device.getBone() + "");
                showBoneHead(device.getBone());
                // 水份
                tvValue9.setText(device.getWater() + "");
                showWaterHead(device.getWater());
                // 身体年龄
                tvValue10.setText(device.getBodyage() + "");
                // Rows are filled and graded before uploadData runs, so the screen shows the
                // reading whatever the upload outcome.
                showAgeHead(device.getBodyage());
                // 上传
                uploadData(device);
            }
        } else {
            // Any other device type is only logged; nothing is shown or uploaded.
            Log.e(TAG, "onAttrComplete, can not upload the data because the device is " + mBtDevice + " but expect the device is RyfitDevice");
        }
    }

    @Override
    public void onConnectTimeout() {
        // Reports the timeout by toast and status text, then closes the manager; unlike
        // onBackPressed it neither disconnects a device nor removes the adapter-state receiver.
        new MToast(mContext, getString(R.string.connect_time_out));
        tvState.setText(getString(R.string.third_connect_timeout));
        mBtDeviceManager.close();
    }

}
