/*
 * Runs a three-step device unbinding dialog docked at the bottom of the screen. The first page
 * offers continue or cancel, and the second page keeps its next button disabled until an agreement
 * box is checked. The third page shows a spinning loader and sends the unbind request after a
 * three-second delay, which the cancel button can stop. The device is looked up from the
 * "device_id" extra in the current user's device manager, both for the analytics call on each
 * click and for the request. A successful response clears the local unread state and device
 * records and closes the activity, while a failure shows an error toast and also closes it.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.device.DeviceBindManager;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

import rx.Subscriber;

public class DeviceUnBindActivity extends Activity implements View.OnClickListener
{
	/**
	 * Always the activity itself, kept so the anonymous callbacks can pass a Context.
	 */
	private Context mContext;
	private ImageView mLoadingIv;
	private Button mNextBtn;
	private Button mCancleBtn;
	private Button mLeftBtn;
	private Button mRightBtn;
	private CheckBox mCheckBox;
	private View contentView;
	/**
	 * Read from the "device_id" extra and passed to getDeviceByMac, so every lookup here uses it
	 * as a MAC.
	 */
	private String deviceId;
	/**
	 * Handler and runnable are created only in setThirdContentView. The cancel button that removes
	 * the runnable exists only on that page, so both are set before onClick uses them.
	 */
	private Handler handler;
	private Runnable runnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Full width, content height and bottom gravity make the window sit as a panel along the
		// bottom of the screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		mContext = this;
		deviceId = getIntent().getStringExtra("device_id");
		setFirstContentView();
	}
	
	private void setFirstContentView()
	{
		// Each step replaces the whole content view, so button fields from an earlier step point
		// to views that are no longer shown.
		contentView = LayoutInflater.from(this).inflate(R.layout.dev_unbind_first, null, false);
		setContentView(contentView);
		mLeftBtn = (Button)contentView.findViewById(R.id.continue_unbind_btn);
		mRightBtn = (Button)contentView.findViewById(R.id.cancle_unbind_btn);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
	}
	
	private void setSecondContentView()
	{
		contentView = LayoutInflater.from(this).inflate(R.layout.dev_unbind_second, null, false);
		setContentView(contentView);
		mNextBtn = (Button)contentView.findViewById(R.id.next_step_btn);
		// Next starts disabled and gets its click listener only when the box is checked, so it
		// cannot be pressed before agreement.
		mNextBtn.setEnabled(false);
		mCheckBox = (CheckBox)contentView.findViewById(R.id.chk_agree);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UpLegacyDevice upDevice = UserManager.getInstance(DeviceUnBindActivity.this.getApplication()).getCurrentUser().getDeviceManager().getDeviceByMac(deviceId);
                    AnalyticsV200.onUnbindClick(DeviceUnBindActivity.this.getApplication(), "1004180006", upDevice);
					mNextBtn.setEnabled(true);
					mNextBtn.setOnClickListener(DeviceUnBindActivity.this);
				} else  {
					// Unchecking only disables the button and leaves the listener in place.
					// onClick checks the box again before moving on.
					mNextBtn.setEnabled(false);
				}
			}
		});
	}
	
	private void setThirdContentView()
	{
		contentView = LayoutInflater.from(this).inflate(R.layout.dev_unbind_third, null, false);
		setContentView(contentView);
		mLoadingIv = (ImageView)contentView.findViewById(R.id.unbind_loading);
		mCancleBtn = (Button)contentView.findViewById(R.id.cancle_btn);		
		mCancleBtn.setOnClickListener(this);
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.unbind_anim);  
        // The loader keeps rotating until the activity finishes.
        operatingAnim.setRepeatCount(Animation.INFINITE);  
        mLoadingIv.startAnimation(operatingAnim); 
        handler = new Handler();
        // Unbinding starts after a short delay so the user can still cancel
        runnable = new Runnable(){
            @Override
            public void run() {
            	// Once the delayed task runs, cancelling is no longer offered because the request
            	// is about to be sent.
            	mCancleBtn.setVisibility(View.INVISIBLE);
            	final DeviceManager manager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
            	UpLegacyDevice dev = manager.getDeviceByMac(deviceId);
            	// If the device is no longer in the user's list, the manager is only flagged to
            	// reload and no request is sent.
            	if (dev == null) {
					manager.setReload(true);
				} else {
            	final CloudExtendDevice device = (CloudExtendDevice) dev.getCloudDevice();
            	// A null or empty MAC is sent as an empty string.
            	String mac = TextUtils.isEmpty(device.getMac()) ? "" : device.getMac();
            	DeviceBindManager.getInstance(mContext).unBindCurrentDevice(device.getBizId() , mac)
                .subscribe(new Subscriber<AppServerResponse<AppServerResponse>>() {

						@Override
						public void onCompleted() {
							Log.d("VerifyResult", "unBindCurrentDevice onCompleted");
						}

						@Override
						public void onError(Throwable e) {
							Log.d("VerifyResult", "unBindCurrentDevice onError");
							new MToast(mContext,
									R.string.unbind_error);
							finish();
						}

						@Override
						public void onNext(AppServerResponse<AppServerResponse> appServerResponse) {
							Log.d("VerifyResult", "unBindCurrentDevice onNext");
							UnreadDeviceDao.getInstance(DeviceUnBindActivity.this).delete(device.getBizId());
							// The unread-device red point is hidden only when selectAll("0")
							// returns false after the delete.
							if (!UnreadDeviceDao.getInstance(DeviceUnBindActivity.this).selectAll("0")) {
								RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
								helper.hideRedPoint();
							}
							// The user's manager and UI are updated first. The device is then
							// replaced in UpDeviceCenter by destroying the one with this id and
							// creating it again from the same object, and finally removed from the
							// DeviceManager singleton.
							manager.refreshDeviceList(device);
							manager.getUiRefreshListener().refreshAfterUnbind();
							UpDeviceCenter.getInstance().destroyDevice(device.deviceId());
							UpDeviceCenter.getInstance().createDevice(device);
							DeviceManager.getInstance().removeDeviceByDeviceId(device);
							new MToast(mContext,
									R.string.unbind_succeed);
							finish();
						}
						
					});
				}
            }  
       };  
        
        // If cancel is pressed within these 3000 ms, the runnable is removed and nothing is sent.
        handler.postDelayed(runnable, 3000); 
	}
	
	
	@Override
	public void onClick(View v)
	{
    	// The device is looked up on every click only for analytics, and it may be null.
    	DeviceManager manager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
    	UpLegacyDevice device = manager.getDeviceByMac(deviceId);
		switch(v.getId())
		{
		case R.id.continue_unbind_btn:
            AnalyticsV200.onUnbindClick(this, "1004180004", device);
			setSecondContentView();
			break;
		case R.id.cancle_unbind_btn:
            AnalyticsV200.onUnbindClick(this, "1004180005", device);
			finish();
			break;
		case R.id.next_step_btn:
			// This guards against a press that arrives after the box was unchecked, since the
			// listener stays attached.
			if(mCheckBox.isChecked())
			{
                AnalyticsV200.onUnbindClick(this, "1004180007", device);
				setThirdContentView();
			}
			break;
		case R.id.cancle_btn:
            AnalyticsV200.onUnbindClick(this, "1004180008", device);
            // Removing the pending runnable before finishing keeps the unbind request from being
            // sent.
            handler.removeCallbacks(runnable);
        	finish();
			break;
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is reported as unhandled and super is not called, so the default back handling that
		// starts in onKeyDown is skipped. Every other key gets the default handling.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? false : super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		// Leaving through Home or a similar user action ends the flow instead of keeping it in the
		// background.
		finish();
			
		super.onUserLeaveHint();
	}	
}
