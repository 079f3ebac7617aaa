/*
 * Shows one device's detail page inside the hybrid web container, with a native title bar whose
 * power button drives the device. onCreate loads the launch page, reads the MAC from the intent,
 * looks the device up, derives its type id and picks a power-button configuration from a table
 * keyed by that id. The button's state comes from the device's on/off attribute, reread at start
 * and on every device-change callback; a tap writes the opposite value and then calls operate. Web
 * navigations whose decoded URL contains the edit keyword open a native edit screen, and an OK
 * result from it makes the page run its JavaScript updateDeviceDetail and the title be reread. The
 * change subscription made in onCreate is removed in onDestroy.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpDeviceCallback;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.logic.UpAttrAlarmResult;
import com.galdarix.uhome.updevice.device.logic.UpLogicDevice;
import com.galdarix.uhome.updevice.device.model.UpDeviceAttribute;
import com.galdarix.uhome.uphybrid.UpHybridActivity;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.database.DevServiceCache;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.device.devices.wifi.oven.OvenOBT6008HGU1;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.data.DevDetailData;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.util.WebParam;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 设备详情页基于UpHybrid
 */
public class DeviceDetailUphybridActivity extends UpHybridActivity implements View.OnClickListener {
    /**
     * Used by the default branch of onClick when logging.
     */
    private static final String TAG = "DeviceDetailUphybridActivity";

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView btnPower;

