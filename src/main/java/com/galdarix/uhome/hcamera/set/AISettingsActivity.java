/*
 * Screen that shows and toggles four camera AI detection functions (indices 0 to 3) and shows the
 * object-movement sensitivity. Each row has three views, a switch, a loading animation and a
 * failed label, and the code keeps one of them visible at a time. Every read or write goes to the
 * player singleton on a single-pool worker thread, which also posts a delayed timeout message.
 * Results come back through the camera listener, which cancels that timeout and shows the switch;
 * if nothing arrives first, StatusHandler turns the row into its failed state. Face detection
 * (index 0) is read only after onResume has confirmed an unexpired cloud storage plan, and taps on
 * it are gated by the same flag.
 */
package com.galdarix.uhome.hcamera.set;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.CameraResult;
import com.galdarix.uhome.cam.interfaces.HCamCommandResultListener;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.p2p.QNCamPlayer;
import com.galdarix.uhome.cam.p2p.QNSAvEvent;
import com.galdarix.uhome.cam.p2p.QNSTimeHour;
import com.galdarix.uhome.cam.utils.BaseThreadPool;
import com.galdarix.uhome.hcamera.CameraWebActivity;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.helper.ConfirmDialog;
import com.galdarix.uhome.hcamera.result.StoregeData;
import com.galdarix.uhome.hcamera.storage.StorageVideoFragment;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.ToastUtil;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * AI设置
 *
 */

public class AISettingsActivity extends TitleBarActivity implements View.OnClickListener,HCamCommandResultListener {
	
	/**
	 * Row views are grouped per function: a switch, a loading animation and a failed label. The
	 * click, result and timeout code each set all three visibilities together so only one shows.
	 */
	private RelativeLayout faceDetectLayout;
	ImageView faceDetectSwitch;
	GifImageView faceDetectLoading;
	TextView faceDetectFailed;
	private RelativeLayout objectMovementLayout;
	private ImageView objectMovementSwitch;
	private GifImageView objectMovementLoading;
	private TextView objectMovementFailed;
	private RelativeLayout motionDetectionLayout;
	private TextView motionDetectionSensitivity;
	private ImageView moveDetectSwitch;
	private GifImageView moveDetectLoading;
	private TextView moveDetectFailed;
	private RelativeLayout babyCryLayout;
	private ImageView babyCrySwitch;
	private GifImageView babyCryLoading;
	private TextView babyCryFailed;
	
	/**
	 * Shared camera manager, obtained in onCreate. It is used for the connection check, the MAC
	 * and device id, and listener registration.
	 */
	private HCamManager cameraManager;
	/**
	 * Prefix for worker thread names, so each background camera call can be identified by its
	 * suffix.
	 */
	private final String threadNamePrefix = "hcamera_AISettingsActivity_";
	
	/**
	 * 获取和设置AI功能状态的超时时间
	 */
	private final int timeoutMillis=10000;
	/**
	 * Last confirmed state per function, written only on a successful status result. Zero means
	 * off and any other value is drawn as on; a toggle sends 1 when the stored value is 0 and 0
	 * otherwise.
	 */
	private int faceDetectStatus;
	private int objectMovementStatus;
	private int moveDetectStatus;
	private int babyCryStatus;
	
	/**
	 * Message codes for the timeout handler, one per function. The same code is both posted as the
	 * timeout and removed when that function's result arrives.
	 */
	private final int faceDetectMsg=1001;
	private final int objectMovementMsg=1002;
	private final int moveDetectMsg=1003;
	private final int babyCryMsg=1004;
	
	/**
	 * Created in onCreate on the main thread, so its messages are handled on the UI thread even
	 * when posted from worker threads.
	 */
	StatusHandler statusHandler;
	/**
	 * Set only by the cloud storage lookup in onResume. It stays false until that lookup reports
	 * an end time later than now, so an early face-detect tap shows the purchase dialog.
	 */
	boolean cloudStorageEnabled;
	
	
	
