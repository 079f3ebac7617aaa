/*
 * Shows readings from a Bluetooth body-composition scale, rates each reading for the current user,
 * and uploads the values to a cloud service. The base activity discovers the scale through
 * mBtDeviceManager and reports events back through the BDeviceListener callbacks. When
 * onAttrChanged reports the device as connected, the user's height, age and sex are pushed to it,
 * and the result comes back through the Handler. When onAttrComplete delivers a reading with a
 * non-zero weight, ten rows of value, label and icon are filled in and uploadData sends them over
 * Retrofit and RxJava. The current user is read again, with a blocking call, by several rating
 * helpers and by the upload.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BDevice;
import com.galdarix.uhome.uplus.device.devices.bluetooth.RyfitDevice;
import com.galdarix.uhome.uplus.device.domain.BDeviceListener;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.thirdparty.data.BluetoothDeviceApi;
import com.galdarix.uhome.uplus.device.thirdparty.data.UploadDeviceDataRequest;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Sex;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Relies on fields and hooks of BluetoothDeviceBaseActivity (mBtDeviceManager, btm, deviceMac,
 * getAnimation, initBluetoothDevice); it listens to device events, dialog cancellation and the
 * back arrow itself.
 */
public class BtPhysiqueMeterActivity extends BluetoothDeviceBaseActivity implements BDeviceListener,
        DialogInterface.OnCancelListener, View.OnClickListener {

    /**
     * Message codes for the handler below: HANDLER_PERSONAL carries a CmdResult in msg.obj,
     * HANDLER_PERSONAL_INSTALL asks the user to complete their profile, and
     * HANDLER_PERSONAL_UPLOAD shows the tip for the stored result.
     */
    public static final int HANDLER_PERSONAL = 0;
    public static final int HANDLER_PERSONAL_INSTALL = 1;
    public static final int HANDLER_PERSONAL_UPLOAD = 2;
    private static final String TAG = "BtPhysiqueMeterActivity";
    /**
     * Set to this activity in onCreate and used as the context for every toast, including those
     * raised from the handler and the RxJava callbacks.
     */
    private Context mContext;
    /**
     * Device that is currently connected; it is set when the connect state becomes 1 and cleared
     * when it becomes 5, so a null value means setBluetoothAttr does nothing.
     */
    private BDevice mBtDevice;
    /**
     * Subscription of the latest upload; onDestroy and onCancel dispose it, and each call to
     * uploadData replaces it.
     */
    private Disposable disposable;
    private BluetoothDeviceApi bluetoothDeviceApi;
    private ImageView ivCircle;
    private ImageView ivBack;
    private TextView tvRyfit;
    private TextView tvState;
    private ImageView ivDeviceImage;
    /**
     * Ten result rows: tvValueN shows the raw reading and tvHeadN with ivHeadN show its rating; in
     * onAttrComplete rows 1 to 10 take weight, BMI, body fat, skin fat, ofall fat, musle, BMR,
     * bone, water and body age.
     */
    private TextView tvHead1;
    private TextView tvHead2;
    private TextView tvHead3;
    private TextView tvHead4;
    private TextView tvHead5;
    private TextView tvHead6;
    private TextView tvHead7;
    private TextView tvHead8;
    private TextView tvHead9;
    private TextView tvHead10;
    private ImageView ivHead1;
    private ImageView ivHead2;
    private ImageView ivHead3;
    private ImageView ivHead4;
    private ImageView ivHead5;
    private ImageView ivHead6;
    private ImageView ivHead7;
    private ImageView ivHead8;
    private ImageView ivHead9;
    private ImageView ivHead10;
    private TextView tvValue1;
    private TextView tvValue2;
    private TextView tvValue3;
    private TextView tvValue4;
    private TextView tvValue5;
    private TextView tvValue6;
    private TextView tvValue7;
    private TextView tvValue8;
    private TextView tvValue9;
    private TextView tvValue10;
    /**
     * linValue and relValue are the result panes; they are hidden while the device image is shown
     * and made visible once a reading arrives.
     */
    private View linValue;
    private View relValue;
    /**
     * Drives the text that onBluetoothStateChanged picks once the adapter is switched back on.
     */
    private boolean isConnect;
    /**
     * Main-thread handler; it keeps the last CmdResult in its own field, so an upload message
     * shows the result stored by the previous HANDLER_PERSONAL message.
     */
    private Handler handler = new Handler() {

        // Starts as CMD_RET_CONNECT_ERROR, so a HANDLER_PERSONAL_UPLOAD message sent before any
        // result arrives shows the send-error toast.
        BDevice.CmdResult cmd = BDevice.CmdResult.CMD_RET_CONNECT_ERROR;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_PERSONAL:
                    // The cast expects msg.obj to be a CmdResult; a null payload is logged and
                    // stored, but no tip is queued for it.
                    cmd = (BDevice.CmdResult) msg.obj;
                    Log.logger().info(TAG, "setBluetoothAttr  cmd=" + cmd);
                    if (cmd != null) {
                        // The tip is shown in a separate message rather than inline, and it reads
                        // the cmd field that was just assigned.
                        handler.sendEmptyMessage(HANDLER_PERSONAL_UPLOAD);
                    }
                    break;
                case HANDLER_PERSONAL_INSTALL:
                    // The MToast constructor is called for its effect; the object is not kept.
                    new MToast(mContext, getString(R.string.third_physique_attr));
                    break;
                case HANDLER_PERSONAL_UPLOAD:
                    showTips(cmd);
                    break;
                default:
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.physique_meter_activity);
        // Builds the upload API once for each activity instance; uploadData relies on this field
        // being set before any reading can arrive.
        bluetoothDeviceApi = UpCloud.getInstance().createRetrofitApi(
                UplusOpenApi.class,
                "https://service.example:7343/serviceAgent/rest/",
                BluetoothDeviceApi.class);
        // initView has to run after setContentView because every findViewById looks in that
        // layout.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping all pending messages keeps the handler from showing toasts for a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_back) {
            this.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the Bluetooth teardown below follows regardless of
        // what it does.
        super.onBackPressed();
        // Only a connected device is disconnected; the manager is closed and the state receiver
        // removed in either case.
        if (mBtDevice != null) {
            mBtDeviceManager.disconnect(mBtDevice);
        }
        mBtDeviceManager.close();
        btm.removeOnBluetoothStateReceiver();
    }

    private void initView() {
        ivCircle = (ImageView) findViewById(R.id.iv_show_circle);
        // The circle keeps animating until showRyfit clears the animation when a reading arrives.
        ivCircle.startAnimation(getAnimation());

        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        // The back arrow is routed to onClick, which hands it to onBackPressed so that Bluetooth
        // is torn down on both paths.
        ivBack.setOnClickListener(this);

        ivDeviceImage = (ImageView) findViewById(R.id.iv_show_tzy);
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
        mBtDeviceManager.initBluetooth("0002-EHO4TPPAJ3");
        mBtDeviceManager.startScan(60);
    }

    /**
     * 将当前用户的身高、年龄、性别设置到设备；信息不全时提示用户完善个人信息
     */
    private void setBluetoothAttr(Handler handler) {
        Log.logger().debug(TAG, "set userinfo");
        if (mBtDevice != null) {
            // Blocks until the user use case emits its first user; this runs on the thread of the
            // connect callback.
            User user = UserInjection.provideGetCurrentUser().executeUseCase()
                    .blockingFirst();
            Sex s = user.getSex();
            // 0: 男, 1: 女, 98: 未知
            int sex = 98;
            if (s == Sex.MALE) {
                sex = 0;
            } else if (s == Sex.FEMALE) {
                sex = 1;
            }

            // Age stays 0 when no birthday is set; getAge gives -1 only when it is passed a null
            // birthday.
            int age = 0;
            if (user.getBirthday() != null) {
                age = getAge(user.getBirthday());
            }

            int height = 0;

            if (user.getHeight() != null) {
                // A height that is not a whole number, for example "175.5", throws
                // NumberFormatException, which is caught here and leaves height at 0.
                try {
                    height = Integer.valueOf(user.getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Any missing piece prompts the user instead of writing to the device; for example a
            // male user of age 30 with height "175" leads to setUserInfo(175, 30, 0, handler).
            if (sex == 98 || age == -1 || height == 0) {
                this.handler.sendEmptyMessage(HANDLER_PERSONAL_INSTALL);
            } else {
                ((RyfitDevice) mBtDevice).setUserInfo(height, age, sex,
                        handler);
            }
        }
    }

    @Override
    public void onAttrChanged(String device, String attrName) {
        // Events for any other device are ignored; device is checked for null before it is
        // compared with the MAC the base activity is tracking.
        if (device == null || !deviceMac.equals(device))
            return;
        // Only this attribute name is read as a connection change; any other attribute name takes
        // the else branch and resets the screen to the device image.
        if (attrName.equals("bt_conntect_state")) {
            final BDevice d = (BDevice) mBtDeviceManager.getBtDeviceById(device);
            if (d != null) {
                // The device is looked up again by id and cast to RyfitDevice to read its connect
                // state; states other than 5 and 1 leave the screen and fields unchanged.
                int state = ((RyfitDevice) d).getConnectState();
                switch (state) {
                    case 5:
                        tvState.setText(getString(R.string.third_unwork));
                        mBtDevice = null;
                        isConnect = false;
                        break;
                    case 1:
                        tvState.setText(getString(R.string.third_physique_work));
                        // mBtDevice must be assigned before setBluetoothAttr runs, because that
                        // method returns early while mBtDevice is null.
                        mBtDevice = d;
                        setBluetoothAttr(handler);
                        isConnect = true;
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Hides both result panes and shows the device image again, which clears the previous
            // reading from view.
            Log.logger().error(TAG, "property notify success");
            ivDeviceImage.setVisibility(View.VISIBLE);
            relValue.setVisibility(View.GONE);
            linValue.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBluetoothStateChanged(boolean enable) {
        // A disabled adapter always shows the error text; when it is enabled, the text depends on
        // isConnect.
        if (!enable) {
            tvState.setText(getString(R.string.third_work_error));
        } else {
            if (isConnect) {
                tvState.setText(getString(R.string.third_unwork));
            } else {
                tvState.setText(getString(R.string.third_connect));
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling a dialog aborts any upload that is still in flight.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Rows 1 and 2 both get the BMI rating; exactly 0 counts as no reading, so for example 22
     * lands in the bmi < 24 branch (result_3, normal icon) and 26 in the bmi < 28 branch
     * (result_2, high2 icon).
     */
    private void showBMIHead(float bmi) {
        if (bmi == 0.0) {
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
     * A reading of 0 is shown as no data without looking up the user; otherwise the user's sex and
     * age choose the threshold table, and an unknown sex also shows no data.
     */
    private void showFatHead(float fat) {
        if (fat == 0.0) {
            tvHead3.setText(getString(R.string.third_physique_result_4));
            ivHead3.setImageResource(R.drawable.timelines_status_no);
        } else {
            User user = UserInjection.provideGetCurrentUser().executeUseCase()
                    .blockingFirst();
            Sex s = user.getSex();
            // getAge gives -1 when the birthday is null, and the sex-specific helpers send that
            // value to their no-data branch.
            int age = getAge(user.getBirthday());

            if (s == Sex.MALE) {
                showMaleFatHead(age, fat);
            } else if (s == Sex.FEMALE) {
                showFemaleFatHead(age, fat);
            } else {
                tvHead3.setText(getString(R.string.third_physique_result_4));
                ivHead3.setImageResource(R.drawable.timelines_status_no);
            }
        }
    }

    /**
     * 脂肪男: 30岁以上 16%/24%/25% 分界，30岁及以下 13%/21%/25% 分界
     */
    private void showMaleFatHead(int age, float fat) {
        // For example, a male user of 35 with fat 24.5 passes fat < 24 but not fat < 25, so the
        // row shows result_7 with the high1 icon.
        if (age > 30) {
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
        } else if (age > -1) {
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
    }

    /**
     * 脂肪女: 30岁以上 19%/28%/30% 分界，30岁及以下 16%/25%/30% 分界
     */
    private void showFemaleFatHead(int age, float fat) {
        // For example, a female user of 40 with fat 29.0 misses fat < 28 but falls under fat < 30,
        // so the row shows result_7 with the high1 icon.
        if (age > 30) {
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
        } else if (age > -1) {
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

    }

    /**
     * 男: 偏低(~8.6) 标准(8.6~16.7) 偏高(16.7~60.0) 超出60.0不显示
     */
    private void showSkinHead(float skin) {
        // Unlike most other helpers, this one reads the user before checking the reading; zero or
        // negative readings, and readings above 60, show no data.
        User user = UserInjection.provideGetCurrentUser().executeUseCase()
                .blockingFirst();
        Sex s = user.getSex();
        if (s == Sex.MALE) {
            if (skin <= 0.0) {
                tvHead4.setText(getString(R.string.third_physique_result_4));
                ivHead4.setImageResource(R.drawable.timelines_status_no);
            } else if (skin < 8.6) {
                tvHead4.setText(getString(R.string.third_physique_result_0));
                ivHead4.setImageResource(R.drawable.timelines_status_low);
            } else if (skin <= 16.7f) {
                tvHead4.setText(getString(R.string.third_physique_result_3));
                ivHead4.setImageResource(R.drawable.timelines_status_normal);
            } else if (skin <= 60.0) {
                tvHead4.setText(getString(R.string.third_physique_result_1));
                ivHead4.setImageResource(R.drawable.timelines_status_high1);
            } else {
                tvHead4.setText(getString(R.string.third_physique_result_4));
                ivHead4.setImageResource(R.drawable.timelines_status_no);
            }
        } else if (s == Sex.FEMALE) {
            // Female users are rated by the helper below; an unknown sex gets no data.
            showFemaleSkinHead(skin);
        } else {
            tvHead4.setText(getString(R.string.third_physique_result_4));
            ivHead4.setImageResource(R.drawable.timelines_status_no);
        }
    }

    /**
     * 女: 偏低(~18.5) 标准(18.5~26.7) 偏高(26.7~60.0) 超出60.0不显示
     *
     * @param skin
     */

    private void showFemaleSkinHead(float skin) {
        // For example, 20.0 is at least 18.5 and no more than 26.7, so the row shows result_3 with
        // the normal icon; 61.0 falls through to no data.
        if (skin <= 0.0) {
            tvHead4.setText(getString(R.string.third_physique_result_4));
            ivHead4.setImageResource(R.drawable.timelines_status_no);
        } else if (skin < 18.5) {
            tvHead4.setText(getString(R.string.third_physique_result_0));
            ivHead4.setImageResource(R.drawable.timelines_status_low);
        } else if (skin <= 26.7f) {
            tvHead4.setText(getString(R.string.third_physique_result_3));
            ivHead4.setImageResource(R.drawable.timelines_status_normal);
        } else if (skin <= 60.0) {
            tvHead4.setText(getString(R.string.third_physique_result_1));
            ivHead4.setImageResource(R.drawable.timelines_status_high1);
        } else {
            tvHead4.setText(getString(R.string.third_physique_result_4));
            ivHead4.setImageResource(R.drawable.timelines_status_no);
        }
    }

    /**
     * 正常(~9.0) 偏高(9.0~15.0) 肥胖(15.0~) 不显示(0)
     *
     * @param ofall
     */
    private void showOfallHead(float ofall) {
        // The upper limits are inclusive: 9 rates as normal, 9.5 as result_1 with high1, and 16 as
        // result_5 with high3.
        if (ofall <= 0.0) {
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
     * 男:缺乏训练(1.0~38.5) 标准(38.6~59.4) 标准以上(59.4~100)
     * <p>
     * 女:缺乏训练(1.0~29.1) 标准(29.2~42.5) 标准以上(42.5~100)
     */
    private void showMusleHead(float musle) {
        // Zero means no reading; otherwise both sexes use inclusive upper limits, so for example a
        // female reading of 35.0 falls at or below 42.5 and rates result_3 with the normal icon.
        if (musle == 0.0) {
            tvHead6.setText(getString(R.string.third_physique_result_4));
            ivHead6.setImageResource(R.drawable.timelines_status_no);
        } else {
            User user = UserInjection.provideGetCurrentUser().executeUseCase()
                    .blockingFirst();
            Sex s = user.getSex();
            if (s == Sex.MALE) {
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
            } else if (s == Sex.FEMALE) {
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
     * 基础代谢率，非0即显示为正常
     */
    private void showBMRAsiaHead(float bmr) {
        // Any non-zero value, negative ones included, is shown as normal.
        if (bmr == 0.0) {
            tvHead7.setText(getString(R.string.third_physique_result_4));
            ivHead7.setImageResource(R.drawable.timelines_status_no);
        } else {
            tvHead7.setText(getString(R.string.third_physique_result_3));
            ivHead7.setImageResource(R.drawable.timelines_status_normal);
        }
    }

    /**
     * 男: 骨质疏松(~3.1) 标准(3.1~3.3) 良好(3.3~)
     * <p>
     * 女:骨质疏松(~2.4) 标准(2.4~2.6) 良好(2.6~)
     */
    private void showBoneHead(float bone) {
        // The user is read first, but a reading of 0 still wins over sex; for example a female
        // reading of 2.5 is not below 2.4 and not above 2.6, so it rates as normal.
        User user = UserInjection.provideGetCurrentUser().executeUseCase()
                .blockingFirst();
        Sex s = user.getSex();
        if (bone == 0.0) {
            tvHead8.setText(getString(R.string.third_physique_result_4));
            ivHead8.setImageResource(R.drawable.timelines_status_no);
        } else if (s == Sex.MALE) {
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
        } else if (s == Sex.FEMALE) {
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

    /**
     * 水分
     */
    private void showWaterHead(float water) {
        // Zero means no reading; otherwise the user's sex and age choose between maleStatus and
        // femaleStatus, and an unknown sex shows no data.
        if (water == 0.0) {
            tvHead9.setText(getString(R.string.third_physique_result_4));
            ivHead9.setImageResource(R.drawable.timelines_status_no);
        } else {
            User user = UserInjection.provideGetCurrentUser().executeUseCase()
                    .blockingFirst();
            Sex s = user.getSex();
            int age = getAge(user.getBirthday());
            if (s == Sex.MALE) {
                maleStatus(age, water);
            } else if (s == Sex.FEMALE) {
                femaleStatus(age, water);
            } else {
                tvHead9.setText(getString(R.string.third_physique_result_4));
                ivHead9.setImageResource(R.drawable.timelines_status_no);
            }
        }
    }

    /**
     * 男: 30岁以上 偏低(~53.3%) 标准(53.3%~55.6%) 偏高(55.6%~)
     * <p>
     * 30岁及以下 偏低(~53.6%) 标准(53.6%~57.0%) 偏高(57.0%~)
     *
     * @param age
     * @param water
     */

    private void maleStatus(int age, float water) {
        // For example, a man of 25 with water 55.0 reaches the age > -1 branch, is not below 53.6
        // and is below 57.0, so he rates as normal.
        if (age > 30) {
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
        } else if (age > -1) {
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
    }

    /**
     * Women over 30 rate low below 48.1 and normal below 51.5; ages 0 to 30 use 49.5 and 52.9;
     * higher values rate high, and an age of -1 shows no data.
     */
    private void femaleStatus(int age, float water) {
        if (age > 30) {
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
        } else if (age > -1) {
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
    }

    /**
     * 当前身体年龄（包含理论身体年龄）不显示“0”
     */
    private void showAgeHead(float bodyAge) {
        // Compares the real age with the reported body age: for a user of 35, a body age of 32.0
        // gives result_9 with the normal icon, 35.0 gives result_10 with the low icon, and 36.0
        // gives result_11 with high1.
        if (bodyAge == 0.0) {
            tvHead10.setText(getString(R.string.third_physique_result_4));
            ivHead10.setImageResource(R.drawable.timelines_status_no);
        } else {
            User user = UserInjection.provideGetCurrentUser().executeUseCase()
                    .blockingFirst();
            int age = getAge(user.getBirthday());
            // An unknown birthday gives -1 from getAge, which is shown as no data rather than
            // compared.
            if (age == -1) {
                tvHead10.setText(getString(R.string.third_physique_result_4));
                ivHead10.setImageResource(R.drawable.timelines_status_no);
            } else if (age > bodyAge) {
                tvHead10.setText(getString(R.string.third_physique_result_9));
                ivHead10.setImageResource(R.drawable.timelines_status_normal);
            } else if (age == bodyAge) {
                tvHead10.setText(getString(R.string.third_physique_result_10));
                ivHead10.setImageResource(R.drawable.timelines_status_low);
            } else {
                tvHead10.setText(getString(R.string.third_physique_result_11));
                ivHead10.setImageResource(R.drawable.timelines_status_high1);
            }
        }
    }

    /**
     * 体脂指数: 小于60、60~85、85以上分别显示不同背景
     */
    private void showRyfit(double ryfit) {
        // Stops the waiting animation whatever the value; the number is shown as the text of the
        // double, for example "72.5".
        ivCircle.clearAnimation();
        tvRyfit.setText(ryfit + "");
        // A value of 0 leaves the current circle image in place; otherwise 50 picks
        // bg_tonometer_pg, 70 picks bg_tonometer_pd and 90 picks bg_tonometer_zc.
        if (ryfit != 0.0) {
            if (ryfit < 60) {
                ivCircle.setImageResource(R.drawable.bg_tonometer_pg);
            } else if (ryfit < 85) {
                ivCircle.setImageResource(R.drawable.bg_tonometer_pd);
            } else {
                ivCircle.setImageResource(R.drawable.bg_tonometer_zc);
            }
        }
    }

    private void showTips(BDevice.CmdResult cmd) {
        // The five listed failure results share one error toast; any other result shows nothing.
        // The switch would throw on a null cmd, which the handler does not pass here.
        switch (cmd) {
            case CMD_RET_TIMEOUT:
            case CMD_RET_CONNECT_ERROR:
            case CMD_RET_NOT_SUPPORT:
            case CMD_RET_PARSE_FAIL:
            case CMD_RET_DEVICE_ERROR:
                new MToast(mContext,
                        getString(R.string.third_physique_send_info_error));
                break;
            default:
                break;
        }
    }

    private void uploadData(RyfitDevice d) {
        // A null device only produces a toast; nothing is sent.
        if (d == null) {
            new MToast(mContext, "get data fail");
        } else {
            // The keys are service-side property codes, sent as the text form of each getter's
            // value.
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("61500v", d.getWeight() + "");
            dataMap.put("61500l", d.getBMI() + "");
            dataMap.put("61500m", d.getBodyFat() + "");
            dataMap.put("61500n", d.getWater() + "");
            dataMap.put("61500o", d.getMusle() + "");
            dataMap.put("61500p", d.getBone() + "");
            dataMap.put("61500s", d.getOfallFat() + "");
            dataMap.put("61500q", d.getBMR() + "");
            dataMap.put("61500r", d.getSkinFat() + "");
            dataMap.put("61500t", d.getBodyage() + "");
            // Locale.US keeps the digits of the timestamp in ASCII whatever the device locale is;
            // the time is the phone's local time at upload.
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);
            String curTime = format.format(new Date());
            dataMap.put("615002", curTime);
            dataMap.put("61500D",
                    d.getBodyFatIndex() + "");
            String dataType = "property";
            String typeIdentifier = d.getTypeId();
            // The device id sent is the MAC address of the cloud device behind d.
            String deviceId = d.getCloudDevice().getMac();
            // Blocks on the current user again, this time for the id of the upload owner.
            String userId = UserInjection.provideGetCurrentUser()
                    .executeUseCase().blockingFirst().getId();
            UploadDeviceDataRequest request = new UploadDeviceDataRequest();
            request.setUserId(userId);
            request.setDeviceId(deviceId);
            request.setDeviceTypeId(typeIdentifier);
            request.setDataType(dataType);
            request.setData(dataMap);
            // The request runs on the io scheduler and its result is delivered on the main thread
            // so the callbacks can touch views; the returned Disposable lets onDestroy and
            // onCancel stop it.
            disposable = bluetoothDeviceApi.uploadDeviceData(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        // Any response body, success or not, updates the state text; a network
                        // error goes to the throwable branch and leaves tvState unchanged.
                        tvState.setText(getString(R.string.third_work_ok));
                        if (response.isSuccess()) {
                            new MToast(mContext, mContext.getString(R.string.third_dialog_load_s));
                        } else {
                            new MToast(mContext, mContext.getString(R.string.third_dialog_load_f));
                        }

                    }, throwable -> {
                        throwable.printStackTrace();
                        new MToast(mContext, mContext.getString(R.string.third_dialog_load_f));
                    });
        }
    }

    @Override
    public void onAttrComplete(BDevice d) {
        // Only a RyfitDevice has the getters read below; any other device is logged and ignored.
        if (d instanceof RyfitDevice) {
            RyfitDevice b = (RyfitDevice) d;
            // A weight of 0 is taken as no reading: the screen stays as it is and nothing is
            // uploaded.
            if (!(b.getWeight() == 0)) {
                ivDeviceImage.setVisibility(View.GONE);
                relValue.setVisibility(View.VISIBLE);
                linValue.setVisibility(View.VISIBLE);
                // Switching the panes comes before filling them, so the values appear in place of
                // the device image.
                showRyfit(b.getBodyFatIndex());
                tvValue1.setText(b.getWeight() + "");
                tvValue2.setText(b.getBMI() + "");
                showBMIHead(b.getBMI());
                tvValue3.setText(b.getBodyFat() + "");
                showFatHead(b.getBodyFat());
                tvValue4.setText(b.getSkinFat() + "");
                showSkinHead(b.getSkinFat());
                tvValue5.setText(b.getOfallFat() + "");
                showOfallHead(b.getOfallFat());
                tvValue6.setText(b.getMusle() + "");
                showMusleHead(b.getMusle());
                tvValue7.setText(b.getBMR() + "");
                showBMRAsiaHead(b.getBMR());
                tvValue8.setText(b.getBone() + "");
                showBoneHead(b.getBone());
                tvValue9.setText(b.getWater() + "");
                showWaterHead(b.getWater());
                tvValue10.setText(b.getBodyage() + "");
                showAgeHead(b.getBodyage());
                // The upload happens after every row has been rated, with the same device object
                // that supplied the values.
                uploadData(b);
            }
        } else {
            Log.logger()
                    .error(TAG,
                            "onAttrComplete, can not upload the data because the device is "
                                    + d + " but expect the device is RyfitDevice");
        }
    }

    @Override
    public void onConnectTimeout() {
        // On a connect timeout a toast and the state text are shown, and the manager is closed, so
        // no further scanning is done here.
        new MToast(mContext, getString(R.string.connect_time_out));
        tvState.setText(getString(R.string.third_connect_timeout));
        mBtDeviceManager.close();
    }

    // 生日未知时返回 -1；Date.getYear() 返回的是年份减去 1900
    private int getAge(Date birthDay) {
        if (birthDay == null) {
            return -1;
        }
        // For example, with a birth year 30 years before the current year and a birthday later in
        // this year, the check below returns 29; once the birthday has passed, it returns 30.
        int birthyear = birthDay.getYear() + 1900;
        Calendar now = Calendar.getInstance();
        int curryear = now.get(Calendar.YEAR);
        // One year less until this year's birthday has come; Date.getMonth() counts from 0, as
        // Calendar.MONTH does.
        if (now.get(Calendar.MONTH) < birthDay.getMonth() || (now.get(Calendar.MONTH) == birthDay.getMonth()
                && now.get(Calendar.DAY_OF_MONTH) < birthDay.getDate())) {
            return curryear - birthyear - 1;
        }
        return curryear - birthyear;
    }

}
