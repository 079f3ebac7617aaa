/*
 * Drives the camera's cloud storage settings screen, which has a plan summary row, an order row
 * and an on/off switch. onCreate looks up the device id and MAC from the camera manager and asks
 * for the cloud info. CloudInfoCallback then fills the switch and plan texts, and when no plan
 * entry exists it chains to OrderHistoryCallback or FreeProductCallback for the summary text. The
 * fields cloudOpen and cloudRemainMillis, written by those callbacks, gate later clicks: the
 * switch only sends a toggle request while the remaining time is positive, and switchCallBack
 * records the new state once the server accepts it. Tapping the plan row goes through
 * check2JumpCloud before opening the web page.
 */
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
import com.galdarix.uhome.cam.bean.StorageOrder;
import com.galdarix.uhome.cam.bean.StorageSupport;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.CameraWebActivity;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.ota.CameraUpdate1Activity;
import com.galdarix.uhome.hcamera.result.StoregeData;
import com.galdarix.uhome.hcamera.widget.CameraUpdateDialog;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StorageSettingActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Prefix for the names of the threads handed to the single thread pool in onClick.
     */
    private final String logTag = "hcamera_" + StorageSettingActivity.class.getSimpleName() + "_";
    private final String className = this.getClass().getSimpleName();
    private HCamManager cameraManager;
    private String mac;
    private String deviceId;
    ImageView switchView;
    TextView vipTitleView;
    /**
     * Last state confirmed by the server; it starts false until CloudInfoCallback reads the open
     * status.
     */
    boolean cloudOpen;
    /**
     * State asked for by the pending toggle request; switchCallBack copies it into cloudOpen only
     * on success, so a failed request leaves cloudOpen unchanged.
     */
    boolean requestedOpen;
    /**
     * Time left on the first plan in milliseconds; it stays 0 until a plan with an end time
     * arrives, and a value of 0 or below blocks the switch.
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
        // The callback keeps the device id so it can chain further requests for the same device.
        ConnectService.getInstance().getCameraInfo(deviceId, new CloudInfoCallback(this, deviceId));
    }

    @Override
    public void onClick(View view) {
        ViewClickInjector.viewOnClick(this, view);
        // The two rows and the switch share this one listener and are told apart by view id.
        if (view.getId() == R.id.storage_vip_layout) {
            // On success the cloud storage web page opens with the MAC and a "storage" origin. On
            // failure the status code picks the response, and codes other than -1 to -4 show
            // nothing.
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
                    if (statusCode == -2) {
                        // Code -2 offers a dialog whose positive button asks the player for device
                        // info on the single-thread pool; the negative handler does nothing beyond
                        // reporting the click.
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
                        // Code -4 offers a dialog whose positive button starts
                        // CameraUpdate1Activity with the MAC, launched from a task on the
                        // single-thread pool.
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
                        // Codes -1 and -3 only show a short toast.
                        ToastUtil.showShortCustomToast(StorageSettingActivity.this, "请连接摄像机后再试!");
                    } else if (statusCode == -3) {
                        ToastUtil.showShortCustomToast(StorageSettingActivity.this, "敬请期待");
                    }
                }
            });
        } else if (view.getId() == R.id.storage_order_layout) {

            // StorageOrderActivity loads its orders by the device id from the camera manager; the
            // MAC extra travels with the intent.
            startActivity(new Intent(this, StorageOrderActivity.class).putExtra("mac", mac));
        } else if (view.getId() == R.id.storage_switch) {
            // Toggling needs an unexpired plan: cloudRemainMillis is positive only after
            // CloudInfoCallback has found an end time later than now.
            if (cloudRemainMillis > 0) {
                // The request asks for the opposite of the last confirmed state; the icon is not
                // changed until switchCallBack sees success.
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
            // On success the icon and cloudOpen follow requestedOpen; any other return code, or a
            // finishing activity, leaves both as they were.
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
            // A failure only shows a toast, so the icon and cloudOpen keep their previous state.
            ToastUtil.showShortCustomToast(getBaseContext(), "获取网络失败，请稍后再试");
        }
    };

    // Loads the cloud storage state of the camera and fills the setting views
    static final class CloudInfoCallback extends BaseCallBack {

        /**
         * Static nested class that holds the activity explicitly, so it reaches the
         * package-private views and state fields directly.
         */
        final StorageSettingActivity activity;

        final String deviceId;

        CloudInfoCallback(StorageSettingActivity activity, String deviceId) {
            super();
            this.activity = activity;
            this.deviceId = deviceId;
        }

        public void onFailure(int statusCode, IOException e) {
            // A network failure dismisses the progress dialog and shows a failure toast; the views
            // keep whatever they already show.
            this.activity.cancelProgressDialog();
            ToastUtil.showShortCustomToast(this.activity, "\u83b7\u53d6\u4e91\u5b58\u50a8\u72b6\u6001\u5931\u8d25");
        }

        public void onSuccess(Object obj) {
            CameraResult result = ((CameraResult) obj);
            // Nothing is updated when the activity is finishing, when the return code is not
            // "00000" or when the data is null.
            if (!this.activity.isFinishing()) {
                if ("00000".equals(result.getRetCode())) {
                    boolean openHistoryRecord;
                    if (result.getData() != null) {
                        // The switch icon first mirrors the reported open status; an expired plan
                        // below resets the icon to unchecked but leaves cloudOpen as reported.
                        this.activity.cloudOpen = ((StoregeData) result.getData()).getOpenStatus();
                        if (this.activity.cloudOpen) {
                            this.activity.switchView.setImageResource(R.drawable.btn_common_pitchon);
                        } else {
                            this.activity.switchView.setImageResource(R.drawable.btn_common_unchecked);
                        }
                        // With at least one plan entry, only the first is used; an entry whose end
                        // time is 0 leaves the texts untouched after the dialog is dismissed.
                        if (((StoregeData) result.getData()).getCloudStorageInfoList() != null
                                && ((StoregeData) result.getData()).getCloudStorageInfoList().size() > 0) {
                            this.activity.cancelProgressDialog();
                            if (((StoregeData) result.getData()).getCloudStorageInfoList().get(0)
                                    .getOpenEndTime() != 0) {
                                try {
                                    StoregeData.CloudStorage storage = ((StoregeData) result.getData())
                                            .getCloudStorageInfoList().get(0);
                                    this.activity.vipTitleView.setText(storage.getCloudProductName());
                                    // Remaining time is the end time minus now, so it goes
                                    // negative once the plan has lapsed.
                                    this.activity.cloudRemainMillis = storage.getOpenEndTime() - System.currentTimeMillis();
                                    // Days are the whole days left plus one: 129600000 ms (1.5
                                    // days) gives 1 + 1 = 2, and 10 hours gives 0 + 1 = 1.
                                    int days = (((int) (this.activity.cloudRemainMillis / 86400000L)) + 1);
                                    // Only a positive remainder shows the day count; zero or less
                                    // shows the expired text and an unchecked switch.
                                    if (this.activity.cloudRemainMillis > 0) {
                                        this.activity.vipDayView.setText("\u5269\u4f59" + days + "\u5929\u5230\u671f");
                                    } else {
                                        this.activity.vipDayView.setText("\u5df2\u8fc7\u671f");
                                        this.activity.switchView.setImageResource(R.drawable.btn_common_unchecked);
                                    }
                                    // The action text is set the same way for live and expired
                                    // plans.
                                    this.activity.vipTimeView.setText("\u53bb\u7eed\u8d39");
                                } catch (Exception e) {
                                    // ignored, the views keep their previous text
                                }
                                return;
                            }
                        } else {
                            // With no plan entry, the switch shows unchecked and this flag picks
                            // the next request: the order history if there was one, otherwise the
                            // product list.
                            openHistoryRecord = ((StoregeData) result.getData()).getOpenHistoryRecord();
                            this.activity.switchView.setImageResource(R.drawable.btn_common_unchecked);
                            if (openHistoryRecord) {
                                // On this path the chained callback, not this one, dismisses the
                                // progress dialog.
                                ConnectService.getInstance().getCameraStorageOrder(this.deviceId, new OrderHistoryCallback(this));
                                return;
                            }
                            ConnectService.getInstance().getCameraSupport(this.deviceId, new FreeProductCallback(this));
                        }
                    }
                }
            }
        }

        // Shows the last (expired) plan from the order history
        static final class OrderHistoryCallback extends BaseCallBack {

            /**
             * The activity is reached through the parent callback.
             */
            final CloudInfoCallback parent;

            OrderHistoryCallback(CloudInfoCallback parent) {
                super();
                this.parent = parent;
            }

            public void onFailure(int statusCode, IOException e) {
                this.parent.activity.cancelProgressDialog();
                ToastUtil.showShortCustomToast(this.parent.activity, "\u83b7\u53d6\u4e91\u5b58\u50a8\u72b6\u6001\u5931\u8d25");
            }

            public void onSuccess(Object obj) {
                CameraResult result = ((CameraResult) obj);
                if (!this.parent.activity.isFinishing()) {
                    // The dialog is dismissed before the return code is checked, so it closes on
                    // any reply while the activity is alive.
                    this.parent.activity.cancelProgressDialog();
                    if ("00000".equals(result.getRetCode())) {
                        if (result.getData() != null) {
                            // The first order in the returned list is taken as the plan to show.
                            // It is shown as expired without checking its dates, since this path
                            // runs only when no current plan entry came back.
                            StorageOrder.CloudStorageOrder order = ((StorageOrder) result.getData())
                                    .getCloudStorageOrderList().get(0);
                            this.parent.activity.vipTitleView.setText(order.getCloudProductName());
                            this.parent.activity.vipDayView.setText("\u5df2\u8fc7\u671f");
                            this.parent.activity.vipTimeView.setText("\u53bb\u7eed\u8d39");
                        }
                    }
                }
            }
        }

        // Offers the first free product, if any, otherwise prompts to open the service
        static final class FreeProductCallback extends BaseCallBack {

            final CloudInfoCallback parent;

            FreeProductCallback(CloudInfoCallback parent) {
                super();
                this.parent = parent;
            }

            public void onFailure(int statusCode, IOException e) {
                this.parent.activity.cancelProgressDialog();
                ToastUtil.showShortCustomToast(this.parent.activity, "\u83b7\u53d6\u4e91\u5b58\u50a8\u72b6\u6001\u5931\u8d25");
            }

            public void onSuccess(Object obj) {
                CameraResult result = ((CameraResult) obj);
                if (!this.parent.activity.isFinishing()) {
                    this.parent.activity.cancelProgressDialog();
                    if ("00000".equals(result.getRetCode())) {
                        if (result.getData() != null) {
                            int index;
                            if (((StorageSupport) result.getData()).getCloudProductInfos() != null) {
                                if (((StorageSupport) result.getData()).getCloudProductInfos().size() > 0) {
                                    index = 0;
                                    // Scans the products in order and stops at the first with
                                    // price 0; priced products are skipped, so prices [5, 0, 0]
                                    // show the second product.
                                    while (index < ((StorageSupport) result.getData()).getCloudProductInfos().size()) {
                                        StorageSupport.CloudProductInfosBean product = ((StorageSupport) result.getData())
                                                .getCloudProductInfos().get(index);
                                        if (product.getCloudStoragePrice() != 0) {
                                            index++;
                                        } else {
                                            Date date = new Date();
                                            // One millisecond is subtracted from the valid time,
                                            // so a time falling exactly on midnight formats as the
                                            // previous day.
                                            date.setTime((product.getCloudProductValidTime() - 1));
                                            // The month/day pattern uses the device's default time
                                            // zone and locale, as SimpleDateFormat does when none
                                            // is given.
                                            String dateText = new SimpleDateFormat("M\u6708d\u65e5").format(date);
                                            this.parent.activity.vipTitleView.setText(product.getCloudProductName());
                                            this.parent.activity.vipDayView.setText(dateText + "\u524d\u514d\u8d39\u4f7f\u7528");
                                            this.parent.activity.vipTimeView.setText("\u53bb\u9886\u53d6");
                                            return;
                                        }
                                    }
                                    // A non-empty list with no free product falls back to the
                                    // not-opened texts with an empty day line.
                                    this.parent.activity.vipTitleView.setText("\u672a\u5f00\u901a\u4e91\u5b58\u50a8\u670d\u52a1");
                                    this.parent.activity.vipTimeView.setText("\u53bb\u5f00\u901a");
                                    this.parent.activity.vipDayView.setText("");
                                    return;
                                }
                            }
                            // A null or empty product list reaches the same not-opened texts.
                            this.parent.activity.vipTitleView.setText("\u672a\u5f00\u901a\u4e91\u5b58\u50a8\u670d\u52a1");
                            this.parent.activity.vipTimeView.setText("\u53bb\u5f00\u901a");
                            this.parent.activity.vipDayView.setText("");
                        }
                    }
                }
            }
        }
    }
}