    private UpLegacyDevice device;
    private String mac; // 设备的mac地址
    private DevServiceCache mCache; //缓存服务
    private DevDetailData mDetailData;
    private WebView webView;
    /**
     * Matched as a substring of the URL-decoded address in shouldOverrideUrlLoading; any
     * navigation containing it opens DeviceEditInfoActivity instead of loading.
     */
    private String devEditUrlKeyword = "DeviceList/DetailEditViewController.html";
    /**
     * Sent unchanged as the "isEditable" extra; nothing in this class changes it from 1.
     */
    private int mIsEditable = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail_uphybrid_activity, R.id.web_view);
        loadUrl(launchUrl); // 加载的Web页面地址
        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnPower = (ImageView) findViewById(R.id.title_right);
        ivBack.setOnClickListener(this);
        btnPower.setOnClickListener(this);
        // Kept for the edit screen's extras, for the lookup in onActivityResult and as the
        // argument of the JavaScript call there.
        mac = getIntent().getStringExtra("mac");
        String einsUrl = getIntent().getStringExtra("einsUrl");
        // An optional second address opens a separate web window on top of this page; the launch
        // page is loaded either way.
        if (!TextUtils.isEmpty(einsUrl)) {
            openWebView(this, einsUrl);
        }

        // The device may be null; later uses guard with a null check or instanceof, which is false
        // for null.
        device = DeviceManager.getInstance().getDeviceByMac(mac);
        // getTypeId also assigns the field itself; it yields null when there is no device or no
        // cloud device.
        typeId = getTypeId();

        // The table must be filled before the lookup below; a null typeId finds no entry in the
        // HashMap and so gets the default config.
        initPowerConfig();
        devicePowerConfig = getDevicePowerConfig(typeId);
        btnPower.setVisibility(devicePowerConfig.hasPower ? View.VISIBLE : View.GONE);

        // Must follow the assignment of devicePowerConfig, which refreshPower reads without a null
        // check.
        refreshPower();

        if (device != null) {
            tvTitle.setText(device.getName());
            device.subscribeDeviceChange(mUpDeviceChangeCallback);
        }

        webView = (WebView) appView.getView();
        //使用自定义的WebViewClient类以便捕获特定url，进行设备的编辑
        webView.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine) appView.getEngine()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //解码url，以避免中文乱码
                try {
                    // The decoded text is used only for the keyword test; the super call still
                    // receives the original encoded url. Malformed percent escapes throw
                    // IllegalArgumentException, which is caught so the load falls through to
                    // default handling.
                    String baseUrl = URLDecoder.decode(url, "UTF-8");
                    //当用户按了编辑按钮时用本地Activity进行编辑
                    if (baseUrl.contains(devEditUrlKeyword)) {
                        gotoEditActivity(baseUrl);
                        // Returning true stops the WebView from loading the edit page itself.
                        return true;
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    // 监听返回按钮，模拟手机回退按键
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back: // 当前页面是最上级的话直接退出
                // The keyboard is hidden before navigating back or finishing.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                closeKeyBoard(imm);
                if (canGoBack()) {
                    goBack();
                } else {
                    finish();
                }
                break;
            case R.id.title_right:
                execPower();
                break;
            default:
                Log.i(TAG, "WEBACTIVITY_SWITCH_DEFAULT");
                break;
        }
    }

    /**
     * 关闭键盘
     */
    private void closeKeyBoard(InputMethodManager imm) {
        // peekDecorView returns null if the window's decor has not been created; a view that is
        // not attached has no window token, so both cases skip the hide call.
        View view = getWindow().peekDecorView();
        if (view != null) {//拿到view后获取其windowToken  然后隐藏软键盘
            if (view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key finishes at once, whereas the title back button first walks the
        // web history.
        finish();
    }

    private void gotoEditActivity(String url) {
        // The "device" query value is wrapped in DevDetailData and sent with the MAC; request code
        // 1 is the one onActivityResult matches.
        Map<?, ?> map = UIUtil.getUrlParam(url);
        String device = (String) map.get("device");
        mDetailData = new DevDetailData(device);
        Intent intent = new Intent();
        intent.setClass(this, DeviceEditInfoActivity.class);
        intent.putExtra("mac", mac);
        intent.putExtra("data", mDetailData);
        intent.putExtra("isEditable", mIsEditable);
        startActivityForResult(intent, 1);
    }


    private void refreshPower() {
        // With hasPower false nothing is touched; the button was already set to GONE in onCreate.
        if (devicePowerConfig.hasPower) {
            // Also caches the state that execPower negates to choose the value to write.
            isPower = isPower();
            btnPower.setSelected(isPower);
            // Example: isPowerOnEnable false and the device is on gives setEnabled(false), so such
            // a button can only be used while the device is off.
            if (!devicePowerConfig.isPowerOnEnable) {//无按钮开关功能，开机就禁止，关机就解禁
                btnPower.setEnabled(!isPower);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (device != null) {
            // The same callback instance that was subscribed is passed, so the matching
            // registration is removed.
            device.unsubscribeDeviceChange(mUpDeviceChangeCallback);
        }
        super.onDestroy();
    }

    /**
     * Maps a device type id to its power-button behaviour; filled by initPowerConfig during
     * onCreate.
     */
    private Map<String, DevicePowerConfig> powerConfigMap = new HashMap<>();

    /**
     * cmdPowerStatus is the attribute read in isPower and cmdPower the attribute written in
     * execPower; in the table they differ only in the last entry.
     */
    class DevicePowerConfig {
        boolean hasPower = true; //是否有开关
        boolean isPowerOnEnable = true; //开机时，开关是否可以用
        String cmdPowerStatus; //开关状态的字段
        String cmdPower;//打开开关的字段

        DevicePowerConfig(boolean hasPower, boolean isPowerOnEnable, String cmdPowerStatus, String cmdPower) {
            this.hasPower = hasPower;
            this.isPowerOnEnable = isPowerOnEnable;
            this.cmdPowerStatus = cmdPowerStatus;
            this.cmdPower = cmdPower;
        }
    }

    /**
     * Entries with hasPower false hide the button; true with false show it but disable it while
     * on; true with true behave like the default returned for unknown ids.
     */
    private void initPowerConfig(){
        powerConfigMap.put("111c908524614084141200000000000000000000000000000000000000000000",new DevicePowerConfig(false,false,"onOffStatus","onOffStatus"));//空调
        powerConfigMap.put("201c80c70c50031c30016338eff60612c017784250f04d6567c64cfd5f14b540",new DevicePowerConfig(false,false,"onOffStatus","onOffStatus"));//空调伴侣
        powerConfigMap.put("201c80c70c50031c1102e4b10d06924de1158d66e6e5b852931d670f6c0b1740",new DevicePowerConfig(false,false,"onOffStatus","onOffStatus"));//空调伴侣
        powerConfigMap.put("2010f0c2107387202805e6d04ea2f142a88685a946339354ec4dc44435bf93c0",new DevicePowerConfig(false,false,"onOffStatus","onOffStatus"));//空调伴侣
        powerConfigMap.put("111c120024000810010200618002594300000000000000000000000000000000",new DevicePowerConfig(false,false,"onOffStatus","onOffStatus"));//伴你睡，独立存在的设备

        powerConfigMap.put("111c12002400081005010021800088420000a400000000000000000000000000",new DevicePowerConfig(true,false,"onOffStatus","onOffStatus"));
        powerConfigMap.put("111c120024000810050100218001130000000400000000000000000000000000",new DevicePowerConfig(true,false,"onOffStatus","onOffStatus"));
        powerConfigMap.put("111c120024000810050100218001134100004400000000000000000000000000",new DevicePowerConfig(true,false,"onOffStatus","onOffStatus"));
        powerConfigMap.put("111c12002400081005010021800088420000e400000000000000000000000000",new DevicePowerConfig(true,false,"onOffStatus","onOffStatus"));
        powerConfigMap.put("111c12002400081005010021800111000000e400000000000000000000000000",new DevicePowerConfig(true,false,"onOffStatus","onOffStatus"));
        powerConfigMap.put("111c120024000810050200218001134600005500000000000000000000000000",new DevicePowerConfig(true,false,"onOffStatus","onOffStatus"));
        powerConfigMap.put("111c12002400081005010021800088410000d500000000000000000000000000",new DevicePowerConfig(true,false,"onOffStatus","onOffStatus"));
        powerConfigMap.put("111c120024000810040100318000994200000001000000000000000000000000",new DevicePowerConfig(true,false,"onOffStatus","onOffStatus"));
        powerConfigMap.put("111c120024000810040100318000994200000000000000000000000000000000",new DevicePowerConfig(true,false,"onOffStatus","onOffStatus"));
        powerConfigMap.put("111c12002400081005010021800080000000e400000000000000000000000000",new DevicePowerConfig(true,false,"onOffStatus","onOffStatus"));
        powerConfigMap.put("201c12002400081005010021800088470000bc00000000000000000000000040",new DevicePowerConfig(true,false,"onOffStatus","onOffStatus"));
        powerConfigMap.put("111c12002400081005010021800080000000fc00000000000000000000000000",new DevicePowerConfig(true,false,"onOffStatus","onOffStatus"));

        powerConfigMap.put("201043cd34d384341e01764fc9144be7f5ac8dce0b95128926ae6269d8f30ac0",new DevicePowerConfig(true,true,"onOffStatus","onOffStatus"));//洗衣机
        powerConfigMap.put("201c10c7141202100a0111508061d5ff857dbe03a6db79cbf4246387b5108840",new DevicePowerConfig(true,true,"OnOffStatus","OnOff"));//烟灶联动
    }

    DevicePowerConfig devicePowerConfig;
    private boolean isPower;
    String typeId;

    /**
     * Prefers the id from the device's type object and falls back to the cloud device's own id
     * when that is empty. The cast throws ClassCastException if the cloud device is not a
     * CloudExtendDevice.
     */
    private String getTypeId() {
        if (device == null) {
            return null;
        }
        CloudExtendDevice cloudExtendDevice = (CloudExtendDevice) device.getCloudDevice();
        if (cloudExtendDevice == null) {
            return null;
        }
        typeId = cloudExtendDevice.getType().getTypeId();
        if (TextUtils.isEmpty(typeId)) {
            typeId = cloudExtendDevice.getTypeId();
        }
        return typeId;
    }

    /**
     * An unknown or null id gets a new default: button shown, usable while on, both attributes
     * "onOffStatus".
     */
    private DevicePowerConfig getDevicePowerConfig(String typeId) {
        DevicePowerConfig config = powerConfigMap.get(typeId);
        if (config == null) {
            return new DevicePowerConfig(true,true,"onOffStatus","onOffStatus");
        }
        return config;

    }

    /**
     * Returns false unless the device is an UpLogicDevice with a non-empty typeId. The oven class
     * answers through its own isPower; other devices are read only when ready, and
     * Boolean.parseBoolean treats only "true", ignoring case, as on, so "1" or a null value gives
     * false.
     */
    private boolean isPower() {
        boolean switchOn = false;

        if(!(device instanceof UpLogicDevice)){
            return switchOn;
        }
        if (TextUtils.isEmpty(typeId)) {
            return switchOn;
        }
        if (device instanceof OvenOBT6008HGU1) {
            return ((OvenOBT6008HGU1) device).isPower();
        }

        UpDeviceAttribute attr = null;

        if (device.isReady()) {
            attr = ((UpLogicDevice) device).getAttrByName(devicePowerConfig.cmdPowerStatus);
        }

        if (attr != null) {
            switchOn = Boolean.parseBoolean(attr.getValue());
        }
        return switchOn;

    }

    private void execPower() {
        // The value written is the negation of the cached isPower, for example cached true writes
        // false.
        boolean expectSwitchOn = true;
        if (isPower) {
            expectSwitchOn = false;
        }

        // Same guards as isPower: only logic devices with a known type id are switched.
        if(!(device instanceof UpLogicDevice)){
            return;
        }
        if (TextUtils.isEmpty(typeId)) {
            return;
        }

        final UpAttribute upAttribute = new UpDeviceAttribute(devicePowerConfig.cmdPower, expectSwitchOn);

        (((UpLogicDevice) device)).setAttr(upAttribute, new UpDeviceCallback<UpAttrAlarmResult>() {
            @Override
            public void invoke(UpAttrAlarmResult result) {
                if (result.isSuccess()) {
                    ((UpLogicDevice) device).operate(new UpOperationCallback<UpAttrAlarmResult>() {
                                @Override
                                public void invoke(UpAttrAlarmResult result) {
                                    if (result.isSuccess()) {
                                        // Only the button's look is flipped here; the cached
                                        // isPower stays as it was until the next refreshPower.
                                        btnPower.setSelected(!isPower);
                                    }
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * A change replaces the held device with the instance passed in and rereads the power state;
     * alarms are ignored.
     */
    UpDeviceChangeCallback mUpDeviceChangeCallback = new UpDeviceChangeCallback() {
        @Override
        public void onDeviceChange(UpLegacyDevice upDevice) {
            device = upDevice;
            refreshPower();
        }

        @Override
        public void onDeviceAlarm(UpLegacyDevice upDevice) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 1, the edit screen, is handled; every result still
        // reaches the superclass below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // JavaScript is enabled before the call, which passes the MAC in single
                    // quotes.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.loadUrl("javascript:updateDeviceDetail('" + mac + "')");
                    // Looked up again so the title shows the name as edited.
                    device = DeviceManager.getInstance().getDeviceByMac(mac);
                    if (device != null) {
                        tvTitle.setText(device.getName());
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openWebView(Context context, String url) {
        // The address is wrapped in a WebParam with URL type 0 and handed to UIUtil.openWebWindow
        // with false as the last argument.
        WebParam webParam = new WebParam();
        webParam.setUrl(url);
        webParam.setUrlType(0);
        UIUtil.openWebWindow(context, webParam, false);
    }

    //判断软键盘是否显示：屏幕高度减去可见区域底部和虚拟按键高度后是否仍有差值
    private boolean isSoftShowing() {
        int screenHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Example: decor height 1920, visible bottom 1800 and a 120-pixel button bar give 0, so
        // false; a keyboard pushing the bottom to 1000 leaves 800, so true.
        return screenHeight - rect.bottom - getSoftButtonsBarHeight() != 0;
    }

    //虚拟按键的高度
    @TargetApi(17)
    private int getSoftButtonsBarHeight() {
        // getMetrics reports the height without the system button bar and getRealMetrics the full
        // height, for example 1920 and 2040 give 120; getRealMetrics needs API 17.
        DisplayMetrics metrics = new DisplayMetrics();
        //获取当前屏幕的可用高度
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }
}
