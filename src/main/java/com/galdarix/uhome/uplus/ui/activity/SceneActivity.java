/*
 * Shows the signed-in user's smart scenes as a list of switches and turns each scene's recipe on
 * or off from those switches. Each resume refreshes the user's device list; on success it keeps
 * the usable devices in deviceList and then rebuilds the scene rows from the network. A switch
 * click logs an analytics event for the scene and calls sceneAction. That call either configures
 * and activates the recipe with the one matching trigger and action device, or opens
 * SceneBindingActivity so the user can pick devices. currentRecipeJson and currentChbScene hold
 * the scene being changed, so failure callbacks and the binding screen can reach it. A broadcast
 * receiver and a device-list listener keep the scenes and deviceList current while the screen is
 * alive.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;
import com.galdarix.uhome.uplus.business.device.DeviceListChangeListener;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.ifttt.SmartSceneHelper;
import com.galdarix.uhome.uplus.business.userinfo.LoginManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.data.DeviceListResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusRecipeActiveResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.List;

public class SceneActivity extends Activity implements DialogInterface.OnCancelListener {
    private static final String TAG = SceneActivity.class.getSimpleName();

    private Context mContext;
    private NetManager nm;

    private MProgressDialog mProgressDialog;
    private LayoutInflater mLayoutInflater;

    private LinearLayout mLlSmartScene;
    /**
     * Usable devices of the current user; replaced by each successful refresh and by home device
     * list changes, and null until the first one arrives.
     */
    private List<UpLegacyDevice> deviceList;
    /**
     * Switch of the scene last acted on; failure callbacks put it back to the recipe's real active
     * state.
     */
    private CheckBox currentChbScene;
    private RecipeJson currentRecipeJson;
    /**
     * True when the next resume should show the blocking progress dialog. It starts true, is
     * cleared after each resume, and is set again when the application flags that device info was
     * reset.
     */
    private boolean isFirstEntry = true;

    /**
     * Set only between onResume and onPause, so broadcasts rebuild the scene list only while the
     * screen is in front.
     */
    private boolean isResume;
    private UplusApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Gets the application-level object through the wrapper application that the application
        // context is cast to; onResume reads and clears its isResetDeviceInfo flag.
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        setContentView(R.layout.scene_activity);
        ImageView imgBack = (ImageView) findViewById(R.id.back_iocn);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SceneActivity.this.finish();

            }
        });
        mProgressDialog = new MProgressDialog(mContext);
        // Cancelling the progress dialog calls onCancel, which cancels the HTTP requests tagged
        // with this activity.
        mProgressDialog.setOnCancelListener(this);
        mLayoutInflater = LayoutInflater.from(this);
        mLlSmartScene = (LinearLayout) findViewById(R.id.layout_smart_scene);
        nm = NetManager.getInstance(this);
        // A network state of 0 is treated as no network here and in sceneAction; the screen still
        // loads, and this only warns the user.
        if (nm.getNetworkState() == 0) {
            new MToast(mContext, R.string.network_none);
        }

        // The receiver is registered for the three change actions here and unregistered in
        // onDestroy, so it lives for the whole activity, not just while resumed.
        IntentFilter intentFilter = new IntentFilter("com.galdarix.uhome.uplus.manager_changed");
        intentFilter.addAction("com.galdarix.uhome.uplus.member_list_changed");
        intentFilter.addAction("com.galdarix.uhome.uplus.home_changed");
        registerReceiver(mChangedListener, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A device-info reset forces the progress dialog back on for this resume, as on first
        // entry; the flag is cleared so it acts only once.
        if (app.isResetDeviceInfo) {
            isFirstEntry = true;
            app.isResetDeviceInfo = false;
        }

        // The listener is registered on resume and removed in onPause, so deviceList gets
        // home-list changes only while the screen is in front; a null device manager skips
        // registration.
        DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        if (deviceManager != null) {
            deviceManager.registerDeviceListChangeListener(mDeviceListChangeListener);
        }

        // Only the first resume, or one after a reset, shows the dialog; later resumes refresh
        // quietly with the same call.
        refreshDeviceList(isFirstEntry);
        isFirstEntry = false;
        isResume = true;
    }

    @Override
    protected void onPause() {

        DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        if (deviceManager != null) {
            deviceManager.unregisterDeviceListChangeListener(mDeviceListChangeListener);
        }
        isResume = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mChangedListener != null) {
            unregisterReceiver(mChangedListener);
        }
        super.onDestroy();
    }

    /**
     * 刷新或设置智能场景
     */
    private void setSmartScene() {
        if (UserUtil.currentUserIs360USer(mContext)) {
            mLlSmartScene.removeAllViews();
            mLlSmartScene.setBackgroundResource(R.drawable.sence_robot);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } else {
            mLlSmartScene.removeAllViews();
            // 通过网络获取
            SmartSceneHelper.getInstance(this).refreshSmartScene(new SmartSceneHelper.OnRefreshSmartScene() {
                @Override
                public void onSuccess(List<SmartSceneHelper.SmartScene> data) {
                    // Rows are cleared again in the callback because the list may have changed
                    // between the request and the reply; an empty or null list shows the
                    // placeholder background instead.
                    mLlSmartScene.removeAllViews();
                    if (data != null && data.size() > 0) {
                        mLlSmartScene.setBackgroundDrawable(null);
                        addSceneView(data, true, false);
                    } else {
                        mLlSmartScene.setBackgroundResource(R.drawable.sence_robot);
                    }

                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    new MToast(mContext, R.string.scene_get_info_fail);
                    // On failure the list is left empty on a white background, not the
                    // placeholder, and a toast tells the user the scene info could not be loaded.
                    mLlSmartScene.removeAllViews();
                    mLlSmartScene.setBackgroundResource(R.color.white);
                }
            });
        }
    }

    /**
     * 添加智能场景的列表的View
     *
     * @param enabled true 能设置场景，false不能设置
     */
    private synchronized void addSceneView(List<SmartSceneHelper.SmartScene> data, boolean enabled,
                                           boolean keepTextValue) {
        // Builds one row per scene and appends it below the existing rows; callers clear
        // mLlSmartScene first. keepTextValue picks the row layout. enabled decides both whether
        // the switch is enabled and whether it gets mSmartSceneListener. Each switch carries its
        // SmartScene as its tag, which the listener reads back.
        mLlSmartScene.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        for (int i = 0; i < data.size(); i++) {
            View v;
            if (keepTextValue) {
                v = mLayoutInflater.inflate(R.layout.smart_scene_keep_value_list_item,
                        null);
            } else {
                v = mLayoutInflater.inflate(R.layout.smart_scene_list_item, null);
            }
            TextView title = (TextView) v.findViewById(R.id.tv_title);
            CheckBox cbSwitch = (CheckBox) v.findViewById(R.id.cb_switch);
            title.setText(data.get(i).name);
            cbSwitch.setChecked(data.get(i).isChecked);
            if (enabled) {
                cbSwitch.setOnClickListener(mSmartSceneListener);
            }
            cbSwitch.setTag(data.get(i));
            cbSwitch.setEnabled(enabled);
            mLlSmartScene.addView(v);
        }
    }

    /**
     * The recipe is handed over through UIUtil, not the intent, so currentRecipeJson must be set
     * first, as sceneAction does. Request code 3002 marks the result from the binding screen.
     */
    private void startSceneBindingActivity() {
        UIUtil.setCurrentRecipeJson(currentRecipeJson);
        Intent intent = new Intent(mContext, SceneBindingActivity.class);
        startActivityForResult(intent, 3002);

    }

    /**
     * Runs two steps in order: configure the recipe with the trigger and action device MACs, then,
     * only if that works, activate it. A failure at either step dismisses the dialog, shows a
     * start-failed toast and sets currentChbScene back to the recipe's isActive state. That undoes
     * the optimistic check made by the user's click.
     */
    private void activateRecipeJson(String triggerMac, String actionMac) {

        final MProgressDialog mSceneChangeDialog = new MProgressDialog(mContext, false);
        mSceneChangeDialog.show(R.string.activating_scene);
        currentRecipeJson.configure(mContext, triggerMac, actionMac,
                new ResultHandler<UplusResult>() {

                    @Override
                    public void onSuccess(UplusResult e) {
                        Log.d(TAG, "czf recipeJson configure onSuccess");
                        Log.d(TAG, "" + this);
                        currentRecipeJson.activate(mContext, true,
                                new ResultHandler<UplusRecipeActiveResult>() {

                                    @Override
                                    public void onSuccess(UplusRecipeActiveResult e) {
                                        Log.d(TAG, "czf recipeJson activate onSuccess");
                                        Log.d(TAG, "" + this);
                                        mSceneChangeDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(HDError error,
                                                          UplusRecipeActiveResult e) {
                                        Log.d(TAG, "czf recipeJson activate onFailure");
                                        Log.e(TAG, error.toString());
                                        mSceneChangeDialog.dismiss();
                                        new MToast(mContext, R.string.scene_start_fail);
                                        initSceneSelect(currentRecipeJson, currentChbScene);
                                    }
                                });
                    }

                    @Override
                    public void onFailure(HDError error, UplusResult e) {
                        Log.d(TAG, "czf recipeJson configure onFailure");
                        Log.e(TAG, error.toString());
                        mSceneChangeDialog.dismiss();
                        new MToast(mContext, R.string.scene_start_fail);
                        initSceneSelect(currentRecipeJson, currentChbScene);
                    }
                });
    }

    /**
     * 初始化智能场景的选择项
     */
    private void initSceneSelect(RecipeJson recipeJson, CheckBox chb) {
        // A null recipe leaves the switch as the user set it; otherwise the switch shows
        // recipeJson.isActive(), which is how every failure path undoes a toggle.
        if (recipeJson != null) {

            boolean isActive = recipeJson.isActive();
            Log.d(TAG, "czf initSceneSelect isActive=" + isActive);
            chb.setChecked(isActive);
        }
    }

    /**
     * 智能场景的钩子函数
     */
    private View.OnClickListener mSmartSceneListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the SmartScene set in addSceneView. Only scenes whose sceneId equals one
            // of the three fixed ids get an event and an action. A click on any other scene, or on
            // a switch with no tag, changes nothing but the switch's own checked state.
            SmartSceneHelper.SmartScene smartScene = (SmartSceneHelper.SmartScene) v.getTag();
            if (smartScene != null) {
                String id = smartScene.sceneId;
                if (id.equals("39b1bfd664c54a72a0f4164374304033")) {
                    System.out.println("IFTTT_POOR_AIR_PURIFY_AIR");
                    Analytics.onEvent(SceneActivity.this, "1004008000");
                    sceneAction(smartScene.recipeJson, (CheckBox) v);

                } else if (id.equals("3d0848bfed9b4b5e8d7dee68bad00c5c")) {
                    System.out.println("IFTTT_HIGH_TEMP_OPEN_AIRCONDITION");
                    Analytics.onEvent(SceneActivity.this, "1004007000");
                    sceneAction(smartScene.recipeJson, (CheckBox) v);

                } else if (id.equals("54e585faee5e4da5a7517cf06fa16f52")) {
                    System.out.println("IFTTT_HIGH_HUMIDITY_OPEN_AIRMAGIC");
                    Analytics.onEvent(SceneActivity.this, "1004009000");
                    sceneAction(smartScene.recipeJson, (CheckBox) v);

                }
            }
        }

    };

    /**
     * 场景的触发事件
     */
    private void sceneAction(RecipeJson recipeJson, final CheckBox chb) {

        // By the time the click reaches here the CheckBox has already flipped, so chb.isChecked()
        // is the state the user asked for. With no network the switch is reset from the recipe and
        // nothing is sent.
        if (recipeJson != null) {
            if (nm.getNetworkState() == 0) {
                new MToast(mContext, R.string.network_none);
                initSceneSelect(recipeJson, chb);
            } else {
                currentChbScene = chb;
                currentRecipeJson = recipeJson;

                if (chb.isChecked()) {
                    // 打开场景

                    int triggerIndex = 0;
                    int triggerCount = 0;
                    int actionIndex = 0;
                    int actionCount = 0;

                    String triggerDeviceType = currentRecipeJson.getTriggerDeviceType();
                    String actionDeviceType = currentRecipeJson.getActionDeviceType();
                    currentRecipeJson.getTriggerMac();
                    currentRecipeJson.getActionMac();
                    Log.d(TAG, "czf sceneAction currentRecipeJson=" + currentRecipeJson);

                    // Counts devices matching the trigger and the action type and remembers the
                    // index of the last match of each. A trigger match needs the device type id to
                    // equal the mapped trigger type id, ignoring case. An action match only needs
                    // the mapped action type id to contain the device type id. Example: devices
                    // [A, B, C] where only A matches the trigger and only C the action give
                    // triggerCount 1 at index 0 and actionCount 1 at index 2.
                    if (deviceList != null) {
                        int size = deviceList.size();
                        Log.d(TAG, "czf sceneAction deviceList.size()=" + size);
                        for (int i = 0; i < size; i++) {
                            UpLegacyDevice device = deviceList.get(i);
                            String deviceType = device.getTypeId();
                            String deviceMac = device.getCloudDevice().getMac();
                            Log.d(TAG, "czf sceneAction device.getMac()=" + deviceMac);
                            if (UIUtil.getDeviceTypeID(triggerDeviceType).equalsIgnoreCase(deviceType)) {
                                triggerIndex = i;
                                triggerCount = triggerCount + 1;
                            }
                            if (UIUtil.getDeviceTypeID(actionDeviceType).contains(deviceType)) {
                                actionIndex = i;
                                actionCount = actionCount + 1;
                            }
                        }
                    } else {
                        Log.d(TAG, "czf sceneAction deviceList==null");
                    }

                    // With no trigger or action device, a non-manager is stopped with a toast and
                    // the switch is reset. A manager falls through and, since the counts are not
                    // both 1, is sent to the binding screen.
                    if (triggerCount == 0 || actionCount == 0) {
                        if (!UserManager.getInstance(this).getCurrentUser().isManager()) { // 用户非管理员
                            Log.d(TAG, "czf scene device null");
                            new MToast(mContext, R.string.scene_device_null);
                            initSceneSelect(currentRecipeJson, currentChbScene);
                            return;
                        }
                    }
                    // Exactly one device on each side means no choice is needed, so the recipe is
                    // configured with those two MACs; in the example above A's and C's MACs are
                    // used. Any count above one, or a manager with zero, goes to
                    // SceneBindingActivity instead. deviceList is non-null here because the counts
                    // only grow inside the loop.
                    if (triggerCount == 1 && actionCount == 1) { // 判断触发或动作中有匹配多个设备类型时，走流程跳转到SceneBindingActivity
                        Log.d(TAG, "czf scene to configure and activate");
                        activateRecipeJson(deviceList.get(triggerIndex).getCloudDevice().getMac(), deviceList.get(actionIndex)
                                .getCloudDevice().getMac());
                        return;
                    }
                    Log.d(TAG, "czf scene to startSceneBindingActivity");
                    startSceneBindingActivity();

                } else {
                    // Turning off calls the server only if the recipe is currently active;
                    // otherwise unchecking just changes the switch. On failure the switch is reset
                    // to the recipe's active state.
                    if (currentRecipeJson.isActive()) {
                        // 关闭场景
                        final MProgressDialog mSceneChangeDialog = new MProgressDialog(
                                mContext, false);
                        mSceneChangeDialog.show(R.string.inactivate_scene);
                        currentRecipeJson.activate(this, false,
                                new ResultHandler<UplusRecipeActiveResult>() {
                                    @Override
                                    public void onSuccess(UplusRecipeActiveResult e) {
                                        Log.d(TAG, "czf close recipeJson onSuccess");
                                        mSceneChangeDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(HDError error,
                                                          UplusRecipeActiveResult e) {
                                        Log.d(TAG, "czf close recipeJson onFailure");
                                        Log.e(TAG, error.toString());
                                        mSceneChangeDialog.dismiss();
                                        new MToast(mContext, R.string.scene_stop_fail);
                                        initSceneSelect(currentRecipeJson, chb);
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * 刷新设备列表
     */
    private void refreshDeviceList(boolean isShowDialog) {
        // The dialog is shown here only for the first or reset resume, but it is dismissed by
        // setSmartScene on success or below on a final error, whichever dialog path ran.
        if (isShowDialog) {
            mProgressDialog.show(R.string.geting_device_and_scene, false);
        }

        DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        if (deviceManager != null) {
            deviceManager.refreshDeviceList(mContext, false, new UplusResultCallback<DeviceListResult>() {
                @Override
                public void onResult(DeviceListResult result) {
                    // The callback may fire more than once: results still loading and not
                    // successful are ignored, a success builds the scene list, and only a finished
                    // failure dismisses the dialog, with no toast.
                    if (result != null && UpDeviceError.SUCCESS == result.getError()) {
                        Log.d(TAG, "refreshDevices onSuccess");
                        // The "currentUserIs360User" preference, false by default, decides whether
                        // getAsignAadpter runs before the device list is stored.
                        boolean is360Userser = PreferencesUtils.getBoolean(mContext,
                                "currentUserIs360User", false);
                        if (is360Userser) {
                            getAsignAadpter();
                        }
                        DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
                        // deviceList is replaced with only the usable devices from the result
                        // before setSmartScene runs, so scene clicks match against the fresh list.
                        deviceList = deviceManager.getUsableDeviceList(result.getDeviceList());
                        setSmartScene();

                    } else if (result != null && !result.isLoading()) {
                        Log.e(TAG, "refreshDevices error " + result.getError());
                        mProgressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Any exception from LoginManager.getAsignAadpter is logged and swallowed, so the device
     * refresh continues to setSmartScene.
     */
    private void getAsignAadpter() {
        try {
            LoginManager.getInstance().getAsignAadpter(mContext);
        } catch (Exception err) {
            Log.i(TAG, "getAsignAdpter error:" + err);
        }
    }

    private ChangedListener mChangedListener = new ChangedListener();

    private class ChangedListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);

            String action = intent.getAction();
            Log.d(TAG, "onReceive action=" + action);

            // All three registered actions get the same treatment; a null or other action is
            // ignored. When the activity is not resumed the broadcast is dropped, and the next
            // onResume refreshes anyway.
            if (action != null) {
                if (action.equals("com.galdarix.uhome.uplus.member_list_changed")
                        || action.equals("com.galdarix.uhome.uplus.manager_changed")
                        || action.equals("com.galdarix.uhome.uplus.home_changed")) {
                    if (isResume) {
                        setSmartScene();
                        Log.d(TAG, "receive ChangedListener setSmartScene");
                    }

                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called when the user cancels mProgressDialog; it cancels requests tagged with this
        // activity. Callbacks of requests already done still run.
        HttpRequestManager.cancelRequest(this);

    }

    /**
     * Only home device list changes are acted on: the list is filtered to usable devices and
     * replaces deviceList without rebuilding the scene rows. Online and actual list changes are
     * ignored.
     */
    private DeviceListChangeListener mDeviceListChangeListener = new DeviceListChangeListener() {
        @Override
        public void onHomeDeviceListChange(List<UpLegacyDevice> deviceList) {
            Log.i(TAG, "Controller DeviceListChange");
            DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
            SceneActivity.this.deviceList = deviceManager.getUsableDeviceList(deviceList);
        }

        @Override
        public void onDeviceOnlineChange(List<UpLegacyDevice> deviceList) {
        }

        @Override
        public void onActualDeviceListChange(List<UpLegacyDevice> deviceList) {
        }
    };
}
