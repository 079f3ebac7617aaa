/*
 * Shows the camera's Wi-Fi SSID, IP address and a four-level signal rating. onCreate registers
 * this activity with HCamManager as a command-result listener and then asks QNCamPlayer for Wi-Fi
 * status on the single-thread pool. The answer arrives through onGetWifiStatus, which swaps the
 * loading panel for the status panel on the UI thread. Every other HCamCommandResultListener
 * callback is an empty body here. onDestroy removes the listener that onCreate added.
 */
package com.galdarix.uhome.hcamera.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.interfaces.HCamCommandResultListener;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.p2p.QNSAvEvent;
import com.galdarix.uhome.cam.p2p.QNSTimeHour;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;

import java.util.List;

/**
 * Wifi状态
 */
public class WifiStatusActivtiy extends TitleBarActivity implements HCamCommandResultListener {
    /**
     * Kept in a field so that onDestroy removes the listener from the same manager instance it was
     * added to.
     */
    HCamManager cameraManager;
    private ImageView signalIcon;
    private TextView signalText, ssidText, ipAddrText;
    /**
     * Visible until a Wi-Fi result arrives. The result hides it and shows statusLayout in its
     * place.
     */
    private RelativeLayout loadingLayout;
    private LinearLayout statusLayout;
    private final String threadPrefix = "hcamera_WifiStatusActivtiy_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_status);

        signalIcon = (ImageView) findViewById(R.id.wifi_status_iv);
        signalText = (TextView) findViewById(R.id.wifi_status_tv);
        ssidText = (TextView) findViewById(R.id.wifi_status_ssid_tv);
        ipAddrText = (TextView) findViewById(R.id.wifi_status_ip_addr_tv);
        loadingLayout = (RelativeLayout) findViewById(R.id.wifi_loading_layout);
        statusLayout = (LinearLayout) findViewById(R.id.wifi_status_layout);
        setTitleBarCenter("网络信息");

        //获取WIFI状态
        cameraManager = HCamManager.getCameraManager();
        // Registration happens before the request is queued, so a fast reply cannot arrive before
        // this listener is in place.
        cameraManager.addHCamCommandResultListener(this);
        BaseThreadPool.getInstance().doTaskBySinglePool(
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only sends the request. The reply comes back later through
                        // onGetWifiStatus.
                        QNCamPlayer.getInstance().getWifiStatus();
                    }
                }, threadPrefix + "getWifiStatus"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate so the registration does not outlive the activity.
        cameraManager.removeHCamCommandResultListener(this);
    }

    @Override
    public void onGetWifiStatus(final String ssid, final int signalStrength, int quality, final String ip) {
        // Skips the update when the activity is already finishing, so no views of a closing screen
        // are touched.
        if (!isFinishing()) {
            // The callback may come from a non-UI thread, so the view changes are posted to the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.VISIBLE);
                    ssidText.setText(ssid);
                    ipAddrText.setText(ip);
                    // The bands are 0–25 very weak, 26–45 weak, 46–55 medium and 56–100 strong.
                    // For example, 50 fails the first two tests and passes the third, so it shows
                    // "中". A value below 0 or above 100 still swaps the panels but leaves the
                    // signal text and icon unset.
                    if (signalStrength >= 0 && signalStrength <= 25) {
                        signalText.setText("当前网络信号极弱");
                        signalIcon.setImageResource(R.drawable.jiruo);
                    } else if (signalStrength > 25 && signalStrength <= 45) {
                        signalText.setText("当前网络信号弱");
                        signalIcon.setImageResource(R.drawable.ruo);
                    } else if (signalStrength > 45 && signalStrength <= 55) {
                        signalText.setText("当前网络信号中");
                        signalIcon.setImageResource(R.drawable.zhong);
                    } else if (signalStrength > 55 && signalStrength <= 100) {
                        signalText.setText("当前网络信号强");
                        signalIcon.setImageResource(R.drawable.qiang);
                    }
                }
            });

        }
    }

    /**
     * This and all the callbacks that follow are required by the listener interface but do nothing
     * here. The screen only uses the Wi-Fi status result.
     */
    @Override
    public void onCommandSettingResult(int i, int i1) {

    }

    @Override
    public void onSetNightVisionMode(int i, int i1) {

    }

    @Override
    public void onGetNightVisionMode(int i, int i1) {

    }

    @Override
    public void onGetWhiteLight(int i, int i1) {

    }

    @Override
    public void onSetWhiteLight(int i, int i1) {

    }

    @Override
    public void onGetAlarmOnOff(int i, int i1) {

    }

    @Override
    public void onSetAlarmOnOff(int i, int i1) {

    }

    @Override
    public void onGetAlarmVolume(int i, int i1) {

    }

    @Override
    public void onSetAlarmVolume(int i, int i1) {

    }

    @Override
    public void onGetSoundDetect(int i, int i1) {

    }

    @Override
    public void onSetSoundDetect(int i, int i1) {

    }

    @Override
    public void onGetStorageQuality(int i, int i1) {

    }

    @Override
    public void onSetStorageQuality(int i, int i1) {

    }

    /**
     * Device and storage information results are also ignored by this screen.
     */
    @Override
    public void onDeviceInfo(String s, String s1, String s2, int i, int i1) {

    }

    @Override
    public void onStorageInfo(int i, int i1, int i2, int i3, int i4) {

    }

    @Override
    public void onPlayRecordCmdResult(int i, int i1) {

    }

    @Override
    public void onStorageSettingResult(int i, int i1, int i2) {

    }

    @Override
    public void onSDCardFormat(int i) {

    }

    @Override
    public void onCurrentSensitivityResult(int i, QNSTimeHour qnsTimeHour, QNSTimeHour qnsTimeHour1) {

    }

    @Override
    public void onEventListResult(List<QNSAvEvent> list, int i, byte b, byte b1, boolean b2) {

    }

    @Override
    public void onCurrentSoundDetectSensitivityResult(int i, int i1) {

    }

    @Override
    public void onCurrentAIFunctionStatusResult(int i, int i1, int i2) {

    }

    @Override
    public void onCurrentObjectMovementSensitivityResult(int i, int i1) {

    }

    @Override
    public void onCurrentPromptToneMode(int i) {

    }

    @Override
    public void onCurrentIRCUTMode(int i) {

    }

    @Override
    public void onRebootDevice(int i) {

    }

    /**
     * The motor callbacks deliver a byte result code, which is discarded here.
     */
    @Override
    public void onMotorResetResult(byte resultCode) {

    }

    @Override
    public void onMotorPrivateSetResult(byte resultCode) {

    }

    @Override
    public void onCurrentPrivateMode(int i) {

    }

    @Override
    public void onCurrentStatusLedMode(int i) {

    }

    @Override
    public void onCurrentVideoModeResult(int i) {

    }

    @Override
    public void onCurrentVideoQualityResult(int i) {

    }

    /**
     * Audio transport start and stop notifications have no effect on this screen.
     */
    @Override
    public void onAudioTransportStart(boolean b) {

    }

    @Override
    public void onAudioTransportStop(boolean b) {

    }
}
