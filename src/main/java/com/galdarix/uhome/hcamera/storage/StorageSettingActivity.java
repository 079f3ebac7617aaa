package com.galdarix.uhome.hcamera.storage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.CameraResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.CameraWebActivity;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.ota.CameraUpdate1Activity;
import com.galdarix.uhome.hcamera.widget.CameraUpdateDialog;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;

/**
 * Shows the cloud storage plan of the current camera. From here the user can open the service
 * page, view orders or toggle cloud recording.
 */
public class StorageSettingActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Used as the prefix of the background thread names below.
     */
    private final String logTag = "hcamera_" + StorageSettingActivity.class.getSimpleName() + "_";
    private final String className = this.getClass().getSimpleName();
    private HCamManager cameraManager;
    private String mac;
    private String deviceId;
    ImageView switchView;
    TextView vipTitleView;
    boolean cloudOpen;
    boolean requestedOpen;
    /**
     * Milliseconds left on the current plan. Only the info callback sets it, and only when a plan
     * end time exists. Otherwise it stays 0 and the switch refuses to toggle.
     */
    long cloudRemainMillis;
    TextView vipDayView;
    TextView vipTimeView;
    private RelativeLayout vipLayout;
    private RelativeLayout orderLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_storage_setting);
        switchView = (ImageView) findViewById(R.id.storage_switch);
        vipTitleView = (TextView) findViewById(R.id.storage_vip_title);
        vipDayView = (TextView) findViewById(R.id.storage_vip_day);
        vipTimeView = (TextView) findViewById(R.id.storage_vip_time);
        vipLayout = (RelativeLayout) findViewById(R.id.storage_vip_layout);
        orderLayout = (RelativeLayout) findViewById(R.id.storage_order_layout);

        vipLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        switchView.setOnClickListener(this);
        setTitleBarCenter("我的云存储");
        setTitleBarLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                finish();
            }
        });

        cameraManager = HCamManager.getCameraManager();
        deviceId = cameraManager.getDeviceId();
        mac = cameraManager.getRealMac();
        // The callback fills the plan views and cloudOpen. It may chain a second request for order
        // history or free products.
        ConnectService.getInstance().getCameraInfo(deviceId, new StorageSettingActivity$4(this, deviceId));
    }

    @Override
    public void onClick(View view) {
        ViewClickInjector.viewOnClick(this, view);
        if (view.getId() == R.id.storage_vip_layout) {
            // check2JumpCloud decides whether the cloud page may open. Each failure status from -1
            // to -4 gets its own prompt, and any other status does nothing.
            cameraManager.check2JumpCloud(new BaseCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    startActivity(new Intent(getBaseContext(), CameraWebActivity.class)
                            .putExtra("title", "云存储服务")
                            .putExtra("mac", mac)
                            .putExtra("from", "storage"));
                }

                @Override
                public void onFailure(int statusCode, IOException e) {
                    // -2: the firmware version is unknown. The positive button asks the device for
                    // its info on the single-thread pool, off the UI thread.
                    if (statusCode == -2) {
                        new CameraUpdateDialog(StorageSettingActivity.this)
                                .create()
                                .setDescription("未获取到固件版本号，请点击获取版本号")
                                .setNegButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ViewClickInjector.viewOnClick(this, v);
                                    }
                                })
                                .setPosButton("获取版本号", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ViewClickInjector.viewOnClick(this, v);
                                        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                QNCamPlayer.getInstance().getDeviceInfo();
                                            }
                                        }, logTag + "getDeviceInfo"));
                                    }
                                })
                                .show();
                    } else if (statusCode == -4) {
                        // -4: a newer firmware exists. The upgrade screen gets the same mac that
                        // the cloud page uses.
                        new CameraUpdateDialog(StorageSettingActivity.this)
                                .create()
                                .setDescription("检测到设备有最新固件版本，升级后可使用云存储付费套餐，是否升级？")
                                .setNegButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ViewClickInjector.viewOnClick(this, v);
                                    }
                                })
                                .setPosButton("升级", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ViewClickInjector.viewOnClick(this, v);
                                        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(StorageSettingActivity.this,
                                                        CameraUpdate1Activity.class);
                                                intent.putExtra("mac", mac);
                                                startActivity(intent);
                                            }
                                        }, logTag + "startActivity"));
                                    }
                                })
                                .show();
                    } else if (statusCode == -1) {
                        ToastUtil.showShortCustomToast(StorageSettingActivity.this, "请连接摄像机后再试!");
                    } else if (statusCode == -3) {
                        ToastUtil.showShortCustomToast(StorageSettingActivity.this, "敬请期待");
                    }
                }
            });
        } else if (view.getId() == R.id.storage_order_layout) {

            startActivity(new Intent(this, StorageOrderActivity.class).putExtra("mac", mac));
        } else if (view.getId() == R.id.storage_switch) {
            // Toggling needs remaining plan time. Without it only a toast is shown and no request
            // is sent.
            if (cloudRemainMillis > 0) {
                // Asks for the opposite of the current state. cloudOpen and the icon change only
                // when the server confirms.
                requestedOpen = !cloudOpen;
                ConnectService.getInstance().cameraYunSwitch(deviceId, requestedOpen, switchCallBack);
            } else {
                ToastUtil.showShortCustomToast(getBaseContext(), "未开通云储存");
            }
        }
    }

    private BaseCallBack switchCallBack = new BaseCallBack() {
        @Override
        public void onSuccess(Object o) {
            CameraResult result = (CameraResult) o;
            HCamLog.logger().debug("retCode = " + result.getRetCode() + "--mIsCloudOpen = " + cloudOpen);
            // A failure, a non-"00000" code or a finishing activity leaves cloudOpen and the icon
            // unchanged, so both keep the last confirmed state.
            if (!isFinishing() && "00000".equals(result.getRetCode())) {
                if (!requestedOpen) {
                    switchView.setImageResource(R.drawable.btn_common_unchecked);
                    cloudOpen = false;
                } else {
                    switchView.setImageResource(R.drawable.btn_common_pitchon);
                    cloudOpen = true;
                }
            }
        }

        @Override
        public void onFailure(int statusCode, IOException e) {
            ToastUtil.showShortCustomToast(getBaseContext(), "获取网络失败，请稍后再试");
        }
    };
}
