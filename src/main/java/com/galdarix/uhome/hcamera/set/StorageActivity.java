/*
 * Drives the camera's storage settings screen, joining local SD card state reported by the camera
 * with cloud storage status fetched from a server. onCreate shows a progress dialog, then starts
 * two independent loads: an SD card query whose reply arrives through onStorageInfo, and a cloud
 * status lookup that can chain into an order or product lookup. The flags storageReady and
 * cloudLoaded record which load has finished, and hideLoadingIfReady drops the dialog only once
 * both are set. onClick turns the SD card and cloud switches on or off and opens the mode, format,
 * order and cloud pages. onActivityResult asks for the storage info again when those pages return.
 */
package com.galdarix.uhome.hcamera.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.CameraResult;
import com.galdarix.uhome.cam.bean.StorageOrder;
import com.galdarix.uhome.cam.bean.StorageSupport;
import com.galdarix.uhome.cam.interfaces.HCamCommandResultListener;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.p2p.QNSAvEvent;
import com.galdarix.uhome.cam.p2p.QNSTimeHour;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.CameraWebActivity;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.helper.ConfirmDialog;
import com.galdarix.uhome.hcamera.helper.ExtendInfoManager;
import com.galdarix.uhome.hcamera.ota.CameraUpdate1Activity;
import com.galdarix.uhome.hcamera.result.StoregeData;
import com.galdarix.uhome.hcamera.storage.StorageOrderActivity;
import com.galdarix.uhome.hcamera.storage.StorageVideoFragment;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StorageActivity extends TitleBarActivity implements View.OnClickListener, HCamCommandResultListener {

	private ImageView storageSwitch;
	private TextView recordStatus;
	private RelativeLayout storageMode;
	private TextView storageSize;
	private RelativeLayout formatterLayout;
	ImageView yunSwitch ;
    TextView vipTitle,vipDay,vipTime;
    private ImageView storageSwitchImage;
    private TextView recordStatusView;
    private TextView storageSizeView;
    private TextView totalStorageSize;
    private RelativeLayout formatterLayoutView;
    private ImageView yunSwitchView;
    private TextView vipTitleView, vipDayView;
    private RelativeLayout vipLayout;
    private TextView orderStatus;
    private RelativeLayout myOrder;
    private final String logTagPrefix = "hcamera_StorageActivity_";
    HCamManager cameraManager;
    /**
     * True only when the last storage report gave a non-zero total size. It gates the SD switch
     * and the format entry.
     */
    private boolean sdCardPresent;
    /**
     * Set from the reported status (1 means enabled) and also flipped straight away by the switch
     * click, before the camera confirms. It gates the record mode and format entries.
     */
    private Boolean sdCardEnabled = false;
    /**
     * Cloud switch state as last known, used to ask the server for the opposite value and flipped
     * only when the server replies with the success code.
     */
    Boolean yunOpen = false;
    private String mac;
    /**
     * Set by the cloud and storage callbacks, in either order. Whichever arrives second lets
     * hideLoadingIfReady close the dialog.
     */
    boolean cloudLoaded ,storageReady;
    /**
     * Milliseconds left on the first cloud plan. It stays 0 unless that plan has a non-zero end
     * time, and any value of 0 or below blocks the cloud switch click.
     */
    long remainingCloudTime;

    /**
     * Size is treated as megabytes: 1024 and above is divided by 1024 and shown in GB. For
     * example, 1536 gives "1.50GB" and 512 gives "512.00MB". The pattern always prints two
     * decimals.
     */
    public static String formatStorageSize(long size) {
        StringBuffer allStorage = new StringBuffer();
        DecimalFormat df = new DecimalFormat("##0.00");
        String unitStotage = "";
        if (size >= 1024) {
            unitStotage = "GB";
            allStorage = allStorage.append(df.format(size / 1024.0));
        } else {
            unitStotage = "MB";
            allStorage = allStorage.append(df.format(size));
        }
        allStorage.append(unitStotage);
        return allStorage.toString();
    }

    // Hides the progress dialog once both the SD card info and the cloud status have arrived
    public final void hideLoadingIfReady() {
        // Called from both the storage path and every cloud callback, so the dialog closes on
        // whichever completion comes last.
        if (storageReady && cloudLoaded) {
            cancelProgressDialog();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_storage);
		setTitleBarCenter("存储设置");


        storageSwitch =  findViewById(R.id.storage_switch);
        recordStatus =  findViewById(R.id.luxiang_status);
        storageMode =  findViewById(R.id.storage_mode);
        storageSize =  findViewById(R.id.storage_size);
        formatterLayout =  findViewById(R.id.sdcard_formatter_layout);
        yunSwitch = (ImageView) findViewById(R.id.assistant_yun_switch);
        vipTitle = (TextView) findViewById(R.id.storage_vip_title);
        vipDay = (TextView) findViewById(R.id.storage_vip_day);
        vipTime = (TextView) findViewById(R.id.storage_vip_time);

		storageSwitch.setOnClickListener(this);
		recordStatus.setOnClickListener(this);
		storageMode.setOnClickListener(this);
		storageSize.setOnClickListener(this);
		formatterLayout.setOnClickListener(this);
		yunSwitch.setOnClickListener(this);
        vipTitle.setOnClickListener(this);
        vipDay.setOnClickListener(this);
        storageSwitchImage = findViewById(R.id.storage_switch);
        storageSwitchImage.setOnClickListener(this);
        recordStatusView = findViewById(R.id.luxiang_status);
        recordStatusView.setOnClickListener(this);
        storageSizeView = findViewById(R.id.storage_size);
        storageSizeView.setOnClickListener(this);
        totalStorageSize = findViewById(R.id.total_storage_size);
        totalStorageSize.setOnClickListener(this);
        formatterLayoutView = findViewById(R.id.sdcard_formatter_layout);
        formatterLayoutView.setOnClickListener(this);

        yunSwitchView = findViewById(R.id.assistant_yun_switch);
        yunSwitchView.setOnClickListener(this);
        vipTitleView = findViewById(R.id.storage_vip_title);
        vipTitleView.setOnClickListener(this);
        vipDayView= findViewById(R.id.storage_vip_day);
        vipDayView.setOnClickListener(this);
        vipLayout = findViewById(R.id.storage_vip_layout);
        vipLayout.setOnClickListener(this);
        orderStatus = findViewById(R.id.order_status);
        orderStatus.setOnClickListener(this);
        myOrder = findViewById(R.id.my_order);
        myOrder.setOnClickListener(this);

		// The format entry is hidden unless the camera config reports the formatter flag as
		// exactly 1.
		formatterLayout.setVisibility(View.GONE);

		if(HCamManager.getCameraManager().getCameraConfig().getIsHaveFormatter() == 1){
			formatterLayout.setVisibility(View.VISIBLE);
		}

		// The dialog stays up until both storageReady and cloudLoaded are true, and both start
		// false here.
		showProgressDialog(true);
		storageSwitch.setImageResource(R.drawable.btn_common_pitchon);
		cameraManager = HCamManager.getCameraManager();
		// The listener is registered before the storage query below, so that the onStorageInfo
		// reply has a receiver. onDestroy removes it again.
		cameraManager.addHCamCommandResultListener(this);
		mac = cameraManager.getRealMac();
		// The storage query runs on the single-thread pool, not on the UI thread. Its result comes
		// back asynchronously through onStorageInfo, not as a return value.
		BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
			@Override
			public void run() {
				QNCamPlayer.getInstance().getExtStorageInfo(0);
			}
		},logTagPrefix+"getExtStorageInfo1"));

        // deviceId must be set before the cloud calls here and before the later cloud switch
        // click, since all of them send it.
        deviceId = cameraManager.getDeviceId();
        // Cloud lookup: when the plan list is non-empty, the first plan is shown. When it is
        // empty, the order history is fetched if a purchase record exists, and otherwise the
        // product list is scanned for a free offer.
        ConnectService.getInstance().getCameraInfo(deviceId, new BaseCallBack() {
            @Override
            public void onFailure(int i, IOException e) {
                cloudLoaded = true;
                hideLoadingIfReady();
                ToastUtil.showShortCustomToast(StorageActivity.this, "获取云存储状态失败");
            }

            @Override
            public void onSuccess(Object obj) {
                CameraResult result = (CameraResult) obj;
                // The views are only touched while the activity is not finishing. A non-success
                // retCode or null data leaves the default labels and the switch state unchanged.
                if (!isFinishing()) {
                    cloudLoaded = true;
                    hideLoadingIfReady();
                    if ("00000".equals(result.getRetCode())) {
                        if (result.getData() != null) {
                            // openStatus decides the initial switch image. An expired plan below
                            // may override it to off.
                            yunOpen = ((StoregeData) result.getData()).getOpenStatus();
                            HCamLog.logger().debug("isYunOpen = " + yunOpen);
                            if (yunOpen) {
                                yunSwitch.setImageResource(R.drawable.btn_common_pitchon);
                            } else {
                                yunSwitch.setImageResource(R.drawable.btn_common_unchecked);
                            }
                            if (((StoregeData) result.getData()).getCloudStorageInfoList() != null && ((StoregeData) result.getData()).getCloudStorageInfoList().size() > 0) {
                                hideLoadingIfReady();
                                // An end time of 0 leaves the labels untouched, and
                                // remainingCloudTime then stays 0, which blocks the cloud switch.
                                if (((StoregeData) result.getData()).getCloudStorageInfoList().get(0).getOpenEndTime() != 0) {
                                    try {
                                        StoregeData.CloudStorage cloudStorage = ((StoregeData) result.getData()).getCloudStorageInfoList().get(0);
                                        vipTitle.setText(cloudStorage.getCloudProductName());
                                        // Integer day count plus one, so a partial day counts as a
                                        // whole one. For example, 36 hours left gives 129600000 /
                                        // 86400000 = 1, then 2 days. Half a day left gives 0 + 1 =
                                        // 1 day.
                                        remainingCloudTime = cloudStorage.getOpenEndTime() - System.currentTimeMillis();
                                        int day = (int) (remainingCloudTime / (1000 * 60 * 60 * 24)) + 1;
                                        // Zero or negative time left shows the expired text and
                                        // forces the switch image off, whatever openStatus said.
                                        if (remainingCloudTime > 0) {
                                            vipDay.setText("剩余" + day + "天到期");
                                        } else {
                                            vipDay.setText("已过期");
                                            yunSwitch.setImageResource(R.drawable.btn_common_unchecked);
                                        }
                                        vipTime.setText("去续费");
                                    } catch (Exception e) {

                                    }
                                }

                            } else {
                                // An empty plan list means no active plan, so the switch is shown
                                // off. The history flag picks between the expired path (order
                                // lookup) and the never-opened path (product lookup).
                                boolean ifBuy = ((StoregeData) result.getData()).getOpenHistoryRecord();
                                yunSwitch.setImageResource(R.drawable.btn_common_unchecked);
                                if (ifBuy) {
                                    //过期
                                    ConnectService.getInstance().getCameraStorageOrder(deviceId, new BaseCallBack() {
                                        @Override
                                        public void onFailure(int i, IOException e) {
                                            cloudLoaded = true;
                                            hideLoadingIfReady();
                                            ToastUtil.showShortCustomToast(StorageActivity.this, "获取云存储状态失败");
                                        }

                                        @Override
                                        public void onSuccess(Object obj) {
                                            CameraResult result = (CameraResult) obj;
                                            if (!isFinishing()) {
                                                // This nested callback sets cloudLoaded again. The
                                                // flag was already set by the outer callback, so the
                                                // dialog state does not depend on which nested
                                                // lookup ran.
                                                cloudLoaded = true;
                                                hideLoadingIfReady();
                                                if ("00000".equals(result.getRetCode())) {
                                                    if (result.getData() != null) {
                                                        // Only the first order's product name is shown. The
                                                        // expired and renew texts are set whenever the data
                                                        // is non-null, even with an empty order list.
                                                        if (result.getData() != null && ((StorageOrder) result.getData()).getCloudStorageOrderList() != null && ((StorageOrder) result.getData()).getCloudStorageOrderList().size() > 0) {
                                                            vipTitle.setText(((StorageOrder) result.getData()).getCloudStorageOrderList().get(0).getCloudProductName());
                                                        }
                                                        vipDay.setText("已过期");
                                                        vipTime.setText("去续费");
                                                    }
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    //未开通
                                    ConnectService.getInstance().getCameraSupport(deviceId, new BaseCallBack() {
                                        @Override
                                        public void onFailure(int i, IOException e) {
                                            cloudLoaded = true;
                                            hideLoadingIfReady();
                                            ToastUtil.showShortCustomToast(StorageActivity.this, "获取云存储状态失败");
                                        }

                                        @Override
                                        public void onSuccess(Object obj) {
                                            CameraResult result = (CameraResult) obj;
                                            if (!isFinishing()) {
                                                cloudLoaded = true;
                                                hideLoadingIfReady();
                                                // The product lookup result picks between a
                                                // free-trial offer and the not-subscribed labels.
                                                if ("00000".equals(result.getRetCode())) {
                                                    if (result.getData() != null) {
                                                        if (result.getData() != null && ((StorageSupport) result.getData()).getCloudProductInfos() != null && ((StorageSupport) result.getData()).getCloudProductInfos().size() > 0) {
                                                            // The first product with price 0 wins. Later free
                                                            // products are ignored because of the return below.
                                                            for (int i = 0; i < ((StorageSupport) result.getData()).getCloudProductInfos().size(); i++) {
                                                                StorageSupport.CloudProductInfosBean cloudProductInfosBean = ((StorageSupport) result.getData()).getCloudProductInfos().get(i);
                                                                if (cloudProductInfosBean.getCloudStoragePrice() == 0) {
                                                                    Date date = new Date();
                                                                    // One millisecond is taken off so that an end time
                                                                    // falling exactly on a day boundary shows the
                                                                    // previous day. For example, a valid time at 00:00
                                                                    // on a day's start displays the day before as the
                                                                    // last free day.
                                                                    date.setTime(cloudProductInfosBean.getCloudProductValidTime() - 1);
                                                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("M月d日");
                                                                    String dateString = formatter.format(date);
                                                                    vipTitle.setText(cloudProductInfosBean.getCloudProductName());
                                                                    vipDay.setText(dateString + "前免费使用");
                                                                    vipTime.setText("去领取");
                                                                    // Returning here skips the not-subscribed labels
                                                                    // that follow the loop.
                                                                    return;
                                                                }
                                                            }
                                                            // Reached when the list has products but none is
                                                            // free. The else branch below gives the same labels
                                                            // for an empty or missing list.
                                                            vipTitle.setText("未开通云存储服务");
                                                            vipTime.setText("去开通");
                                                            vipDay.setText("");
                                                        } else {
                                                            vipTitle.setText("未开通云存储服务");
                                                            vipTime.setText("去开通");
                                                            vipDay.setText("");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        });

	}

	@Override
	public void onDeviceInfo(String version, String icc, String utc, int year, int month) {
		
	}

	@Override
	public void onStorageInfo(final int res, final int totalSize, final int remainSize,
			final int status, final int recordMode) {
		// Camera callbacks may arrive after the screen is closing, so late replies are dropped.
		// The view updates are posted to the UI thread.
		if (this.isFinishing())
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    // The storage half of the loading gate. Later calls, such as after a format or
			    // mode change, set it again without effect.
			    storageReady = true;
                hideLoadingIfReady();
				// Status 1 is the only value treated as enabled. Any other value shows the switch
				// off.
				if (status == 1) {
					sdCardEnabled = true;
					storageSwitch.setImageResource(R.drawable.btn_common_pitchon);
				} else {
					sdCardEnabled = false;
					storageSwitch.setImageResource(R.drawable.btn_common_unchecked);
				}

                // A total size of 0 is read as no card present. In that case the record mode and
                // total capacity labels keep their previous text.
                if(totalSize != 0) {
					// Record mode 1 shows the all-day label, and any other value shows the event
					// recording label.
					if(recordMode == 1) {
						recordStatus.setText("全天录像");
					} else {
						recordStatus.setText("事件录像");
					}
					sdCardPresent = true;
					// Both sizes go through formatStorageSize, so they are in megabytes. For
					// example, remainSize 3000 shows "2.93GB".
					storageSize.setText("可用容量:"+ formatStorageSize(remainSize));
					totalStorageSize.setText("总容量:" + formatStorageSize(totalSize));
                } else {
					sdCardPresent = false;
                    storageSize.setText("无SD卡");
                }
				HCamLog.logger().debug(res + " " + totalSize + " " + remainSize + " " + status + " " + recordMode);
			}
		});	
	}

	@Override
	public void onStorageSettingResult(final int type, final int on_off,
			final int logType) {
		if (this.isFinishing())
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Type 3 triggers a new storage query, so the switch and sizes are refreshed
				// through onStorageInfo. Type 4 is only logged, and other types do nothing.
				if (type == 3) {
					HCamLog.logger().debug("on off" + logType + " store" + on_off);
					QNCamPlayer.getInstance().getExtStorageInfo(0);
				} else if (type == 4) {
					HCamLog.logger().debug("type" + logType + " store" + on_off);
				}

			}
		});	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Pairs with the registration in onCreate. Without this, the manager would keep calling
        // into the destroyed activity.
        HCamManager.getCameraManager().removeHCamCommandResultListener(this);
	}

    @Override
    public void onCurrentSensitivityResult(int i, QNSTimeHour start, QNSTimeHour end) {

    }

    @Override
    public void onGetWhiteLight(int ret, int threshold) {

    }

    @Override
    public void onRebootDevice(int flag) {

    }

    @Override
    public void onGetAlarmOnOff(int ret, int onOff) {

    }

    @Override
    public void onGetAlarmVolume(int ret, int volume) {

    }

    @Override
    public void onGetSoundDetect(int ret, int sensitivity) {

    }

    @Override
    public void onGetNightVisionMode(int ret, int mode) {

    }

    @Override
    public void onSetWhiteLight(int ret, int threshold) {

    }

    @Override
    public void onSetAlarmOnOff(int ret, int onOff) {

    }

    @Override
    public void onSetAlarmVolume(int ret, int volume) {

    }

    @Override
    public void onSetSoundDetect(int ret, int sensitivity) {

    }

    @Override
    public void onSetNightVisionMode(int ret, int mode) {

    }

    @Override
    public void onCurrentVideoModeResult(int resolution) {

    }

    @Override
    public void onCurrentSoundDetectSensitivityResult(int ret, int sensitivity) {

    }

    @Override
    public void onCommandSettingResult(int action, int resCode) {

    }

    @Override
    public void onCurrentAIFunctionStatusResult(int ret, int channel, int status) {

    }

    @Override
    public void onCurrentObjectMovementSensitivityResult(int ret, int sensitivity) {

    }

    @Override
    public void onCurrentPrivateMode(int privateMode) {

    }

    @Override
    public void onCurrentStatusLedMode(int ledModel) {

    }

    @Override
    public void onCurrentPromptToneMode(int ledModel) {

    }

    @Override
    public void onMotorPrivateSetResult(byte res) {

    }

    @Override
    public void onMotorResetResult(byte res) {

    }

    @Override
    public void onCurrentIRCUTMode(int ledModel) {

    }

    @Override
    public void onEventListResult(List<QNSAvEvent> msgList, int eventCount, byte eventType,
                                  byte streamType, boolean haveMore) {

    }

    @Override
    public void onGetWifiStatus(String password, int channelNumber, int link, String version) {

    }

    @Override
    public void onPlayRecordCmdResult(int action, int res) {

    }

    @Override
    public void onAudioTransportStart(boolean success) {

    }

    @Override
    public void onAudioTransportStop(boolean success) {

    }

    String deviceId;

	@Override
	public void onClick(View v) {
		// Forwards the click to the analytics injector before the handling by view id.
		ViewClickInjector.viewOnClick(this, v);

		if(v.getId() == R.id.storage_switch) {
			// With no card reported, the switch click is ignored entirely.
			if(!sdCardPresent)
				return;
			if(!sdCardEnabled) {                //存储状态
                if (ExtendInfoManager.getInstance() != null) {
                    ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/camera/storesetting", "0001", "启用SD卡", "存储设置");
                }
				// The image and the flag change right away without waiting for the camera. A later
				// onStorageInfo report overwrites them with the camera's real status.
				QNCamPlayer.getInstance().setExtStorageStatus(0, true);
				storageSwitch.setImageResource(R.drawable.btn_common_pitchon);
				sdCardEnabled = true;
			} else {
				QNCamPlayer.getInstance().setExtStorageStatus(0, false);
				storageSwitch.setImageResource(R.drawable.btn_common_unchecked);
				sdCardEnabled = false;
			}
		} else if (v.getId() == R.id.storage_mode) {

			// The mode page opens only while the card is enabled. The current mode label is passed
			// as an extra, and request code 101 is matched in onActivityResult.
			if(!sdCardEnabled)
				return;

			Intent intent = new Intent(this, StorageVideoModeActivity.class);
			intent.putExtra("SDCardMode", recordStatus.getText().toString());
			startActivityForResult(intent, 101);

		} else if (v.getId() == R.id.assistant_yun_switch) {
            // Blocks the toggle when no active, unexpired plan was loaded, including the expired
            // and never-opened paths, where remainingCloudTime stays 0.
            if (remainingCloudTime <= 0) {
                ToastUtil.showShortCustomToast(getBaseContext(), "未开通云储存");
                return;
            }
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/camera/storesetting", "0005", "启用云存储", "存储设置");
            }
            // Requests the opposite of the current state. yunSwitchCallback flips the local flag
            // and image only when the server reports success.
            ConnectService.getInstance().cameraYunSwitch(deviceId, !yunOpen, yunSwitchCallback);
        } else if (v.getId() == R.id.storage_vip_layout) {
            // The manager decides whether the cloud web page can be opened. Negative failure codes
            // select the dialog or toast below.
            cameraManager.check2JumpCloud(new BaseCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    if (ExtendInfoManager.getInstance() != null) {
                        ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/camera/storesetting", "0007", "去续费", "存储设置");
                    }
                    startActivityForResult(new Intent(getBaseContext(), CameraWebActivity.class)
                            .putExtra("title", "云存储服务").putExtra("mac", mac).putExtra("from", "setting"), StorageVideoFragment.REQUEST_EXIT);
                }

                @Override
                public void onFailure(int code, IOException e) {
                    // Code -2 offers to read the device info (firmware version) on the pool
                    // thread. Code -4 offers the firmware upgrade page. Codes -1 and -3 only show
                    // toasts, and any other code does nothing.
                    if (code == -2) {
                        ConfirmDialog.show(StorageActivity.this, "未获取到固件版本号，请点击获取版本号", "取消", "获取版本号"
                                , Color.parseColor("#ed2856"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ViewClickInjector.viewOnClick(this, v);
                                        // getDeviceInfo runs off the UI thread, like the storage
                                        // queries.
                                        BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                QNCamPlayer.getInstance().getDeviceInfo();
                                            }
                                        }, logTagPrefix + "getDeviceInfo"));
                                    }
                                });
                    } else if (code == -4) {
                        ConfirmDialog.show(StorageActivity.this, "检测到设备有最新固件版本，升级后可使用云存储付费套餐，是否升级？", "取消", "升级", Color.parseColor("#ed2856"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ViewClickInjector.viewOnClick(this, v);
                                // OTA 升级
                                Intent intent = new Intent(StorageActivity.this, CameraUpdate1Activity.class);
                                intent.putExtra("mac", mac);
                                startActivity(intent);
                            }
                        });
                    } else if (code == -1) {
                        ToastUtil.showShortCustomToast(StorageActivity.this, "请连接摄像机后再试!");
                    } else if (code == -3) {
                        ToastUtil.showShortCustomToast(StorageActivity.this, "敬请期待");
                    }
                }
            });

        } else if (v.getId() == R.id.sdcard_formatter_layout) {
			// Formatting needs both a present and an enabled card. Request code 110 brings a
			// storage refresh when that page returns.
			if(!sdCardEnabled || !sdCardPresent)
				return;
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/camera/storesetting", "0004", "格式化", "存储设置");
            }
			startActivityForResult(new Intent(getBaseContext(), SDCardFromatterActivity.class), 110);
		} else if (v.getId() == R.id.my_order) {
            if (ExtendInfoManager.getInstance() != null) {
                ExtendInfoManager.getInstance().trackClick("http://analytics.example/app/camera/storesetting", "0006", "我的订单", "存储设置");
            }
            // The order page gets the camera MAC read fresh from the manager rather than the copy
            // cached in onCreate.
            startActivity(new Intent(StorageActivity.this, StorageOrderActivity.class).putExtra("mac", cameraManager.getRealMac()));
        }
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After the format page returns, the storage info is requested again whatever the result
		// code, so the sizes reflect the formatted card.
		if (requestCode == 110) {
			BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
				@Override
				public void run() {
					QNCamPlayer.getInstance().getExtStorageInfo(0);
				}
			},logTagPrefix+"getExtStorageInfo2"));
		}
		
		// Only a successful mode change refreshes. The dialog shown here is closed by
		// hideLoadingIfReady when onStorageInfo arrives, since both flags are already true by
		// then.
		if(requestCode == 101 && resultCode == Activity.RESULT_OK) {
			showProgressDialog();
			BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
				@Override
				public void run() {
					QNCamPlayer.getInstance().getExtStorageInfo(0);
				}
			},logTagPrefix+"getExtStorageInfo3"));
		}
        // Result OK and result 1 from the cloud page are passed up unchanged, and this screen
        // closes too.
        if (requestCode == StorageVideoFragment.REQUEST_EXIT && resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == StorageVideoFragment.REQUEST_EXIT && resultCode == 1) {
            setResult(1);
            finish();
        }
	}

	@Override
	public void onCurrentVideoQualityResult(int type) {
		
	}

	@Override
	public void onSDCardFormat(final int status) {
		if (this.isFinishing())
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Status 0 copies the total capacity text into the available label with its prefix
				// swapped, treating a formatted card as fully free until the next storage report.
				if(status == 0){
					storageSize.setText(totalStorageSize.getText().toString().replace("总容量","可用容量"));
				}
			}
		});
	}

    @Override
    public void onSetStorageQuality(int rsp, int value) {
        // Both storage quality callbacks return at once, whether or not the activity is finishing.
        if (isFinishing()) return;
    }

    @Override
    public void onGetStorageQuality(int rsp, int value) {
        if (isFinishing()) return;
    }

    /**
     * Shared callback for the cloud switch request. On success it inverts yunOpen and the image
     * together, so they stay in step.
     */
    private BaseCallBack yunSwitchCallback = new BaseCallBack() {
        @Override
        public void onSuccess(Object obj) {
            CameraResult result = (CameraResult) obj;
            HCamLog.logger().debug("retCode= " + result.getRetCode() + "isYunOpen = " + String.valueOf(yunOpen));
            // A non-success retCode leaves the state unchanged and shows nothing to the user.
            if (!isFinishing() && "00000".equals(result.getRetCode())) {
                if (yunOpen) {
                    yunSwitch.setImageResource(R.drawable.btn_common_unchecked);
                    yunOpen = false;
                } else {
                    yunSwitch.setImageResource(R.drawable.btn_common_pitchon);
                    yunOpen = true;
                }
            }
        }

        @Override
        public void onFailure(int code, IOException ex) {
            // Any transport failure shows a single generic network toast, and the switch state is
            // left unchanged.
            ToastUtil.showShortCustomToast(getBaseContext(), "获取网络失败，请稍后再试");
        }
    };
}
