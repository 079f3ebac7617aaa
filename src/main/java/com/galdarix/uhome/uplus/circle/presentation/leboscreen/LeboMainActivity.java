/*
 * Hosts the screen-casting home screen. It shows the current Wi-Fi name, a device list filled by a
 * LeboMainContract presenter, and entry points to image casting, video casting and screen
 * mirroring through the HpplayLinkControl singleton. onCreate wires the views, then creates the
 * presenter, then registers as the SDK transport callback; initPresenter reads isConnected, which
 * loadWifiName sets during initView, so that order matters. The presenter reports back through the
 * View methods (device list, connect status, mirror result), and these post their view work with
 * runOnUiThread. A network-state subscription re-runs loadWifiName on each change, which hides
 * casting controls when the network is not Wi-Fi.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.net.NetState;
import com.galdarix.uhome.uplus.base.net.NetType;
import com.galdarix.uhome.uplus.base.net.SubscribeNetState;
import com.galdarix.uhome.uplus.circle.presentation.leboscreen.leboimage.LeboImageActivity;
import com.galdarix.uhome.uplus.circle.presentation.leboscreen.lebovideo.LeboVideoActivity;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;
import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.callback.TransportCallBack;
import com.hpplay.link.HpplayLinkControl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LeboMainActivity extends AppCompatActivity
        implements LeboDeviceListAdapter.Listener, ExecuteResultCallBack, TransportCallBack,
        LeboMainContract.View {

    /**
     * Process-wide SDK instance from getInstance(); it is also read directly for the mirror state
     * and the current cast device.
     */
    private HpplayLinkControl linkControl;

    private TextView refreshDevice, wifiName, wifiError;
    private View photoView, videoView, mirrorView;
    private CheckBox mirrorCheckbox;

    private RecyclerView deviceList;
    private LeboDeviceListAdapter circleDeviceAdapter;
    /**
     * List handed to the adapter at construction; updateMirrorUINormal appends to it and
     * showDeviceConnectStatu walks it to set connection flags.
     */
    private List<LeboDeviceInfo> devices;
    private ImageView loadImage;

    private LinearLayoutManager layoutManager;

    /**
     * Set only through setPresenter/attachPresenter; every refresh, mirror and connect action goes
     * through it, so it must be assigned before any click handler fires.
     */
    private LeboMainContract.Presenter mLeboPhotoPresenter;

    private SubscribeNetState mSubscribeNetState;
    private Disposable mSubscribeNetStateDispo;

    /**
     * isConnected is true only while the network type is Wi-Fi (set by loadWifiName);
     * mirrorIsConnected records that a mirror session was found or shown; isPrecessionState blocks
     * a second refresh request until showDeviceList clears it.
     */
    private boolean isConnected = false;
    private boolean mirrorIsConnected = false;
    private boolean isPrecessionState = false;

    @Override
    public void setPresenter(LeboMainContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    /**
     * Selects which casting sub-screen bindPresenter opens.
     */
    public enum  ScreenTarget {
        IMAGE, VIDEO
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_lebo_main);
        linkControl = HpplayLinkControl.getInstance();
        linkControl.setDebug(true);

        // Requests external storage read and write with request code 1; onRequestPermissionsResult
        // only passes the result to super.
        SystemPermissionUtil.permission(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                1);

        initView();
        initPresenter();
        // Transport callbacks arrive in onTransportData and onResultDate; onDestroy clears this
        // registration so the singleton stops pointing at a finished activity.
        linkControl.setTransportCallBack(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the network-state subscription so onNetStateChanged is not called after the
        // activity is destroyed.
        if (mSubscribeNetStateDispo != null)
            mSubscribeNetStateDispo.dispose();
        if (linkControl != null)
            linkControl.setTransportCallBack(null);
    }

    private void initView() {

        photoView = findViewById(R.id.id_circle_photo_view);
        videoView = findViewById(R.id.id_circle_video_view);
        mirrorView = findViewById(R.id.id_circle_mirror_view);
        refreshDevice = (TextView) findViewById(R.id.id_circle_refresh_device);
        wifiName = (TextView) findViewById(R.id.id_circle_wifi_name);
        mirrorCheckbox = (CheckBox) findViewById(R.id.id_circle_mirror_checkbox);

        findViewById(R.id.id_lebo_main_back).setOnClickListener(v -> finish());

        photoView.setOnClickListener(v -> bindPresenter(ScreenTarget.IMAGE));
        videoView.setOnClickListener(v -> bindPresenter(ScreenTarget.VIDEO));
        // A refresh is sent only on Wi-Fi, and the flag makes repeated taps while a scan is
        // pending produce a single request.
        refreshDevice.setOnClickListener(v -> {
            if (isConnected && !isPrecessionState) {
                isPrecessionState = true;
                mLeboPhotoPresenter.getCastDeviceInfoList();
            }
        });

        // Also fires when updateWifiUi calls setChecked: with true the SDK already reports
        // mirroring, so startMirror is skipped; with false stopMirror is sent and, if a mirror was
        // shown, photo and video are re-enabled.
        mirrorCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (!linkControl.getMirrorState())
                    mLeboPhotoPresenter.startMirror();
            } else {
                mLeboPhotoPresenter.stopMirror();
                if (mirrorIsConnected) {
                    updateMirrorUi(false);
                }
            }
        });

        initDeviceList();
        loadWifiName();
        subscribeNetState();
    }

    private void initPresenter() {
        // The instance is not kept here; the field is filled via setPresenter, and
        // updateMirrorUINormal below relies on that having happened.
        new LeboMainPresenter(this, linkControl, this);
        setControlsEnabled(false);   // 默认按钮不可用
        if (isConnected) {          // 连接WiFi时才检测镜像状态
            updateMirrorUINormal();
        }
    }

    private void initDeviceList() {
        devices = new ArrayList<>();
        devices.clear();
        deviceList = (RecyclerView) findViewById(R.id.id_circle_lebo_view_device_list);
        layoutManager = new LinearLayoutManager(this);
        deviceList.setLayoutManager(layoutManager);
        circleDeviceAdapter = new LeboDeviceListAdapter(this, devices, this);
        deviceList.setAdapter(circleDeviceAdapter);
        loadImage = (ImageView) findViewById(R.id.id_lebo_view_device_load);
        wifiError = (TextView) findViewById(R.id.id_lebo_wifi_error);
    }

    /**
     * If the SDK is already mirroring, the current cast device is shown as one connected entry and
     * the controls are unlocked without a scan; otherwise presenter.start() takes over.
     */
    private void updateMirrorUINormal() {
        if (linkControl != null && linkControl.getMirrorState()) {
            mirrorIsConnected = true;
            CastDeviceInfo info = linkControl.getCastDeviceInfo();
            LeboDeviceInfo mCircleDeviceInfo = new LeboDeviceInfo();
            mCircleDeviceInfo.setConnect(true);
            mCircleDeviceInfo.setCastDeviceInfo(info);
            devices.add(mCircleDeviceInfo);
            setControlsEnabled(true);
            showLoadingIndicator(false);
            circleDeviceAdapter.notifyDataSetChanged();
        } else {
            mirrorIsConnected = false;
            mLeboPhotoPresenter.start();
        }
    }

    /**
     * Opens the image or video casting screen with an explicit intent that carries no extras.
     */
    private void bindPresenter(ScreenTarget target) {
        Intent intent = new Intent();
        if (target == ScreenTarget.IMAGE) {
            intent.setClass(this, LeboImageActivity.class);
        } else if (target == ScreenTarget.VIDEO) {
            intent.setClass(this, LeboVideoActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void showDeviceList(List<LeboDeviceInfo> devices) {
        isPrecessionState = false;
        circleDeviceAdapter.setCastDeviceInfoList(devices);
        runOnUiThread(() -> onDeviceListUpdated(devices));
    }

    /**
     * With at least one device the controls are enabled and the first entry is connected
     * automatically, e.g. a list [TV-A, TV-B] triggers postCastConnect(TV-A); an empty list leaves
     * the controls greyed out.
     */
    void onDeviceListUpdated(List list) {
        showLoadingIndicator(false);
        if (list.size() > 0) {
            setControlsEnabled(true);
            mLeboPhotoPresenter.postCastConnect((LeboDeviceInfo) list.get(0));
            circleDeviceAdapter.notifyDataSetChanged();
        } else {
            setControlsEnabled(false);
        }
    }

    @Override
    public void showDeviceConnectStatu(LeboDeviceInfo device) {
        // Devices are matched by TV MAC ignoring case; the match takes the reported state and
        // every other entry is set disconnected, so with unique MACs at most one row shows
        // connected.
        String uuid = device.getCastDeviceInfo().getTvMac();
        for (LeboDeviceInfo it : devices) {
            if (uuid.equalsIgnoreCase(it.getCastDeviceInfo().getTvMac())) {
                it.setConnect(device.isConnect());
            } else {
                it.setConnect(false);
            }
        }
        runOnUiThread(this::refreshAdapter);
    }

    void refreshAdapter() {
        circleDeviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void startMirrorSuccess(LeboSdkStatus state) {
        if (state == LeboSdkStatus.MIRROR_CONNECT) {
            runOnUiThread(this::onMirrorStarted);
        } else {
            runOnUiThread(this::onMirrorStopped);
        }
    }

    void onMirrorStarted() {
        updateMirrorUi(true);
    }

    void onMirrorStopped() {
        updateMirrorUi(false);
    }

    @Override
    public void fail(LeboSdkStatus state) {

    }

    @Override
    public void showLoadingIndicator(boolean show) {
        if (show) {
            deviceList.setVisibility(View.GONE);
            loadImage.setVisibility(View.VISIBLE);
            Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.lebo_device_load);
            LinearInterpolator lir = new LinearInterpolator();
            loadAnimation.setInterpolator(lir);
            loadImage.startAnimation(loadAnimation);
        } else {
            loadImage.clearAnimation();
            loadImage.setVisibility(View.GONE);
            deviceList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disabled controls are dimmed to alpha 0.6. Enabling also resyncs with the SDK through
     * updateWifiUi(), which disables photo and video again while mirroring.
     */
    private void setControlsEnabled(boolean enabled) {
        if (enabled) {
            mirrorView.setEnabled(true);
            mirrorCheckbox.setEnabled(true);
            photoView.setEnabled(true);
            videoView.setEnabled(true);
            mirrorView.setAlpha(1.0f);
            photoView.setAlpha(1.0f);
            videoView.setAlpha(1.0f);
            updateWifiUi();
        } else {
            mirrorView.setEnabled(false);
            mirrorCheckbox.setEnabled(false);
            photoView.setEnabled(false);
            videoView.setEnabled(false);
            mirrorView.setAlpha(0.6f);
            photoView.setAlpha(0.6f);
            videoView.setAlpha(0.6f);
        }
    }

    /**
     * Copies the SDK mirror state into the checkbox, which triggers its listener, and into the
     * mirror, photo and video tiles.
     */
    private void updateWifiUi() {
        boolean state = linkControl.getMirrorState();
        mirrorCheckbox.setChecked(state);
        updateMirrorUi(state);
    }

    /**
     * Mirroring and photo/video casting are kept exclusive: while state is true the photo and
     * video tiles are disabled and dimmed and mirrorView is marked selected.
     */
    private void updateMirrorUi(boolean state) {
        if (state) {
            mirrorView.setSelected(true);
            photoView.setEnabled(false);
            videoView.setEnabled(false);
            photoView.setAlpha(0.6f);
            videoView.setAlpha(0.6f);
        } else {
            mirrorView.setSelected(false);
            photoView.setEnabled(true);
            videoView.setEnabled(true);
            photoView.setAlpha(1.0f);
            videoView.setAlpha(1.0f);
        }
    }

    @Override
    public void leboDeviceConnect(LeboDeviceInfo device) {
        mLeboPhotoPresenter.postCastConnect(device);
    }

    public void attachPresenter(LeboMainContract.Presenter presenter) {
        this.mLeboPhotoPresenter = presenter;
    }

    @Override
    public void onTransportData(Object data) {
        Log.e("LeboMainActivity", "------" + (String) data);
    }

    @Override
    public void onResultDate(Object data, int channel) {
        Log.e("LeboMainActivity", "------" + (((Boolean)data).booleanValue() ? "成功" : "失败"));
    }

    private void subscribeNetState() {
        mSubscribeNetState = BaseInjection.provideSubscribeNetState();
        // The use case runs on the IO scheduler and results are observed on the main thread
        // because onNetStateChanged touches views; the Disposable is kept for onDestroy.
        mSubscribeNetStateDispo = mSubscribeNetState.executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNetStateChanged);
    }

    /**
     * The emitted NetState is ignored; loadWifiName queries the current state itself.
     */
    void onNetStateChanged(NetState netState) throws Exception {
        loadWifiName();
    }

    private void loadWifiName() {
        String name = "";
        // Blocks until the get-state use case yields its first value.
        NetState netState = BaseInjection.provideGetNetState().executeUseCase().blockingSingle();
        if (netState.getType() == NetType.WIFI) {
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            name = wifiInfo.getSSID();
            isConnected = true;
        } else {
            name = getResources().getString(R.string.community_nothing);
            isConnected = false;
        }
        // Android wraps a UTF-8 SSID in double quotes, so they are stripped: "HomeNet" becomes
        // HomeNet.
        wifiName.setText(name.replace("\"", ""));
        // Calls the boolean overload, not the no-argument updateWifiUi that syncs the mirror
        // state.
        updateWifiUi(isConnected);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is forwarded to the SDK's
        // castStartMirrorResult.
        linkControl.castStartMirrorResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Off Wi-Fi, the refresh button, list and loader are hidden and the controls disabled; on
     * Wi-Fi only the error and refresh visibility change, leaving the list and controls as they
     * were.
     */
    private void updateWifiUi(boolean isConnected) {
        if (isConnected) {
            wifiError.setVisibility(View.GONE);
            refreshDevice.setVisibility(View.VISIBLE);
        } else {
            wifiError.setVisibility(View.VISIBLE);
            refreshDevice.setVisibility(View.GONE);
            deviceList.setVisibility(View.GONE);
            loadImage.setVisibility(View.GONE);
            setControlsEnabled(false);
        }
    }
}
