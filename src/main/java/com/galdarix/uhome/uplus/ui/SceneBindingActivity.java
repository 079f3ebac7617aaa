/*
 * Lets the user choose which home devices serve as a scene recipe's trigger and action, then
 * configures and activates that recipe. onCreate reads the shared current recipe from UIUtil,
 * closes at once if there is none, and requests the device list with this activity as the result
 * handler. onSuccess sorts the devices into trigger and action candidates by type identifier. If
 * either side has no candidate, a manager is shown device types to bind; otherwise a selection
 * list appears for each side with more than one candidate, and sceneBindingMode records which
 * lists are showing. Tapping done turns the selections into two MACs, and activateRecipeJson
 * configures and then activates the recipe, returning RESULT_OK, or shows a toast and closes on
 * any failure.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.adapter.DeviceSelectListAdapter;
import com.galdarix.uhome.uplus.adapter.UnBindingDeviceListAdapter;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.data.UplusDeviceListResult;
import com.galdarix.uhome.uplus.data.UplusRecipeActiveResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;
import com.galdarix.uhome.uplus.util.UIUtil;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.ArrayList;
import java.util.List;

public class SceneBindingActivity extends Activity implements View.OnClickListener, ResultHandler,
        DialogInterface.OnCancelListener {
    private static final String TAG = "SceneBindingActivity";
    private Context mContext;
    private UplusApplication app;
    private MProgressDialog mProgressDialog;

    /**
     * Filled only by onSuccess, in device-list order, so an index from the trigger or action
     * adapter maps straight to an entry here.
     */
    private List<Device> listTrigger = new ArrayList<Device>();
    private List<Device> listAction = new ArrayList<Device>();
    private String triggerDeviceType;
    private String actionDeviceType;

    private HomeManager homeManager;
    private String triggerMac;
    private String actionMac;
    private String recipeName;
    /**
     * Stays 0 when each side has exactly one candidate, or when onSuccess took the missing-device
     * branch, because only the else branch of onSuccess assigns it.
     */
    private int sceneBindingMode = 0;
    private List<Device> deviceList;
    private RecipeJson currentRecipeJson;

    //sceneBindingMode：
    //0.无需选择
    //1.只能编辑trigger(>1)
    //2.只能编辑action(>1)
    //3.两个mac都需要选择

    private ImageView imgBack;
    private TextView txtTitle;
    private TextView txtDone;
    private ViewGroup layoutUnbindingDevices;
    private ViewGroup layoutTriggerDevices;
    private ViewGroup layoutActionDevices;

    private ListView listUnBindingDevice;
    private ListView listTriggerDevice;
    private ListView listActionDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        // The application object is reached through the framework application's
        // getApplicationLike; this activity is registered here and removed again in onDestroy.
        this.app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);
        setContentView(R.layout.scene_binding_activity);
        mProgressDialog = new MProgressDialog(mContext);
        // Cancelling the progress dialog runs onCancel, which cancels the HTTP requests passed
        // this activity.
        mProgressDialog.setOnCancelListener(this);

        imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        txtTitle = (TextView) findViewById(R.id.title_msg);
        txtDone = (TextView) findViewById(R.id.nav_text_done);
        layoutUnbindingDevices = (ViewGroup) findViewById(R.id.layout_unbinding_devices);
        layoutTriggerDevices = (ViewGroup) findViewById(R.id.layout_trigger_devices);
        layoutActionDevices = (ViewGroup) findViewById(R.id.layout_action_devices);
        listUnBindingDevice = (ListView) findViewById(R.id.list_unbinding_device);
        listTriggerDevice = (ListView) findViewById(R.id.list_trigger_device);
        listActionDevice = (ListView) findViewById(R.id.list_action_device);

        imgBack.setOnClickListener(this);
        txtDone.setOnClickListener(this);
        this.getIntent();

        // The recipe is shared through UIUtil; without one there is nothing to bind, so the method
        // returns before setTitle and the device request, which both read recipe fields.
        currentRecipeJson = UIUtil.getCurrentRecipeJson();
        if(currentRecipeJson!=null){
            triggerDeviceType = currentRecipeJson.getTriggerDeviceType();
            actionDeviceType = currentRecipeJson.getActionDeviceType();
            triggerMac = currentRecipeJson.getTriggerMac();
            actionMac = currentRecipeJson.getActionMac();
            recipeName = currentRecipeJson.getRecipeName();
        }else{
            finish();
            return;
        }
        setTitle();

        homeManager = new HomeManager(this);
        // The reply arrives in this class's onSuccess or onFailure.
        homeManager.getDeviceList(this);
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
        app.removeActivity(this);
    }

    private void setTitle() {
        // The recipe name is formatted into the scene_main_title string resource.
        String title = String.format(
                getString(R.string.scene_main_title), recipeName);
        txtTitle.setText(title);
    }

    /**
     * Configure and activate are chained, so activate is sent only after configure succeeds with
     * the chosen MACs; a failure at either step goes to startSceneFail.
     */
    private void activateRecipeJson(String triggerMac, String actionMac) {
        mProgressDialog.show(R.string.activating_scene, true);
        currentRecipeJson.configure(this, triggerMac, actionMac,
                new ResultHandler<UplusResult>() {
                    @Override
                    public void onSuccess(UplusResult response) {
                        Log.d(TAG, "czf recipeJson" + " configure onSuccess");
                        currentRecipeJson.activate(SceneBindingActivity.this, true,
                                new ResultHandler<UplusRecipeActiveResult>() {

                                    @Override
                                    public void onSuccess(UplusRecipeActiveResult response) {
                                        Log.d(TAG, "czf recipeJson" + " activate onSuccess");
                                        Log.d(TAG, "czf currentRecipeJson.isActive()=" + currentRecipeJson.isActive());
                                        // Writes the activated recipe back to the shared slot, so
                                        // later reads of UIUtil.getCurrentRecipeJson see its new
                                        // state.
                                        UIUtil.setCurrentRecipeJson(currentRecipeJson);
                                        mProgressDialog.dismiss();
                                        Intent it = new Intent();
                                        setResult(Activity.RESULT_OK, it);
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(HDError error, UplusRecipeActiveResult response) {
                                        Log.d(TAG, "czf recipeJson" + " activate onFailure");
                                        Log.e(TAG, error.toString());
                                        startSceneFail();
                                    }
                                });
                    }

                    @Override
                    public void onFailure(HDError error, UplusResult response) {
                        Log.d(TAG, "czf recipeJson" + " configure onFailure");
                        Log.e(TAG, error.toString());
                        startSceneFail();
                    }
                });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.nav_icon_back:
                finish();
                break;
            case R.id.nav_text_done: {
                Log.d(TAG, "czf onClick nav_text_done begin");
                // Both indexes start at 0, so a side with a single candidate and no list uses
                // position 0; only sides with a selection list read the adapter position, and a
                // negative position means nothing is selected.
                int triggerIndex = 0;
                int actionIndex = 0;
                if (sceneBindingMode == 1) {
                    triggerIndex = ((DeviceSelectListAdapter) listTriggerDevice
                            .getAdapter()).getCurrentPosition();
                } else if (sceneBindingMode == 2) {
                    actionIndex = ((DeviceSelectListAdapter) listActionDevice
                            .getAdapter()).getCurrentPosition();
                } else if (sceneBindingMode == 3) {
                    triggerIndex = ((DeviceSelectListAdapter) listTriggerDevice
                            .getAdapter()).getCurrentPosition();
                    actionIndex = ((DeviceSelectListAdapter) listActionDevice
                            .getAdapter()).getCurrentPosition();
                }
                // Example: in mode 3 with neither list ticked, both indexes are negative, so the
                // combined warning shows and break leaves the switch without activating anything.
                if (triggerIndex < 0 && actionIndex < 0) {
                    new MToast(this,
                            R.string.select_trigger_action_device_warning);
                    break;
                } else if (triggerIndex < 0) {
                    new MToast(this, R.string.select_trigger_device);
                    break;
                } else if (actionIndex < 0) {
                    new MToast(this, R.string.select_action_device);
                    break;
                }
                // In mode 1 the action side must hold exactly one device, because onSuccess sets
                // mode 1 only when actionCount is not 0 and not above 1, so get(0) is valid; mode
                // 2 mirrors this for the trigger side.
                String triggerMac = "";
                String actionMac = "";
                if (sceneBindingMode == 1) {
                    triggerMac = listTrigger.get(triggerIndex).getMac();
                    actionMac = listAction.get(0).getMac();
                } else if (sceneBindingMode == 2) {
                    actionMac = listAction.get(actionIndex).getMac();
                    triggerMac = listTrigger.get(0).getMac();
                } else if (sceneBindingMode == 3) {
                    triggerMac = listTrigger.get(triggerIndex).getMac();
                    actionMac = listAction.get(actionIndex).getMac();
                } else if (listTrigger.size() == 1 && listAction.size() == 1) {
                    triggerMac = listTrigger.get(0).getMac();
                    actionMac = listAction.get(0).getMac();
                }

                Log.d(TAG, "czf triggerMac=" + triggerMac + ",actionMac="
                        + actionMac);
                activateRecipeJson(triggerMac, actionMac);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(UplusResult response) {
        Log.d(TAG, "czf onSuccess begin");
        // The device-list request is the only one started with this activity as handler, so the
        // response is cast to the device-list result.
        UplusDeviceListResult result = (UplusDeviceListResult) response;
        deviceList = result.getDevices();
        if (deviceList != null) {
            int size = deviceList.size();

            for (int i = 0; i < size; i++) {
                Device device = deviceList.get(i);
                // Each recipe type string is mapped through UIUtil.getDeviceTypeID and compared
                // case-insensitively; when both recipe types map to the same identifier, one
                // device lands in both lists.
                String identifier = device.getType().getTypeIdentifier();
                if (UIUtil.getDeviceTypeID(triggerDeviceType)
                        .equalsIgnoreCase(identifier)) {
                    listTrigger.add(device);
                }
                if (UIUtil.getDeviceTypeID(actionDeviceType)
                        .equalsIgnoreCase(identifier)) {
                    listAction.add(device);
                }
            }
        }

        KeyValuePair kvp = null;
        List<KeyValuePair> list = new ArrayList<KeyValuePair>();
        int triggerCount = listTrigger.size();
        int actionCount = listAction.size();
        // With no candidate on one side, no pair can be chosen, so the add-device list is built
        // instead of selection lists, and only for a manager; other users see no list, and the
        // done button is not made visible.
        if ((triggerCount == 0) || (actionCount == 0)) {
            User user = UserManager.getInstance(this).getCurrentUser();
            if (user.isManager()) {
                //将没有的设备显示可以添加的列表。
                if (triggerCount == 0) {
                    // The list holds one entry for each missing side, so it has one or two
                    // entries.
                    kvp = UIUtil.getKeyValuePair(this, triggerDeviceType);
                    list.add(kvp);
                }
                if (actionCount == 0) {
                    kvp = UIUtil.getKeyValuePair(this, actionDeviceType);
                    list.add(kvp);
                }
                UnBindingDeviceListAdapter adapter = new UnBindingDeviceListAdapter(
                        this, list);
                listUnBindingDevice.setAdapter(adapter);
                // Tapping a missing type opens BindingActivity with that entry's key as
                // device_identifier and binding mode 1.
                listUnBindingDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        if (view != null) {
                            UnBindingDeviceListAdapter.ViewHolder holder = (UnBindingDeviceListAdapter.ViewHolder) view
                                    .getTag();
                            KeyValuePair kvp = holder.getKeyValuePair();
                            Intent it = new Intent(SceneBindingActivity.this,
                                    BindingActivity.class);
                            it.putExtra("device_identifier", kvp.getKey());
                            it.putExtra("intent_binding_mode", 1);
                            startActivity(it);
                        }
                    }
                });
                layoutUnbindingDevices.setVisibility(View.VISIBLE);
            }
        } else {

            // A selection list appears only for a side with more than one candidate; a single
            // candidate is used without asking.
            if (triggerCount > 1) {
                final DeviceSelectListAdapter deviceTriggerAdapter = new DeviceSelectListAdapter(
                        this, listTrigger);
                listTriggerDevice.setAdapter(deviceTriggerAdapter);
                listTriggerDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        deviceTriggerAdapter.togglePosition(position);
                    }
                });
                layoutTriggerDevices.setVisibility(View.VISIBLE);
                // Preselects the device whose MAC matches the recipe's stored trigger MAC,
                // compared case-insensitively; togglePosition runs for each match.
                if (!TextUtils.isEmpty(triggerMac)) {
                    for (int i = 0; i < triggerCount; i++) {
                        Device dev = listTrigger.get(i);
                        if (triggerMac.equalsIgnoreCase(dev.getMac())) {
                            deviceTriggerAdapter.togglePosition(i);
                        }
                    }
                }
            }
            if (actionCount > 1) {
                final DeviceSelectListAdapter deviceActionAdapter = new DeviceSelectListAdapter(
                        this, listAction);
                listActionDevice.setAdapter(deviceActionAdapter);
                listActionDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        deviceActionAdapter.togglePosition(position);
                    }
                });
                layoutActionDevices.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(actionMac)) {
                    for (int i = 0; i < actionCount; i++) {
                        Device dev = listAction.get(i);
                        if (actionMac.equalsIgnoreCase(dev.getMac())) {
                            deviceActionAdapter.togglePosition(i);
                        }
                    }
                }
            }
            txtDone.setVisibility(View.VISIBLE);
            // Example: three trigger devices and one action device give mode 1; one of each leaves
            // mode 0, and onClick then uses both first entries.
            if (triggerCount > 1 && actionCount > 1) {
                sceneBindingMode = 3;
            } else if (triggerCount > 1) {
                sceneBindingMode = 1;
            } else if (actionCount > 1) {
                sceneBindingMode = 2;
            }
        }
    }

    @Override
    public void onFailure(HDError error, UplusResult response) {
        Log.d(TAG, "czf onFailure begin");
        Log.e(TAG, error.toString());

    }

    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED instead of the
     * RESULT_OK sent on success.
     */
    private void startSceneFail() {
        mProgressDialog.dismiss();
        new MToast(this, R.string.scene_start_fail);
        finish();
    }

    /**
     * Cancels the outstanding device-list, configure or activate call whose progress dialog was
     * dismissed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        HttpRequestManager.cancelRequest(this);
    }

}