	/**
	 * When a detail screen returns, re-reads the sensitivity it may have changed. Request code 110
	 * comes from the sound detection screen and 120 from the object movement screen; resultCode is
	 * not checked, so a cancelled screen also triggers the read.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera answer arrives later through the listener callbacks, not from this call.
		if(requestCode==110){
			BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
				@Override
				public void run() {
					QNCamPlayer.getInstance().getSoundDetectSensitivity();
				}
			}, threadNamePrefix + "getSoundDetectSensitivity"));
		}else if(requestCode == 120){
			BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
				@Override
				public void run() {
					QNCamPlayer.getInstance().getObjectMovementSensitivity();
				}
			}, threadNamePrefix + "getObjectMovementSensitivity"));
			
		}
	}

	/**
	 * Empty listener callbacks like this one are required by the result-listener interface; this
	 * screen ignores those events.
	 */
	@Override
	public void onAudioTransportStart(boolean audioLimit) {}

	@Override
	public void onAudioTransportStop(boolean audioLimit) {}

	/**
	 * Routes taps on switches, failed labels and detail rows. Switch taps write the opposite of
	 * the stored state, and failed-label taps act as a retry that only re-reads the state. Both
	 * show the loading view until a result or the timeout arrives.
	 */
	@Override
	public void onClick(View v) {
		// Reports the click to the analytics library before any handling, including taps rejected
		// below.
		ViewClickInjector.viewOnClick(this, v);
		// Every action below needs a live camera connection; otherwise a toast asks the user to
		// retry after connecting, and no view changes.
		if (cameraManager.getConnectStatus() != HCamManager.ConnectionStatus.CONNECTED) {
			ToastUtil.showShortCustomToast(this, "请在摄像机连接成功后再试！");
			return ;
		}
		if(v.getId()==R.id.ai_set_face_detect_switch){
			// Face detection needs an active cloud storage plan. Without one, a confirm dialog
			// offers to open the purchase web page instead of sending a command.
			if(cloudStorageEnabled){
				faceDetectLoading.setVisibility(View.VISIBLE);
				faceDetectFailed.setVisibility(View.GONE);
				faceDetectSwitch.setVisibility(View.GONE);
				BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
					@Override
					public void run() {
						// The stored status is read on the worker thread. If it is 0 the command
						// asks for on (1); any other value asks for off (0).
						if (faceDetectStatus == 0) {
							QNCamPlayer.getInstance().setAIFunctionStatus(0, 1);
						} else {
							QNCamPlayer.getInstance().setAIFunctionStatus(0, 0);
						}
						// Posted after the command is sent, so for 10000 ms the row shows loading.
						// A successful result removes this message; otherwise the handler shows
						// the failed label.
						statusHandler.sendEmptyMessageDelayed(faceDetectMsg,timeoutMillis);
					}
				}, threadNamePrefix + "setFaceDetectStatus"));
				
			}else{
					// The purchase page opens with the camera's MAC and a "setting" origin, using
					// the storage fragment's request code. That code is neither 110 nor 120, so
					// onActivityResult takes no action when the page returns.
					ConfirmDialog.show(this, "购买云存储后才可使用该功能", "取消", "去购买", Color.parseColor("#2283e2"), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							ViewClickInjector.viewOnClick(this, view);
							startActivityForResult(new Intent(getBaseContext(), CameraWebActivity.class)
									.putExtra("title", "云存储服务").putExtra("mac",cameraManager.getRealMac())
									.putExtra("from", "setting"),StorageVideoFragment.REQUEST_EXIT);
						}
					});
			}

		}else if(v.getId()==R.id.ai_set_face_detect_failed){
			// Retry path: re-reads the face detection state rather than writing it, with the same
			// loading view and timeout.
			faceDetectLoading.setVisibility(View.VISIBLE);
			faceDetectFailed.setVisibility(View.GONE);
			faceDetectSwitch.setVisibility(View.GONE);
			BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
				@Override
				public void run() {
					QNCamPlayer.getInstance().getAIFunctionStatus(0);
					statusHandler.sendEmptyMessageDelayed(faceDetectMsg,timeoutMillis);
				}
			}, threadNamePrefix + "getFaceDetectStatus"));
		}else if(v.getId()==R.id.ai_set_object_movement_switch){
			// Object movement is function index 1. It has no cloud storage gate, so the toggle is
			// sent directly.
			objectMovementFailed.setVisibility(View.GONE);
			objectMovementLoading.setVisibility(View.VISIBLE);
			objectMovementSwitch.setVisibility(View.GONE);
			BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
				@Override
				public void run() {
					if (objectMovementStatus == 0) {
						QNCamPlayer.getInstance().setAIFunctionStatus(1, 1);
					} else {
						QNCamPlayer.getInstance().setAIFunctionStatus(1, 0);
					}
					statusHandler.sendEmptyMessageDelayed(objectMovementMsg,timeoutMillis);
				}
			}, threadNamePrefix + "setObjectMovementStatus"));
			
		}else if(v.getId()==R.id.ai_set_object_movement_failed){
			// Retry for index 1 re-reads its state under a fresh 10-second timeout.
			objectMovementFailed.setVisibility(View.GONE);
			objectMovementLoading.setVisibility(View.VISIBLE);
			objectMovementSwitch.setVisibility(View.GONE);
			BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
				@Override
				public void run() {
					QNCamPlayer.getInstance().getAIFunctionStatus(1);
					statusHandler.sendEmptyMessageDelayed(objectMovementMsg,timeoutMillis);
				}
			}, threadNamePrefix + "getObjectMovementStatus"));
			
		}else if(v.getId()==R.id.ai_set_move_detect_switch){
			// Motion detection is function index 2 and follows the same toggle-and-timeout
			// pattern.
			moveDetectFailed.setVisibility(View.GONE);
			moveDetectLoading.setVisibility(View.VISIBLE);
			moveDetectSwitch.setVisibility(View.GONE);
			BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
				@Override
				public void run() {
					if (moveDetectStatus == 0) {
						QNCamPlayer.getInstance().setAIFunctionStatus(2, 1);
					} else {
						QNCamPlayer.getInstance().setAIFunctionStatus(2, 0);
					}
					statusHandler.sendEmptyMessageDelayed(moveDetectMsg, timeoutMillis);
				}
			}, threadNamePrefix + "setMoveDetectStatus"));
			
		}else if(v.getId()==R.id.ai_set_move_detect_failed){
			// Retry for index 2, re-reading the state only.
			moveDetectFailed.setVisibility(View.GONE);
			moveDetectLoading.setVisibility(View.VISIBLE);
			moveDetectSwitch.setVisibility(View.GONE);
			BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
				@Override
				public void run() {
					QNCamPlayer.getInstance().getAIFunctionStatus(2);
					statusHandler.sendEmptyMessageDelayed(moveDetectMsg, timeoutMillis);
				}
			}, threadNamePrefix + "reSetMoveDetectStatus"));
			
		}else if(v.getId()==R.id.ai_set_baby_cry_switch){
			// Baby cry detection is function index 3, toggled the same way.
			babyCryFailed.setVisibility(View.GONE);
			babyCryLoading.setVisibility(View.VISIBLE);
			babyCrySwitch.setVisibility(View.GONE);
			BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
				@Override
				public void run() {
					if (babyCryStatus == 0) {
						QNCamPlayer.getInstance().setAIFunctionStatus(3, 1);
					} else {
						QNCamPlayer.getInstance().setAIFunctionStatus(3, 0);
					}
					statusHandler.sendEmptyMessageDelayed(babyCryMsg, timeoutMillis);
				}
			}, threadNamePrefix + "setBabyCryStatus"));
			
		}else if(v.getId()==R.id.ai_set_baby_cry_failed){
			// Retry for index 3, re-reading the state only.
			babyCryFailed.setVisibility(View.GONE);
			babyCryLoading.setVisibility(View.VISIBLE);
			babyCrySwitch.setVisibility(View.GONE);
			BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
				@Override
				public void run() {
					QNCamPlayer.getInstance().getAIFunctionStatus(3);
					statusHandler.sendEmptyMessageDelayed(babyCryMsg,timeoutMillis);
				}
			}, threadNamePrefix + "getBabyCryStatus"));
			
		}else if(v.getId()==R.id.ai_set_motion_detection_layout){
			//物体移动检测设置
			startActivityForResult(new Intent(this,ObjectMovementActivity.class),120);
		}else if(v.getId()==R.id.ai_set_sound_detection_layout){
			//声音检测设置
			startActivityForResult(new Intent(this,SoundDetectActivity.class),110);
		}
		
	}

	@Override
	public void onCommandSettingResult(int settingType, int result) {}

	/**
	 * Binds the row views, registers this activity for clicks and camera results, and starts the
	 * first status reads. Face detection is left out here because its read waits for the cloud
	 * storage check in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_ai_settings);
		setTitleBarCenter("AI设置");
		
		faceDetectLayout = (RelativeLayout) findViewById(R.id.ai_set_face_detect_layout);
		faceDetectSwitch = (ImageView) findViewById(R.id.ai_set_face_detect_switch);
		faceDetectLoading =  (GifImageView) findViewById(R.id.ai_set_face_detect_loading);
		faceDetectFailed =  (TextView) findViewById(R.id.ai_set_face_detect_failed);
		
		objectMovementLayout = (RelativeLayout) findViewById(R.id.ai_set_object_movement_layout);
		objectMovementSwitch = (ImageView) findViewById(R.id.ai_set_object_movement_switch);
		objectMovementLoading =  (GifImageView) findViewById(R.id.ai_set_object_movement_loading);
		objectMovementFailed = (TextView) findViewById(R.id.ai_set_object_movement_failed);
	
		
		motionDetectionLayout = (RelativeLayout) findViewById(R.id.ai_set_motion_detection_layout);
		motionDetectionSensitivity = (TextView) findViewById(R.id.ai_set_motion_detection_sensitivity);
		moveDetectSwitch =  (ImageView) findViewById(R.id.ai_set_move_detect_switch);
		moveDetectLoading =  (GifImageView) findViewById(R.id.ai_set_move_detect_loading);
		moveDetectFailed =  (TextView) findViewById(R.id.ai_set_move_detect_failed);
	
		
		babyCryLayout =  (RelativeLayout) findViewById(R.id.ai_set_baby_cry_layout);
		babyCrySwitch = (ImageView) findViewById(R.id.ai_set_baby_cry_switch);
		babyCryLoading =  (GifImageView) findViewById(R.id.ai_set_baby_cry_loading);
		babyCryFailed =  (TextView) findViewById(R.id.ai_set_baby_cry_failed);
	
		// The click listener is registered on the switch and failed label of every row and on the
		// motion detection layout.
		faceDetectFailed.setOnClickListener(this);
		faceDetectSwitch.setOnClickListener(this);
		objectMovementFailed.setOnClickListener(this);
		objectMovementSwitch.setOnClickListener(this);
		moveDetectFailed.setOnClickListener(this);
		moveDetectSwitch.setOnClickListener(this);
		babyCryFailed.setOnClickListener(this);
		babyCrySwitch.setOnClickListener(this);
		motionDetectionLayout.setOnClickListener(this);
		
		cameraManager = HCamManager.getCameraManager();
		// Registration happens before any command is sent so no result is missed; onDestroy
		// removes it again.
		cameraManager.addHCamCommandResultListener(this);
		
		// Must exist before the worker task below runs, since that task posts to it.
		statusHandler = new StatusHandler();

		
		BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
			@Override
			public void run() {
				// The three timeouts are posted before the reads are sent, so a result that comes
				// back quickly still finds a timeout message to cancel.
				statusHandler.sendEmptyMessageDelayed(objectMovementMsg,timeoutMillis);
				statusHandler.sendEmptyMessageDelayed(moveDetectMsg,timeoutMillis);
				statusHandler.sendEmptyMessageDelayed(babyCryMsg,timeoutMillis);
				QNCamPlayer.getInstance().getAIFunctionStatus(1);
				QNCamPlayer.getInstance().getAIFunctionStatus(2);
				QNCamPlayer.getInstance().getAIFunctionStatus(3);
				// Fills the sensitivity label through onCurrentObjectMovementSensitivityResult; no
				// timeout is posted for this read.
				QNCamPlayer.getInstance().getObjectMovementSensitivity();
			}
		}, threadNamePrefix + "getAIFunctionStatus"));
		
	}

	/**
	 * Handles both read and write answers for any AI function, coming from a camera thread. result
	 * 0 means success, and funcType picks the row. For example, funcType 2 with status 1 cancels
	 * the motion timeout, stores 1 and shows the switch as on.
	 */
	@Override
	public void onCurrentAIFunctionStatusResult(final int result, final int funcType, final int status) {
		// Skips UI work once the activity is finishing, since the listener can fire while the
		// screen closes.
		if(!isFinishing()){
			// View updates and the handler's message queue are touched on the UI thread, never on
			// the callback's thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (result == 0) {
						if(funcType==0){
							// Cancelling the timeout first stops the handler from later replacing
							// the switch with the failed label.
							if(statusHandler.hasMessages(faceDetectMsg)){
								statusHandler.removeMessages(faceDetectMsg);
							}
							faceDetectStatus=status;
							faceDetectLoading.setVisibility(View.GONE);
							faceDetectFailed.setVisibility(View.GONE);
							faceDetectSwitch.setVisibility(View.VISIBLE);
							// Only 0 draws the unchecked image; any nonzero status draws the
							// checked one.
							faceDetectSwitch.setImageResource(status==0?R.drawable.btn_common_unchecked:R.drawable.btn_common_pitchon);
						}
						if(funcType==1){
							if(statusHandler.hasMessages(objectMovementMsg)){
								statusHandler.removeMessages(objectMovementMsg);
							}
							objectMovementStatus=status;
							objectMovementFailed.setVisibility(View.GONE);
							objectMovementLoading.setVisibility(View.GONE);
							objectMovementSwitch.setVisibility(View.VISIBLE);
							objectMovementSwitch.setImageResource(status==0?R.drawable.btn_common_unchecked:R.drawable.btn_common_pitchon);
						}
						if(funcType==2){
							if(statusHandler.hasMessages(moveDetectMsg)){
								statusHandler.removeMessages(moveDetectMsg);
							}
							moveDetectStatus=status;
							moveDetectFailed.setVisibility(View.GONE);
							moveDetectLoading.setVisibility(View.GONE);
							moveDetectSwitch.setVisibility(View.VISIBLE);
							moveDetectSwitch.setImageResource(status==0?R.drawable.btn_common_unchecked:R.drawable.btn_common_pitchon);
						}
						if(funcType==3){
							if(statusHandler.hasMessages(babyCryMsg)){
								statusHandler.removeMessages(babyCryMsg);
							}
							babyCryStatus=status;
							babyCryFailed.setVisibility(View.GONE);
							babyCryLoading.setVisibility(View.GONE);
							babyCrySwitch.setVisibility(View.VISIBLE);
							babyCrySwitch.setImageResource(status==0?R.drawable.btn_common_unchecked:R.drawable.btn_common_pitchon);
						}
					} else {
						// On a failed result no row changes. A row already loading keeps its
						// timeout, so it turns to the failed label after the 10 seconds.
						ToastUtil.showShortCustomToast(getBaseContext(), "设置AI功能失败，请重试！");
					}
				}
			});
		}
		
	}

	/**
	 * Maps the sensitivity code to the label text: 0 off, 1 high, 2 medium, 3 low. Any other code
	 * leaves the previous text unchanged. A nonzero result shows an error toast instead.
	 */
	@Override
	public void onCurrentObjectMovementSensitivityResult(final int result, final int sensitivity) {
		if(!isFinishing()){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (result == 0) {
						if(sensitivity==0){
							motionDetectionSensitivity.setText("关闭");
						}else if(sensitivity==1){
							motionDetectionSensitivity.setText("高灵敏度");
						}else if(sensitivity==2){
							motionDetectionSensitivity.setText("中灵敏度");
						}else if(sensitivity==3){
							motionDetectionSensitivity.setText("低灵敏度");
						}
					} else {
						ToastUtil.showShortCustomToast(getBaseContext(), "设置物体移动灵敏度失败，请重试！");
					}
				}
			});
		}
		
	}

	@Override
	public void onCurrentIRCUTMode(int mode) {}

	@Override
	public void onCurrentPrivateMode(int mode) {}

	@Override
	public void onCurrentPromptToneMode(int mode) {}

	@Override
	public void onCurrentSensitivityResult(int mode, QNSTimeHour startTime, QNSTimeHour endTime) {}

	/**
	 * The sound sensitivity answer requested after returning from the sound detection screen
	 * arrives here, and nothing on this screen is updated from it.
	 */
	@Override
	public void onCurrentSoundDetectSensitivityResult(int result, final int sensitivity) {
		isFinishing();
	}

	@Override
	public void onCurrentStatusLedMode(int mode) {}

	@Override
	public void onCurrentVideoModeResult(int mode) {}

	@Override
	public void onCurrentVideoQualityResult(int quality) {}

	/**
	 * Clearing all pending messages stops a timeout from firing against the views after
	 * destruction. Removing the listener stops camera results from reaching this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		statusHandler.removeCallbacksAndMessages(null);
		cameraManager.removeHCamCommandResultListener(this);
	}

	@Override
	public void onDeviceInfo(String modeName, String firmwareVersion, String hardwareVersion, int wifiSuportFreq, int panoramaCameraCount) {}

	@Override
	public void onEventListResult(List<QNSAvEvent> eventList, int pageTotal, byte cmd, byte sid, boolean isWarned) {}

	@Override
	public void onGetAlarmOnOff(int result, int status) {}

	@Override
	public void onGetAlarmVolume(int result, int volume) {}

	@Override
	public void onGetNightVisionMode(int result, int status) {}

	@Override
	public void onGetSoundDetect(int result, int sensitivity) {}

	@Override
	public void onGetStorageQuality(int result, int quality) {}

	@Override
	public void onGetWhiteLight(int result, int status) {}

	@Override
	public void onGetWifiStatus(String name, int level, int securityType, String password) {}

	@Override
	public void onMotorPrivateSetResult(byte result) {}

	@Override
	public void onMotorResetResult(byte result) {}

	@Override
	public void onPlayRecordCmdResult(int result, int status) {}

	@Override
	public void onRebootDevice(int result) {}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the purchase page re-checks the cloud storage
		// plan and, if it is active, re-reads face detection.
		ConnectService.getInstance().getCameraInfo(cameraManager.getDeviceId(), new BaseCallBack() {
			@Override
			public void onFailure(int statusCode, IOException error) {
				ToastUtil.showShortCustomToast(AISettingsActivity.this, "获取云存储状态失败");
			}

			@Override
			public void onSuccess(Object o) {
				// The success payload is cast to CameraResult and its data to StoregeData. The
				// finishing check prevents view changes after the screen closes.
				CameraResult result = (CameraResult) o;
				if(isFinishing()){
					return;
				}
				// Only return code "00000" with non-null data is processed. Any other code, or
				// null data, leaves the face detection row and the flag unchanged.
				if ("00000".equals(result.getRetCode())) {
					if (result.getData() != null) {
						if (((StoregeData) result.getData()).getCloudStorageInfoList()!=null && ((StoregeData) result.getData()).getCloudStorageInfoList().size() > 0) {
							// Only the first plan in the list is checked; an end time of 0 counts
							// as no plan.
							if(((StoregeData) result.getData()).getCloudStorageInfoList().get(0).getOpenEndTime() != 0){
								try {
									// The end time is compared with System.currentTimeMillis(), so
									// it is read as epoch milliseconds. An end time 5000 ms ahead
									// gives a positive difference and enables the feature.
									if(((StoregeData) result.getData()).getCloudStorageInfoList().get(0).getOpenEndTime()-System.currentTimeMillis()>0){
										cloudStorageEnabled = true;
										// Once the plan is known to be active, face detection is
										// read with its own 10-second timeout, as in the retry
										// path.
										BaseThreadPool.getInstance().doTaskBySinglePool(new Thread(new Runnable() {
											@Override
											public void run() {
												QNCamPlayer.getInstance().getAIFunctionStatus(0);
												statusHandler.sendEmptyMessageDelayed(faceDetectMsg,timeoutMillis);
											}
										}, threadNamePrefix + "getFaceDetectStatus"));
									}else{
										// Expired plan: the face detection switch is shown
										// unchecked and no status read is sent.
										cloudStorageEnabled = false;
										faceDetectLoading.setVisibility(View.GONE);
										faceDetectFailed.setVisibility(View.GONE);
										faceDetectSwitch.setVisibility(View.VISIBLE);
										faceDetectSwitch.setImageResource(R.drawable.btn_common_unchecked);
									}
								} catch (Exception e) {
									ToastUtil.showShortCustomToast(AISettingsActivity.this, "获取云存储状态失败");
								}
							}else{
								// Same unchecked display when the first plan has no end time.
								cloudStorageEnabled = false;
								faceDetectLoading.setVisibility(View.GONE);
								faceDetectFailed.setVisibility(View.GONE);
								faceDetectSwitch.setVisibility(View.VISIBLE);
								faceDetectSwitch.setImageResource(R.drawable.btn_common_unchecked);
							}
						} else {
							// Same unchecked display when the plan list is null or empty.
							cloudStorageEnabled = false;
							faceDetectLoading.setVisibility(View.GONE);
							faceDetectFailed.setVisibility(View.GONE);
							faceDetectSwitch.setVisibility(View.VISIBLE);
							faceDetectSwitch.setImageResource(R.drawable.btn_common_unchecked);
						}
					}
				}
			}
			
		});
		
	}

	@Override
	public void onSDCardFormat(int result) {}

	@Override
	public void onSetAlarmOnOff(int result, int status) {}

	@Override
	public void onSetAlarmVolume(int result, int volume) {}

	@Override
	public void onSetNightVisionMode(int result, int status) {}

	@Override
	public void onSetSoundDetect(int result, int sensitivity) {}

	@Override
	public void onSetStorageQuality(int result, int quality) {}

	@Override
	public void onSetWhiteLight(int result, int status) {}

	@Override
	public void onStorageInfo(int allDivision, int remainDivision, int allRecord, int remainRecord, int analysisTime) {}

	@Override
	public void onStorageSettingResult(int result, int sid, int status) {}
	
	/**
	 * 超时后显示失败状态
	 */
	final class StatusHandler extends Handler{
		/**
		 * Runs when a 10-second timeout was not cancelled by a successful result. It swaps that
		 * row's loading view and switch for the failed label, which the user can tap to retry.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message code maps to exactly one row, and unknown codes are ignored.
			if(msg.what==faceDetectMsg){
				faceDetectLoading.setVisibility(View.GONE);
				faceDetectFailed.setVisibility(View.VISIBLE);
				faceDetectSwitch.setVisibility(View.GONE);
			}else if(msg.what==objectMovementMsg){
				objectMovementFailed.setVisibility(View.VISIBLE);
				objectMovementLoading.setVisibility(View.GONE);
				objectMovementSwitch.setVisibility(View.GONE);
			}else if(msg.what==moveDetectMsg){
				moveDetectFailed.setVisibility(View.VISIBLE);
				moveDetectLoading.setVisibility(View.GONE);
				moveDetectSwitch.setVisibility(View.GONE);
			}else if(msg.what==babyCryMsg){
				babyCryFailed.setVisibility(View.VISIBLE);
				babyCryLoading.setVisibility(View.GONE);
				babyCrySwitch.setVisibility(View.GONE);
			}
		}
	}
}
