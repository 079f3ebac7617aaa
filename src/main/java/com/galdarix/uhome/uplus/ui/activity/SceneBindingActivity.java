/*
 * Lets the user choose which trigger device and which action device a scene recipe uses, then
 * configures and activates that recipe. onCreate reads the current recipe from UIUtil and asks the
 * DeviceManager to refresh the device list. OnDeviceListCallback sorts usable devices into trigger
 * and action candidates, shows a selection list only for a side with more than one candidate, and
 * records which lists exist in sceneBindingMode. The done button reads the selected rows according
 * to that mode, resolves the two MACs and runs configure followed by activate. If either side has
 * no candidate, managers instead see the missing device types, and tapping one opens
 * BindingActivity.
 */
package com.galdarix.uhome.uplus.ui.activity;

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

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DeviceListResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.data.UplusRecipeActiveResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusResultCallback;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.adapter.DeviceSelectListAdapter;
import com.galdarix.uhome.uplus.ui.adapter.UnBindingDeviceListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

public class SceneBindingActivity extends Activity implements View.OnClickListener,DialogInterface.OnCancelListener {
	private static final String TAG="SceneBindingActivity";
	private Context mContext;
	private ImageView imgBack;
	private TextView txtTitle;
	private TextView txtDone;
	private ViewGroup layoutActionDevices;
	private ViewGroup layoutTriggerDevices;
	private ViewGroup layoutUnbindingDevices;
	private ListView listActionDevice;
	private ListView listTriggerDevice;
	private ListView listUnBindingDevice;	
	private MProgressDialog mProgressDialog;
	private OnDeviceListCallback deviceListCallBack;
	private HomeManager homeManager;
	/**
	 * Filled only by the device-list callback. onClick indexes these lists with adapter positions,
	 * so their order must match the adapters built from them.
	 */
	private List<UpLegacyDevice> listTrigger=new ArrayList<UpLegacyDevice>();
	private List<UpLegacyDevice> listAction=new ArrayList<UpLegacyDevice>();
	private String triggerDeviceType;
	private String actionDeviceType;
	/**
	 * MACs already stored in the recipe, used to preselect matching rows. In onClick they are
	 * shadowed by locals holding the new choice.
	 */
	private String triggerMac;
	private String actionMac;
	private String recipeName;
	private RecipeJson currentRecipeJson;
	/**
	 * 0 means no selection list is shown (no side has more than one candidate, or the callback has
	 * not succeeded). 1 means only the trigger list is shown, 2 means only the action list, and 3
	 * means both. onClick casts only the adapters that this value says exist.
	 */
	private int sceneBindingMode=0;
	private List<UpLegacyDevice> deviceList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.scene_binding_activity);
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		imgBack=(ImageView) findViewById(R.id.nav_icon_back);
		txtTitle=(TextView) findViewById(R.id.title_msg);
		txtDone=(TextView) findViewById(R.id.nav_text_done);
		layoutUnbindingDevices=(ViewGroup) findViewById(R.id.layout_unbinding_devices);
		layoutTriggerDevices=(ViewGroup) findViewById(R.id.layout_trigger_devices);
		layoutActionDevices=(ViewGroup) findViewById(R.id.layout_action_devices);
		listUnBindingDevice=(ListView) findViewById(R.id.list_unbinding_device);
		listTriggerDevice=(ListView) findViewById(R.id.list_trigger_device);
		listActionDevice=(ListView) findViewById(R.id.list_action_device);
		imgBack.setOnClickListener(this);
		txtDone.setOnClickListener(this);
		getIntent();
		// The recipe comes from state shared through UIUtil. finish() does not return from
		// onCreate, so the steps below still run with these fields unset.
		currentRecipeJson=UIUtil.getCurrentRecipeJson();
		if(currentRecipeJson!=null){
			triggerDeviceType=currentRecipeJson.getTriggerDeviceType();
			actionDeviceType=currentRecipeJson.getActionDeviceType();
			triggerMac=currentRecipeJson.getTriggerMac();
			actionMac=currentRecipeJson.getActionMac();
			recipeName=currentRecipeJson.getRecipeName();
		}else{
			this.finish();
		}
		
		setTitle();
		deviceListCallBack = new OnDeviceListCallback();
    	// The result arrives asynchronously in OnDeviceListCallback, which fills the candidate
    	// lists and builds the UI.
    	DeviceManager deviceManager =UserManager.getInstance(this).getCurrentUser().getDeviceManager();
    	deviceManager.refreshDeviceList(this, false, deviceListCallBack);
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the progress dialog window does not outlive the activity.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

    
	private void setTitle(){
		// Inserts the recipe name into the localized title format string.
		String title= String.format(getString(R.string.scene_main_title),recipeName); 
		txtTitle.setText(title); 
	}

	private void activateRecipeJson(String triggerMac, String actionMac) {
		mProgressDialog.show(R.string.activating_scene, true);
		// Activation is requested only after configure succeeds. A failure at either step goes to
		// startSceneFail.
		currentRecipeJson.configure(this, triggerMac, actionMac, new ResultHandler< UplusResult>() {

			@Override
            public void onSuccess(UplusResult e) {
				Log.d(TAG, "czf recipeJson configure onSuccess");
				currentRecipeJson.activate(SceneBindingActivity.this, true, new ResultHandler<UplusRecipeActiveResult>() {
	
					@Override
                    public void onSuccess(UplusRecipeActiveResult e) {
						Log.d(TAG, "czf recipeJson activate onSuccess");
						Log.d(TAG, "czf currentRecipeJson.isActive()="+currentRecipeJson.isActive());
						// Writes the now-activated recipe back into the shared holder, so the
						// caller that receives RESULT_OK reads the updated state.
						UIUtil.setCurrentRecipeJson(currentRecipeJson);
						mProgressDialog.dismiss();
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						SceneBindingActivity.this.finish();
					}
		
					@Override
                    public void onFailure(HDError error, UplusRecipeActiveResult result) {
						Log.d(TAG, "czf recipeJson activate onFailure");
						Log.e(TAG, error.toString());
						startSceneFail();
					}
				});
			}

			@Override
            public void onFailure(HDError error, UplusResult ret) {
				Log.d(TAG, "czf recipeJson configure onFailure");
				Log.e(TAG, error.toString());
				startSceneFail();
			}
		});
	}

	@Override
	public void onClick (View v) {
		switch (v.getId()) {
		case R.id.nav_icon_back:
			this.finish();
			break;
		case R.id.nav_text_done:
			Log.d(TAG, "czf onClick nav_text_done begin");
			// Both indexes start at 0, so a side without a selection list uses its only candidate
			// at index 0. A negative position from an adapter means no row is selected.
			int triggerIndex=0;
			int actionIndex=0;
			if(sceneBindingMode==1){
				triggerIndex=((DeviceSelectListAdapter) listTriggerDevice.getAdapter()).getCurrentPosition();
			}else if(sceneBindingMode==2){
				actionIndex=((DeviceSelectListAdapter) listActionDevice.getAdapter()).getCurrentPosition();
			}else if(sceneBindingMode==3){
				triggerIndex=((DeviceSelectListAdapter) listTriggerDevice.getAdapter()).getCurrentPosition();
				actionIndex=((DeviceSelectListAdapter) listActionDevice.getAdapter()).getCurrentPosition();
			}
			// Example: mode 1 with no trigger row chosen gives triggerIndex below 0 and
			// actionIndex 0, so only the select-trigger toast appears.
			if (triggerIndex < 0 && actionIndex < 0) {
				new MToast(this, R.string.select_trigger_action_device_warning);
				return;
			}
			if (triggerIndex < 0) {
				new MToast(this, R.string.select_trigger_device);
				return;
			}

			if (actionIndex < 0) {
				new MToast(this, R.string.select_action_device);
				return;
			}
			// Example: one trigger candidate and three action candidates gives mode 2, so
			// actionMac comes from the chosen row and triggerMac from listTrigger.get(0). In mode
			// 0, both MACs stay empty strings unless both lists have entries, and they are still
			// passed on.
			String triggerMac="";
			String actionMac="";
			if(sceneBindingMode==1){
				triggerMac=listTrigger.get(triggerIndex).getCloudDevice().getMac();
				actionMac=listAction.get(0).getCloudDevice().getMac();
			}else if(sceneBindingMode==2){
				actionMac=listAction.get(actionIndex).getCloudDevice().getMac();
				triggerMac=listTrigger.get(0).getCloudDevice().getMac();
			}else if(sceneBindingMode==3){
				triggerMac=listTrigger.get(triggerIndex).getCloudDevice().getMac();
				actionMac=listAction.get(actionIndex).getCloudDevice().getMac();
			}else if(!listTrigger.isEmpty() && !listAction.isEmpty()){
				triggerMac=listTrigger.get(0).getCloudDevice().getMac();
				actionMac=listAction.get(0).getCloudDevice().getMac();
			}
			
			Log.d(TAG, "czf triggerMac="+triggerMac+",actionMac="+actionMac);
			activateRecipeJson(triggerMac, actionMac);
			break;
		default:
			break;
		}
	}
	/**
	 * Shared by the configure and activate failure paths. It closes the dialog, shows a toast and
	 * leaves the screen.
	 */
	private void startSceneFail() {
		mProgressDialog.dismiss();
		new MToast(SceneBindingActivity.this, R.string.scene_start_fail);
		SceneBindingActivity.this.finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs when the user cancels the progress dialog. It cancels the HTTP requests issued with
		// this activity as context.
		HttpRequestManager.cancelRequest(this);
	}

    /**
     * On failure or a null result it only logs, so no list and no done button are shown.
     */
    private class OnDeviceListCallback implements UplusResultCallback<DeviceListResult> {
        @Override
        public void onResult(DeviceListResult result) {
            if (result==null || UpDeviceError.SUCCESS != result.getError()){
            	Log.d(TAG, "OnDeviceListCallback onfailure");
            }else {
            	Log.d(TAG, "OnDeviceListCallback success ");
            	DeviceManager deviceManager =UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
                // Narrows the returned devices to the usable ones before they are matched by type.
                deviceList=deviceManager.getUsableDeviceList(result.getDeviceList());
                if (deviceList != null) {
    				int size=deviceList.size();
    				for(int i=0;i<size;i++){
    					UpLegacyDevice deviceTemp=deviceList.get(i);
    					String identifier=deviceTemp.getTypeId();
    					// Trigger matching is a case-insensitive equality between the recipe's
    					// mapped type id and the device's type id.
    					if (UIUtil.getDeviceTypeID(triggerDeviceType).equalsIgnoreCase(identifier)) {
    						listTrigger.add(deviceTemp);
    					}
    					// Action matching is a case-sensitive substring test, not equality. One
    					// device can end up in both lists.
    					if (UIUtil.getDeviceTypeID(actionDeviceType).contains(identifier)) {
    						listAction.add(deviceTemp);
    					}    					
    				}
    			}		
    			// Collects the device types the user still has to bind; it is filled only when a
    			// side has no candidates.
    			List<KeyValuePair> list = new ArrayList<KeyValuePair>();
    			int triggerCount=listTrigger.size();
    			int actionCount=listAction.size();
    			//双方都有可选设备
    			if(triggerCount!=0 && actionCount!=0){
    				// A list is shown only when there is a real choice. With exactly one
    				// candidate, onClick uses index 0 for that side.
    				if(triggerCount>1){
    					final DeviceSelectListAdapter deviceTriggerAdapter = new DeviceSelectListAdapter(SceneBindingActivity.this, listTrigger);
    					listTriggerDevice.setAdapter(deviceTriggerAdapter);
    					listTriggerDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	
    						@Override
    						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    								deviceTriggerAdapter.togglePosition(position);
    						}
    					});	
    					layoutTriggerDevices.setVisibility(View.VISIBLE);
    					// Toggles each row whose MAC matches the recipe's stored trigger MAC, so
    					// the existing binding appears selected.
    					if (!TextUtils.isEmpty(triggerMac)) {
    						for (int i = 0; i < triggerCount; i++) {
    							UpLegacyDevice dev = listTrigger.get(i);
    							if (triggerMac.equalsIgnoreCase(dev.getCloudDevice().getMac())) {
    								deviceTriggerAdapter.togglePosition(i);
    							}
    						}
    					}				
    				}
    				if(actionCount>1){
    					final DeviceSelectListAdapter deviceActionAdapter = new DeviceSelectListAdapter(SceneBindingActivity.this, listAction);
    					listActionDevice.setAdapter(deviceActionAdapter);
    					listActionDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    
    						@Override
    						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    								deviceActionAdapter.togglePosition(position);
    						}
    					});
    					layoutActionDevices.setVisibility(View.VISIBLE);
    					// Same preselection as the trigger list, using the recipe's stored action
    					// MAC.
    					if (!TextUtils.isEmpty(actionMac)) {
    						for (int i = 0; i < actionCount; i++) {
    							UpLegacyDevice dev = listAction.get(i);
    							if (actionMac.equalsIgnoreCase(dev.getCloudDevice().getMac())) {
    								deviceActionAdapter.togglePosition(i);
    							}
    						}
    					}
    				}
    				// The done button is made visible only on this branch, where both sides can be
    				// resolved.
    				txtDone.setVisibility(View.VISIBLE);
    				// When both counts are exactly 1, sceneBindingMode stays 0 and onClick uses
    				// the first device of each list.
    				if(triggerCount>1 && actionCount>1){
    					sceneBindingMode=3;
    				}else if(triggerCount>1){
    					sceneBindingMode=1;
    				}else if(actionCount>1){
    					sceneBindingMode=2;
    				}
    			}else{
    				//trigger或者action无设备
    				if (UserManager.getInstance(SceneBindingActivity.this).getCurrentUser().isManager()) {
    					if (triggerCount == 0) {
    						// Adds an entry only for a side with no candidates, so the list holds
    						// one or two types.
    						list.add(UIUtil.getKeyValuePair(SceneBindingActivity.this, triggerDeviceType));
    					}
    					if (actionCount == 0) {
    						list.add(UIUtil.getKeyValuePair(SceneBindingActivity.this, actionDeviceType));
    					}
    					listUnBindingDevice.setAdapter(new UnBindingDeviceListAdapter(SceneBindingActivity.this, list));
    					listUnBindingDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	
    						@Override
    						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    							if (view != null) {
    								// The holder is read from the row view's tag, which the
    								// adapter is expected to have set.
    								UnBindingDeviceListAdapter.ViewHolder holder = (UnBindingDeviceListAdapter.ViewHolder) view.getTag();
    								KeyValuePair keyValuePair = holder.getKeyValuePair();
    								Intent intent = new Intent(SceneBindingActivity.this, BindingActivity.class);
    								// Passes the type key and binding mode 1 to BindingActivity.
    								// This screen does not wait for a result, and nothing in this
    								// class refreshes the candidate lists afterwards.
    								intent.putExtra("device_identifier", keyValuePair.getKey());
    								intent.putExtra("intent_binding_mode", 1);
    								startActivity(intent);
    							}
    						}
    					});
    					layoutUnbindingDevices.setVisibility(View.VISIBLE);
    				}
    			}
                
            }
        }
    }

}
