/*
 * Hosts the app's main screen, a TabHost with four child activities: chat, server, controller and
 * market. onCreate starts PingTestService, registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS,
 * loads the home info, builds the tabs and adds click guards: chat and controller need a login and
 * the "imBind" preference, while server and market switch freely. Then it may run an update check,
 * and it selects a tab from the launching intent. onNewIntent shows the tab bar again and repeats
 * the restart, notification and tab steps for the new intent. onMsgClick writes the static
 * IMGetuiManager.isDirect, and setCurrentTab reads it, so the first must run before the second.
 * Pressing Back twice within two seconds ends the process.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.UplusVersionResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.IMGetuiManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.receiver.HomeWatcherReceiver;
import com.galdarix.uhome.uplus.basic.net.test.PingTestService;
import com.galdarix.uhome.uplus.umeng.UMEvent;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.UIUtil;
import com.galdarix.uhome.uplus.util.UserUtil;
import com.galdarix.uhome.uplus.widget.MAlertDialog;
import com.galdarix.uhome.uplus.widget.MToast;

public class UPlusMainActivity extends TabActivity {

	private static final String TAG = "UPlusMainActivity";
	private TabHost tabHost;
	private Context mContext;
	private NetManager nm;
	private HomeManager hm;
	
	//home key receiver
	private HomeWatcherReceiver mHomeKeyReceiver = null;
	
	// tab index
	public static final int CHAT_TAB = 0;
	/**
	 * These indices must match the order of the addTab calls in setupIntent, because the click
	 * handlers look up tab views by them.
	 */
	public static final int SERVER_TAB = 1;
	public static final int CONTROLLER_TAB = 2;
	public static final int MARKET_TAB = 3;
	
	// tab intent
	private Intent chatIntent;
	private Intent serverIntent;
	private Intent controllerIntent;
	private Intent marketIntent;
	private UplusApplication app;
	
	/**
	 * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
	 * always counts as more than 2000 ms.
	 */
	private long exitTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Gets the application delegate. The activity registers itself here, and onDestroy removes
		// it.
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		setContentView(R.layout.uplus_main_activity);
		
		//start ping test service
		Intent startIntent = new Intent(this, PingTestService.class);
		// Started on every onCreate of this activity.
		startService(startIntent);
		
		//register home key receiver
		registerHomeKeyReceiver();
		
		hm = new HomeManager(mContext);
		hm.initHomeInfo();
		
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		// Must come before setupIntent, or setContent would receive null intents.
		prepareIntent();
		setupIntent();
		
		// Switching to the chat tab needs a login and the "imBind" preference. checkLogin receives
		// an intent that reopens this activity at CHAT_TAB and records the current tab. Tapping the
		// chat tab while already on it hides the tab bar for users whose xbType is not 0.
		// onNewIntent shows it again.
		tabHost.getTabWidget().getChildAt(CHAT_TAB).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UMEvent.onEvent(mContext, "1002000000");
				if(tabHost.getCurrentTab()!=CHAT_TAB){
					Intent intent = new Intent(mContext,UPlusMainActivity.class);
					intent.putExtra("intent_tab_index", CHAT_TAB);
					intent.putExtra("intent_tab_index_original", tabHost.getCurrentTab());
					if(UserUtil.checkLogin(mContext, intent)){
						if(PreferencesUtils.getBoolean(mContext, "imBind", false)){
							tabHost.setCurrentTab(CHAT_TAB);
						}else{
							UMEvent.onEvent(mContext, "1002000002");
							new MToast(mContext,R.string.bind_error);
						}
					}
				}else{
					// hide the tab bar when the user's xbType is not 0
					int xbType = UserManager.getInstance(mContext).getCurrentUser().getXbType();
					if(xbType!=0){
						tabHost.getTabWidget().setVisibility(View.GONE);
					}
				}
			}
			
		});
		// Has the same login and "imBind" gate as the chat tab, but tapping it while it is
		// selected does nothing.
		tabHost.getTabWidget().getChildAt(CONTROLLER_TAB).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UMEvent.onEvent(UPlusMainActivity.this, "1004000000");
				if(tabHost.getCurrentTab()!=CONTROLLER_TAB){
					Intent intent = new Intent(UPlusMainActivity.this,UPlusMainActivity.class);
					intent.putExtra("intent_tab_index", CONTROLLER_TAB);
					intent.putExtra("intent_tab_index_original", tabHost.getCurrentTab());
					if(UserUtil.checkLogin(mContext, intent)){
						if(PreferencesUtils.getBoolean(mContext, "imBind", false))
							tabHost.setCurrentTab(CONTROLLER_TAB);
						else
							new MToast(mContext,R.string.bind_error);
					}
						
				}
			}
			
		});
		// The server and market tabs switch without any login check.
		tabHost.getTabWidget().getChildAt(SERVER_TAB).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UMEvent.onEvent(UPlusMainActivity.this, "1003000000");
				if(tabHost.getCurrentTab()!=SERVER_TAB){
					tabHost.setCurrentTab(SERVER_TAB);
				}
			}
			
		});
		tabHost.getTabWidget().getChildAt(MARKET_TAB).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UMEvent.onEvent(UPlusMainActivity.this, "1005000000");
				if(tabHost.getCurrentTab()!=MARKET_TAB){
					tabHost.setCurrentTab(MARKET_TAB);
				}
			}
			
		});

		// The "intent_flag_update" extra defaults to true, so a launch checks for updates unless
		// the intent sets it to false.
		if(getIntent().getBooleanExtra("intent_flag_update", true)){
			checkForUpdate();
		}
		// onMsgClick sets IMGetuiManager.isDirect, which setCurrentTab reads right after.
		handleAppRestart(getIntent());
		onMsgClick();
		setCurrentTab(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Undoes the tab bar hiding done by the chat tab handler. setIntent must come before
		// onMsgClick, because onMsgClick reads getIntent().
		showTabBar(true);
		handleAppRestart(intent);
		setIntent(intent);
		onMsgClick();
		setCurrentTab(intent);
	}
	
	@Override
	protected void onDestroy() {
		unRegisterHomeKeyReceiver();
		super.onDestroy();
		app.removeActivity(this);
	}
	
	@Override
	protected void onResume(){
		// Finds the TabHost again if the field is null before the activity resumes.
		if(tabHost == null)
			tabHost = (TabHost) findViewById(android.R.id.tabhost);
		super.onResume();
		UMEvent.onResume(this);
	}
	
	@Override
	protected void onPause(){
		UMEvent.onPause(this);
		super.onPause();
	}
	
	/**
	 * Looks up the TabHost if the field is not yet set, so this can be called before onCreate has
	 * found it.
	 */
	private void showTabBar(boolean show){
		if(tabHost == null)
			tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.getTabWidget().setVisibility(show?View.VISIBLE:View.GONE);
	}

	private void setupIntent() {
		tabHost.addTab(tabHost
				.newTabSpec(UIUtil.TAB_TAG[0])
				.setIndicator(
						getLayoutInflater().inflate(
								R.layout.tab_indicator_chat, null))
				.setContent(chatIntent));
		tabHost.addTab(tabHost
				.newTabSpec(UIUtil.TAB_TAG[1])
				.setIndicator(
						getLayoutInflater().inflate(
								R.layout.tab_indicator_server, null))
				.setContent(serverIntent));
		tabHost.addTab(tabHost
				.newTabSpec(UIUtil.TAB_TAG[2])
				.setIndicator(
						getLayoutInflater().inflate(
								R.layout.tab_indicator_controller, null))
				.setContent(controllerIntent));
		tabHost.addTab(tabHost
				.newTabSpec(UIUtil.TAB_TAG[3])
				.setIndicator(
						getLayoutInflater().inflate(
								R.layout.tab_indicator_market, null))
				.setContent(marketIntent));
	}
	
	/**
	 * Null intent selects SERVER_TAB. A notification launch selects CHAT_TAB. With "intent_tab_DIRECTION"
	 * true, the requested index is used (default SERVER_TAB). Otherwise a request for CHAT_TAB falls back to
	 * "intent_tab_index_original" (default SERVER_TAB), and any other request goes to SERVER_TAB. For example,
	 * CONTROLLER_TAB without direction gives SERVER_TAB.
	 */
	private void setCurrentTab(Intent intent){	
		if(intent == null){
			tabHost.setCurrentTab(SERVER_TAB);
			return;
		}
		int index ;
		boolean direction = intent.getBooleanExtra(
				"intent_tab_DIRECTION", false);
		if (IMGetuiManager.isDirect) {

			index = CHAT_TAB;
		} else {
			if (direction) {// intent_tab_DIRECTION
				index = intent.getIntExtra("intent_tab_index", SERVER_TAB);
			}else{
				if(intent.getIntExtra("intent_tab_index", SERVER_TAB)==CHAT_TAB){
					// For example, if the intent built by the chat handler while on MARKET_TAB
					// arrives as is, it has no direction and its original index is 3, so the
					// market tab is selected again.
					UMEvent.onEvent(mContext, "1002000002");
					index=intent.getIntExtra("intent_tab_index_original", SERVER_TAB);
				}else
					index=SERVER_TAB;
			}
		}
		tabHost.setCurrentTab(index);
	}
	
	/**
	 * Calls appRestart on the application delegate only when "application_restart" is true. The
	 * default is false.
	 */
	private void handleAppRestart(Intent intent){
		boolean isRestart = intent.getBooleanExtra("application_restart", false);
		if(isRestart){
			((UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) getApplicationContext()).getApplicationLike()).appRestart();
		}
	}
	
	/**
	 * Back key-down events are always consumed, and other keys go to super. Presses at 10000 ms
	 * and 11500 ms differ by 1500, which is at most 2000, so the second press logs an event and
	 * starts a thread that sleeps 500 ms, then finishes and calls System.exit(0). A press at 13000
	 * ms differs by 3000 and shows the toast again.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		boolean bool;
		if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {// 非连续快速的按两次键
				new MToast(this, R.string.exit_app_toast);
				exitTime = System.currentTimeMillis();
			} else {
				// do finish
				UMEvent.onEvent(this, "1009999999");
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						UPlusMainActivity.this.finish();
						System.exit(0);
					}
					
				}.start();
			}
			bool = true;
		} else {
			bool = super.dispatchKeyEvent(keyEvent);
		}
		return bool;
	}

	/**
	 * These intents become the tab contents in setupIntent, in the CHAT_TAB to MARKET_TAB order.
	 */
	private void prepareIntent() {
		chatIntent = new Intent(mContext, ChatActivity.class);
		serverIntent = new Intent(mContext, ServerActivity.class);
		controllerIntent = new Intent(mContext, ControllerActivity.class);
		marketIntent = new Intent(mContext, MarketActivity.class);
	}

	/*
	 * 接受透传
	 */
	private void onMsgClick() {
		// Overwritten on every create and new intent, so a later intent without "notification"
		// clears the flag.
		IMGetuiManager.isDirect = getIntent().getBooleanExtra("notification",
				false);
	}

	/**
	 * This checkForUpdate overload takes a Handler, and the result arrives as msg.obj.
	 */
	private void checkForUpdate() {
		UplusApplication app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) getApplicationContext()).getApplicationLike();
		com.galdarix.uhome.uplus.manager.AppSettings.getInstance().checkForUpdate(mContext, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				final UplusVersionResult uplusVersionResult = (UplusVersionResult) msg.obj;
				// A null result shows no dialog.
				if (uplusVersionResult == null) {
					return;
				}
				// The left button only logs an event. The right button logs an event and opens
				// getResId() with ACTION_VIEW, but only when the value is non-empty.
				MAlertDialog dialog = new MAlertDialog(mContext, 2,
						new MAlertDialog.DialogClickListener() {
							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.left_btn:
									UMEvent.onEvent(mContext, "1001006002");
									break;
								case R.id.right_btn:
									if (!TextUtils.isEmpty(uplusVersionResult
											.getResId())) {
										UMEvent.onEvent(mContext,
												"1001006001");
										System.out.println("kk download");
										
										Intent intent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(uplusVersionResult
																.getResId()));
										startActivity(intent);
									}
									break;
								default:
									break;
								}
							}

						});
				dialog.show();
				dialog.getTitle().setText(R.string.descovery_new_version);
				dialog.getMsg().setText(uplusVersionResult.getDescription());
				dialog.getLeftButton().setText(R.string.cancel);
				dialog.getRightButton().setText(R.string.download);
			}
		});
	}
	
	/**
	 * 注册Home Key post receiver
	 */
	private void registerHomeKeyReceiver(){
		Log.i(TAG, "registerHomeKeyReceiver");
		mHomeKeyReceiver = new HomeWatcherReceiver();
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Paired with unRegisterHomeKeyReceiver in onDestroy, which skips the call while the field
		// is still null.
		registerReceiver(mHomeKeyReceiver, homeFilter);
	}
	
	/**
	 * 注销广播接收者
	 */
	private void unRegisterHomeKeyReceiver(){
		if(mHomeKeyReceiver != null)
			unregisterReceiver(mHomeKeyReceiver);
	}

}
