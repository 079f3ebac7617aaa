/*
 * Builds one of five call screens, chosen by the presenter's device type, and keeps it in step
 * with call events. initView reads the type from the AVRPresenter singleton, installs the matching
 * layout, binds that layout's views and then builds the network tip dialog. The presenter's
 * callbacks (waitJoin, joinChannel, leaveChannel and the on... handlers) change visibility, text
 * and selected state, and several move their work onto the main thread with runOnUiThread, a view
 * post or mBindHandler. Every button click goes through one shared listener that forwards it to a
 * presenter call. Each layout binds a different subset of the fields, so much of the code checks
 * for null or catches exceptions.
 */
package cn.xiaoneng.activity.avr.base;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.adapter.AudioModelAdapter;
import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.entity.AudioParams;
import cn.xiaoneng.image.ImageShow;
import cn.xiaoneng.uicore.AVRPresenter;
import cn.xiaoneng.uiview.CircleView;
import cn.xiaoneng.uiview.ColorView;
import cn.xiaoneng.uiview.SyncPhaseWaveView;
import cn.xiaoneng.utils.XNLOG;

import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A view field stays null unless the layout chosen for the current device type binds it, which is
 * why later code checks fields for null or catches exceptions around them.
 */
public class SimpleAVRActivity extends AVRBaseActivity{

	/**************************  Device Type  *****************************/
	protected int mDeviceType;

	/**************************  Layout Views  *****************************/
	protected LinearLayout mLlTop;
	/**
	 * Bound only by the phone and UHome layouts (types 5 and 6); waitJoin slides it in with
	 * mLlTop.
	 */
	protected LinearLayout mLlBottom;
	protected RelativeLayout mRlVideo;
	protected LinearLayout mLlControl;
	protected LinearLayout mLlInfo;
	/**
	 * Holds the remote-assistance confirm and reject buttons; switchRemoteTip shows it in place of
	 * mLlInfo.
	 */
	protected LinearLayout mLlRemote;

	/**************************  Audio View  *****************************/
	protected View mSoundView;
	/**
	 * Visible while calling out or diverting, and hidden by joinChannel.
	 */
	protected View mWaitView;
	/**
	 * The container that every init method adds mSoundView to; mSoundView is a SyncPhaseWaveView
	 * for every layout except type 2, which uses a ColorView, and onVolumeChanged feeds it volume
	 * levels.
	 */
	protected RelativeLayout mRlCallEffect;

	/**************************  User View  *****************************/
	protected View mIvDefault;
	/**
	 * Receives the frames that mVideoPresenter pulls from the presenter.
	 */
	protected ImageView mIvVideo;
	/**
	 * Beat rings pulse while calling out; they are bound for every layout except types 5 and 6.
	 */
	protected ImageView mIvBeat1;
	protected ImageView mIvBeat2;
	/**
	 * Shows the current talker's avatar, which onTalkerChanged loads.
	 */
	protected ImageView mIvKf;

	/**************************  TextView  *****************************/
	protected TextView mTvWait;
	protected TextView mTvStatus;
	protected TextView mTvKf;
	protected TextView mTvTime;
	protected TextView mTvAudioMute;
	/**
	 * Written by onSecondChanged and read by mTimeUpdater on the UI thread.
	 */
	protected String mTimeString;

	/**************************  Video Buttons  *****************************/
	protected Button mBtnRemotePause;
	protected Button mBtnRemoteStop;
	protected Button mBtnVideoStop;
	protected Button mBtnVideoMute;
	protected Button mBtnVideoSwitch;
	protected Button mBtnVideoLight;

	/**************************  Audio Buttons  *****************************/
	protected Button mBtnCallSpeaker;
	protected Button mBtnCallMute;
	protected Button mBtnCallHang;

	/**************************  Remote Tip Buttons  *****************************/
	protected Button mBtnRemoteReject;
	protected Button mBtnRemoteConfirm;


	/**************************  Other Views  *****************************/
	protected Button mBtnHome;
	protected Button mBtnBack;
	protected Button mBtnMenu;
	protected TextView mTvSpeaker;
	protected TextView mTvLight;
	protected TextView mTvVideoMute;
	/**
	 * The last dialog built by switchVideoTip, kept so that a later false tip can dismiss it.
	 */
	protected Dialog mVideoDialog;
	/**
	 * Secondary call controls that the listener and the callbacks handle alongside their primary
	 * counterparts.
	 */
	protected Button mBtnCallHang1;
	protected Button mBtnCallMute1;
	protected TextView mTvTime1;
	protected TextView mTvKf1;

	/**************************  Runnable  *****************************/
	protected Runnable mTimeUpdater = new Runnable() {
		@Override
		public void run() {
			// Runs on the UI thread after onSecondChanged; mTvTime is set before mTvTime1, and any
			// exception from either call is printed and dropped.
			try {
				mTvTime.setText(mTimeString);
				mTvTime1.setText(mTimeString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Fetches the latest frame from the presenter instead of using the bitmap passed to
	 * onVideoChanged, and does nothing until mIvVideo is bound.
	 */
	private Runnable mVideoPresenter = new Runnable() {
		@Override
		public void run() {
			try {
				if (mIvVideo == null) {
					return;
				}
				mIvVideo.setImageBitmap(AVRPresenter.getInstance().getVideoBitmap());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * One click handler shared by every button on every layout; it dispatches on the view id, and
	 * any exception from a presenter call is printed and swallowed.
	 */
	protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (R.id.btn_call_hang == v.getId()) {
					XNLOG.w("Hang", "btnHang has been clicked");
					AVRPresenter.getInstance().stopAVR();
					// Blocks repeat taps while the hang-up is processed; the delayed runnable
					// makes the button clickable again and closes the activity 500 ms later.
					mBtnCallHang.setClickable(false);
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								if (mBtnCallHang != null) {
									mBtnCallHang.setClickable(true);
								}
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 500);
				} else if (R.id.btn_call_mute == v.getId()) {
					AVRPresenter.getInstance().toggleAudioMute();
				} else if (R.id.btn_call_speaker == v.getId()) {
					AVRPresenter.getInstance().toggleAudioSpeaker();
				} else if (R.id.btn_remote_pause == v.getId()) {
					// The remote pause button and the camera mute button both map to this same
					// presenter toggle.
					AVRPresenter.getInstance().toggleRemoteOrVideoShare();
				} else if (R.id.btn_remote_stop == v.getId()) {
					AVRPresenter.getInstance().stopRemoteOrVideo();
				} else if (R.id.btn_remote_confirm == v.getId()) {
					XNLOG.e("RemoteAssistant", "BtnRemoteConfirm has been clicked");
					// Answers the pending tip: true accepts and false rejects.
					AVRPresenter.getInstance().responseRemoteOrVideoTip(true);
				} else if (R.id.btn_remote_reject == v.getId()) {
					XNLOG.e("RemoteAssistant", "BtnRemoteReject has been clicked");
					AVRPresenter.getInstance().responseRemoteOrVideoTip(false);
				} else if (R.id.btn_back == v.getId()) {
					finish();
				} else if (R.id.btn_home == v.getId()) {
					pressHome();
				} else if (R.id.btn_menu == v.getId()) {
					// Opens the audio-mode popup anchored to the menu button.
					showSwitchAudioModleWindow(v);
				}else if (R.id.btn_video_camera_mute == v.getId()) {
					AVRPresenter.getInstance().toggleRemoteOrVideoShare();
				} else if (R.id.btn_video_light == v.getId()) {
					// no action for the light button here
				} else if (R.id.btn_video_switch == v.getId()) {
					// no action for the camera switch button here
				} else if (R.id.btn_video_audio_mute == v.getId()) {
					AVRPresenter.getInstance().toggleAudioMute();
				}else if (R.id.btn_call_hang1 == v.getId()) {
					AVRPresenter.getInstance().stopAVR();
					mBtnCallHang1.setClickable(false);
					// Uses the same 500 ms delayed close as the primary hang-up branch.
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								if (mBtnCallHang != null) {
									mBtnCallHang.setClickable(true);
								}
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 500);
				}else if (R.id.btn_video_stop == v.getId()) {
					AVRPresenter.getInstance().stopRemoteOrVideo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	@Override
	public void initView() {
		XNLOG.e("AnimLog", "InitView");
		initDeviceType();
		initViewByDeviceType();
		initDialogTips();
	}

	private void initDeviceType() {
		// Copied once here, but several later callbacks such as onRemoteOrVideoTip read the
		// presenter's value again instead of this field.
		mDeviceType = AVRPresenter.getInstance().mDeviceType;
	}

	private void initViewByDeviceType() {
		XNLOG.e("AnimLog", "DeviceType : " + mDeviceType);
		// Types 1, 2, 3, 5 and 6 each get their own layout. Any other value falls back to the type
		// 1 layout while mDeviceType keeps its value, so a type 4 screen passes the "not 5 or 6"
		// checks in waitJoin, gets no avatar in onTalkerChanged, and handles both tip modes.
		switch (mDeviceType) {
		case 1:
			init10View();
			break;
		case 2:
			init21View();
			break;
		case 3:
			initMirrorView();
			break;
		case 5:
			initPhoneView();
			break;
		case 6:
			initUHomeView();
			break;
		default:
			init10View();
			break;
		}
	}

	private void init10View() {
		try {
			// setContentView must come first because every findViewById below searches the layout
			// it installs; this layout also asks for landscape orientation.
			setContentView(R.layout.activity_call_10);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			mIvBeat1 = (ImageView) findViewById(R.id.iv_beat1);
			mIvBeat2 = (ImageView) findViewById(R.id.iv_beat2);
			// The cast requires the layout's iv_kf to be a CircleView; a mismatch throws, the
			// catch below prints it, and the fields after it stay unbound.
			mIvKf = (CircleView) findViewById(R.id.iv_kf);

			mLlInfo = (LinearLayout) findViewById(R.id.ll_info);

			mTvStatus = (TextView) findViewById(R.id.tv_status);
			mTvWait = (TextView) findViewById(R.id.tv_wait);
			mTvKf = (TextView) findViewById(R.id.tv_kf);
			mTvTime = (TextView) findViewById(R.id.tv_time);

			// Seeds the timer label with the presenter's current value so it is filled before the
			// first onSecondChanged arrives.
			mTvTime.setText(AVRPresenter.getInstance().getCurrentTimeStr());

			mWaitView = findViewById(R.id.rl_wait);
			// The numeric arguments configure the wave view; the mirror layout uses the same
			// values with a different colour, while the phone and UHome layouts use larger ones.
			mSoundView = new SyncPhaseWaveView(getApplicationContext(), 30, 30, 0.03f, 4,
					getApplicationContext().getResources().getColor(R.color.xn_call_color_green), 3, 1);
			mRlCallEffect = (RelativeLayout) findViewById(R.id.ll_call_effect);
			mRlCallEffect.addView(mSoundView);
			mBtnCallHang = (Button) findViewById(R.id.btn_call_hang);
			mBtnCallMute = (Button) findViewById(R.id.btn_call_mute);

			mBtnRemotePause = (Button) findViewById(R.id.btn_remote_pause);
			mBtnRemoteStop = (Button) findViewById(R.id.btn_remote_stop);

			mLlRemote = (LinearLayout) findViewById(R.id.ll_remote);
			mBtnRemoteConfirm = (Button) findViewById(R.id.btn_remote_confirm);
			mBtnRemoteReject = (Button) findViewById(R.id.btn_remote_reject);

			mBtnCallHang.setOnClickListener(mOnClickListener);
			mBtnCallMute.setOnClickListener(mOnClickListener);
			mBtnRemotePause.setOnClickListener(mOnClickListener);
			mBtnRemoteStop.setOnClickListener(mOnClickListener);
			mBtnRemoteConfirm.setOnClickListener(mOnClickListener);
			mBtnRemoteReject.setOnClickListener(mOnClickListener);

			mLlControl = (LinearLayout) findViewById(R.id.ll_control);
			// Only this layout and the mirror layout have the control bar with home, back and
			// menu.
			mLlControl.setVisibility(View.VISIBLE);
			mBtnHome = (Button) findViewById(R.id.btn_home);
			mBtnBack = (Button) findViewById(R.id.btn_back);
			mBtnMenu = (Button) findViewById(R.id.btn_menu);
			mBtnHome.setOnClickListener(mOnClickListener);
			mBtnBack.setOnClickListener(mOnClickListener);
			mBtnMenu.setOnClickListener(mOnClickListener);

			// Animates the waiting label. Each 800 ms tick adds a dot while the text is shorter
			// than 4 characters and otherwise resets it to one space, so starting from " " it runs
			// " ", " .", " ..", " ...", " ". The runnable posts itself again on mBindHandler every
			// time.
			mBindHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					String str = mTvWait.getText().toString();
					if (str.length() < 4) {
						str += ".";
					} else {
						str = " ";
					}
					mTvWait.setText(str);
					mBindHandler.postDelayed(this, 800);
				}
			}, 800);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init21View() {
		try {
			setContentView(R.layout.activity_call_21);
			// A portrait layout that uses a ColorView for the sound effect and binds no home or
			// menu button, so those fields stay null here.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// The placeholder icon that waitJoin shows and playCallingAnimation fades out.
			mIvDefault = findViewById(R.id.iv_icon);
			mIvBeat1 = (ImageView) findViewById(R.id.iv_beat1);
			mIvBeat2 = (ImageView) findViewById(R.id.iv_beat2);
			mIvKf = (ImageView) findViewById(R.id.iv_kf);

			mLlInfo = (LinearLayout) findViewById(R.id.ll_info);

			mWaitView = findViewById(R.id.rl_wait);
			mTvWait = (TextView) findViewById(R.id.tv_wait);
			mTvStatus = (TextView) findViewById(R.id.tv_status);
			mTvKf = (TextView) findViewById(R.id.tv_kf);
			mTvTime = (TextView) findViewById(R.id.tv_time);

			mSoundView = new ColorView(getApplicationContext());
			mRlCallEffect = (RelativeLayout) findViewById(R.id.ll_call_effect);
			mRlCallEffect.addView(mSoundView);
			mBtnCallHang = (Button) findViewById(R.id.btn_call_hang);
			mBtnCallMute = (Button) findViewById(R.id.btn_call_mute);

			mBtnRemotePause = (Button) findViewById(R.id.btn_remote_pause);
			mBtnRemoteStop = (Button) findViewById(R.id.btn_remote_stop);
			mBtnRemoteConfirm = (Button) findViewById(R.id.btn_remote_confirm);
			mBtnRemoteReject = (Button) findViewById(R.id.btn_remote_reject);

			mLlRemote = (LinearLayout) findViewById(R.id.ll_remote);
			mBtnRemoteConfirm = (Button) findViewById(R.id.btn_remote_confirm);
			mBtnRemoteReject = (Button) findViewById(R.id.btn_remote_reject);

			mBtnCallHang.setOnClickListener(mOnClickListener);
			mBtnCallMute.setOnClickListener(mOnClickListener);
			mBtnRemotePause.setOnClickListener(mOnClickListener);
			mBtnRemoteStop.setOnClickListener(mOnClickListener);
			mBtnRemoteConfirm.setOnClickListener(mOnClickListener);
			mBtnRemoteReject.setOnClickListener(mOnClickListener);

			mBtnBack = (Button) findViewById(R.id.btn_back);
			mBtnBack.setOnClickListener(mOnClickListener);

			mBindHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					String str = mTvWait.getText().toString();
					if (str.length() < 4) {
						str += ".";
					} else {
						str = " ";
					}
					mTvWait.setText(str);
					mBindHandler.postDelayed(this, 800);
				}
			}, 800);

			// The custom interpolator shifts the first set by half a cycle. Input 0.2 maps to 0.7
			// and input 0.6 maps to 0.1, so the two remote beat rings pulse out of phase from the
			// same animation resource.
			AnimationSet animationSet1 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait);
			animationSet1.setInterpolator(new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					return (input < 0.5f) ? (input + 0.5f) : (input - 0.5f);
				}
			});
			AnimationSet animationSet2 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait);
			findViewById(R.id.iv_remote_beat1).startAnimation(animationSet1);
			findViewById(R.id.iv_remote_beat2).startAnimation(animationSet2);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Built like the type 1 layout, with a different layout resource and a different wave colour.
	 */
	private void initMirrorView() {
		try {
			setContentView(R.layout.activity_call_mirror);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			mIvBeat1 = (ImageView) findViewById(R.id.iv_beat1);
			mIvBeat2 = (ImageView) findViewById(R.id.iv_beat2);
			mIvKf = (CircleView) findViewById(R.id.iv_kf);

			mLlInfo = (LinearLayout) findViewById(R.id.ll_info);

			mTvStatus = (TextView) findViewById(R.id.tv_status);
			mTvWait = (TextView) findViewById(R.id.tv_wait);
			mTvKf = (TextView) findViewById(R.id.tv_kf);
			mTvTime = (TextView) findViewById(R.id.tv_time);

			mTvTime.setText(AVRPresenter.getInstance().getCurrentTimeStr());

			mWaitView = findViewById(R.id.rl_wait);
			mSoundView = new SyncPhaseWaveView(getApplicationContext(), 30, 30, 0.03f, 4,
					getApplicationContext().getResources().getColor(R.color.xn_call_color_mirror_blue_bright), 3, 1);
			mRlCallEffect = (RelativeLayout) findViewById(R.id.ll_call_effect);
			mRlCallEffect.addView(mSoundView);
			mBtnCallHang = (Button) findViewById(R.id.btn_call_hang);
			mBtnCallMute = (Button) findViewById(R.id.btn_call_mute);

			mBtnRemotePause = (Button) findViewById(R.id.btn_remote_pause);
			mBtnRemoteStop = (Button) findViewById(R.id.btn_remote_stop);

			mLlRemote = (LinearLayout) findViewById(R.id.ll_remote);
			mBtnRemoteConfirm = (Button) findViewById(R.id.btn_remote_confirm);
			mBtnRemoteReject = (Button) findViewById(R.id.btn_remote_reject);

			mBtnCallHang.setOnClickListener(mOnClickListener);
			mBtnCallMute.setOnClickListener(mOnClickListener);
			mBtnRemotePause.setOnClickListener(mOnClickListener);
			mBtnRemoteStop.setOnClickListener(mOnClickListener);
			mBtnRemoteConfirm.setOnClickListener(mOnClickListener);
			mBtnRemoteReject.setOnClickListener(mOnClickListener);

			mLlControl = (LinearLayout) findViewById(R.id.ll_control);
			mLlControl.setVisibility(View.VISIBLE);
			mBtnHome = (Button) findViewById(R.id.btn_home);
			mBtnBack = (Button) findViewById(R.id.btn_back);
			mBtnMenu = (Button) findViewById(R.id.btn_menu);
			mBtnHome.setOnClickListener(mOnClickListener);
			mBtnBack.setOnClickListener(mOnClickListener);
			mBtnMenu.setOnClickListener(mOnClickListener);

			mBindHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					String str = mTvWait.getText().toString();
					if (str.length() < 4) {
						str += ".";
					} else {
						str = " ";
					}
					mTvWait.setText(str);
					mBindHandler.postDelayed(this, 800);
				}
			}, 800);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A portrait layout with a speaker button in place of the remote-assistance controls; it binds
	 * mLlTop and mLlBottom for the waiting slide animations, and the beat views stay null.
	 */
	private void initPhoneView() {
		try {
			setContentView(R.layout.activity_call_phone);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			mLlTop = (LinearLayout) findViewById(R.id.ll_top);
			mIvKf = (CircleView) findViewById(R.id.iv_kf);

			mTvStatus = (TextView) findViewById(R.id.tv_status);
			mTvWait = (TextView) findViewById(R.id.tv_wait);
			mTvKf = (TextView) findViewById(R.id.tv_kf);
			mTvTime = (TextView) findViewById(R.id.tv_time);

			mTvTime.setText(AVRPresenter.getInstance().getCurrentTimeStr());

			mWaitView = findViewById(R.id.rl_wait);
			mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);

			mSoundView = new SyncPhaseWaveView(getApplicationContext(), 50, 80, 0.015f, 4,
					getApplicationContext().getResources().getColor(R.color.xn_call_color_phone_orange_bright), 6, 2);
			mRlCallEffect = (RelativeLayout) findViewById(R.id.ll_call_effect);
			mRlCallEffect.addView(mSoundView);
			mBtnCallHang = (Button) findViewById(R.id.btn_call_hang);
			mBtnCallMute = (Button) findViewById(R.id.btn_call_mute);
			mBtnCallSpeaker = (Button) findViewById(R.id.btn_call_speaker);

			mBtnCallHang.setOnClickListener(mOnClickListener);
			mBtnCallMute.setOnClickListener(mOnClickListener);
			mBtnCallSpeaker.setOnClickListener(mOnClickListener);

			mBtnBack = (Button) findViewById(R.id.btn_back);
			mBtnBack.setOnClickListener(mOnClickListener);

			mBindHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					String str = mTvWait.getText().toString();
					if (str.length() < 4) {
						str += ".";
					} else {
						str = " ";
					}
					mTvWait.setText(str);
					mBindHandler.postDelayed(this, 800);
				}
			}, 800);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Differs from the phone layout only in its layout resource and its wave colour.
	 */
	private void initUHomeView() {
		try {
			setContentView(R.layout.activity_call_uhome);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			mLlTop = (LinearLayout) findViewById(R.id.ll_top);
			mIvKf = (CircleView) findViewById(R.id.iv_kf);

			mTvStatus = (TextView) findViewById(R.id.tv_status);
			mTvWait = (TextView) findViewById(R.id.tv_wait);
			mTvKf = (TextView) findViewById(R.id.tv_kf);
			mTvTime = (TextView) findViewById(R.id.tv_time);

			mTvTime.setText(AVRPresenter.getInstance().getCurrentTimeStr());

			mWaitView = findViewById(R.id.rl_wait);
			mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);

			mSoundView = new SyncPhaseWaveView(getApplicationContext(), 50, 80, 0.015f, 4,
					getApplicationContext().getResources().getColor(R.color.xn_call_color_uhome_blue_bright), 6, 2);
			mRlCallEffect = (RelativeLayout) findViewById(R.id.ll_call_effect);
			mRlCallEffect.addView(mSoundView);
			mBtnCallHang = (Button) findViewById(R.id.btn_call_hang);
			mBtnCallMute = (Button) findViewById(R.id.btn_call_mute);
			mBtnCallSpeaker = (Button) findViewById(R.id.btn_call_speaker);

			mBtnCallHang.setOnClickListener(mOnClickListener);
			mBtnCallMute.setOnClickListener(mOnClickListener);
			mBtnCallSpeaker.setOnClickListener(mOnClickListener);

			mBtnBack = (Button) findViewById(R.id.btn_back);
			mBtnBack.setOnClickListener(mOnClickListener);

			mBindHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					String str = mTvWait.getText().toString();
					if (str.length() < 4) {
						str += ".";
					} else {
						str = " ";
					}
					mTvWait.setText(str);
					mBindHandler.postDelayed(this, 800);
				}
			}, 800);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void waitJoin() {
		try {
			XNLOG.d("AVRInfo", "CallActivity WAIT_JOIN Start");

			if (mDeviceType != 5 && mDeviceType != 6) {
				mIvBeat1.setVisibility(View.VISIBLE);
				mIvBeat2.setVisibility(View.VISIBLE);
			}
			mIvKf.setVisibility(mDeviceType == 2 ? View.INVISIBLE : View.VISIBLE);
			mRlCallEffect.setVisibility(View.VISIBLE);
			mTvKf.setVisibility(View.GONE);
			mWaitView.setVisibility(View.VISIBLE);
			mSoundView.setVisibility((mDeviceType == 5 || mDeviceType == 6) ? View.VISIBLE : View.INVISIBLE);
			mTvTime.setVisibility(View.INVISIBLE);
			// For type 3 mute is GONE and gives up its space in the layout; for the other types it
			// is INVISIBLE and keeps that space.
			mBtnCallMute.setVisibility(mDeviceType == 3 ? View.GONE : View.INVISIBLE);

			if (mBtnRemotePause != null) {
				mBtnRemotePause.setVisibility(View.GONE);
			}
			if (mBtnRemoteStop != null) {
				mBtnRemoteStop.setVisibility(View.GONE);
			}

			// Every type except 5 starts the out-of-phase call-out pulse on the beat views.
			if (mDeviceType != 5) {
				playCallOutAnimation();
			}
			if (mDeviceType == 2) {
				// Cancels any calling animation still running so the placeholder shows in full
				// while waiting.
				mIvDefault.clearAnimation();
				mIvDefault.setVisibility(View.VISIBLE);
			}
			if (mDeviceType == 5 || mDeviceType == 6) {
				mBtnCallSpeaker.setVisibility(View.INVISIBLE);
				mLlTop.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait_phone_top));
				mLlBottom.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait_phone_bottom));
			}
			XNLOG.d("AVRInfo", "CallActivity WAIT_JOIN Success");
		} catch (Exception e) {
			XNLOG.e("AVRInfo", "CallActivity WAIT_JOIN Failed : " + e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void joinChannel() {
		try {
			XNLOG.d("AVRInfo", "CallActivity JOIN_CHANNEL Start");
			if (mDeviceType != 5 && mDeviceType != 6) {
				mIvBeat1.clearAnimation();
				mIvBeat2.clearAnimation();
				mIvBeat1.setVisibility(View.INVISIBLE);
				mIvBeat2.setVisibility(View.INVISIBLE);
			}
			mTvKf.setVisibility(View.VISIBLE);
			mTvTime.setVisibility(View.VISIBLE);
			mWaitView.setVisibility(View.GONE);
			mSoundView.setVisibility(View.VISIBLE);
			mBtnCallMute.setVisibility(View.VISIBLE);

			if (mDeviceType == 2) {
				mIvKf.setVisibility(View.VISIBLE);

				// The flag lives on the presenter singleton, so once playCallingAnimation has set
				// it, later joins hide the placeholder at once instead of playing the fade again.
				if (!AVRPresenter.getInstance().mCallingAnimHasPlayed) {
					 playCallingAnimation();
				}else {
					mIvDefault.setVisibility(View.INVISIBLE);
				}
			}

			if(mDeviceType == 5 || mDeviceType == 6){
				mBtnCallSpeaker.setVisibility(View.VISIBLE);
			}
			XNLOG.d("AVRInfo", "CallActivity JOIN_CHANNEL Success");
		} catch (Exception e) {
			XNLOG.e("AVRInfo", "CallActivity JOIN_CHANNEL Failed : " + e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void leaveChannel() {
		try {
			XNLOG.d("AVRInfo", "CallActivity LEAVE_CHANNEL Start");
			if (mRlCallEffect != null) {
				mRlCallEffect.setVisibility(View.INVISIBLE);
			}
			if (mBtnCallMute != null) {
				mBtnCallMute.setVisibility(View.INVISIBLE);
			}
			if (mBtnCallSpeaker != null) {
				mBtnCallSpeaker.setVisibility(View.INVISIBLE);
			}
			XNLOG.d("AVRInfo", "CallActivity LEAVE_CHANNEL Success");
		} catch (Exception e) {
			XNLOG.e("AVRInfo", "CallActivity LEAVE_CHANNEL Failed : " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same half-cycle offset as init21View; clearing first restarts both rings from the
	 * beginning even if an earlier pulse is still running.
	 */
	private void playCallOutAnimation() {
		try {
			AnimationSet animationSet1 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait);
			animationSet1.setInterpolator(new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					return (input < 0.5f) ? (input + 0.5f) : (input - 0.5f);
				}
			});

			AnimationSet animationSet2 = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_call_wait);

			mIvBeat1.clearAnimation();
			mIvBeat2.clearAnimation();
			mIvBeat1.startAnimation(animationSet1);
			mIvBeat2.startAnimation(animationSet2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The placeholder runs anim_calling and turns invisible when it ends, while the avatar fades
	 * from transparent to opaque over 1200 ms, so the two cross-fade.
	 */
	private void playCallingAnimation() {
		try {
			AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_calling);

			animationSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					mIvDefault.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			mIvDefault.startAnimation(animationSet);

			AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setDuration(1200);
			mIvKf.startAnimation(alphaAnimation);

			// Set after both animations start; joinChannel reads it so that they are not played
			// again.
			AVRPresenter.getInstance().mCallingAnimHasPlayed = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mLlInfo and mLlRemote show one at a time: true shows the remote prompt and false brings back
	 * the info area.
	 */
	protected void switchRemoteTip(boolean tip) {
		try {
			if (tip) {
				mLlInfo.setVisibility(View.GONE);
				mLlRemote.setVisibility(View.VISIBLE);
			} else {
				mLlInfo.setVisibility(View.VISIBLE);
				mLlRemote.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * true shows pause and stop in place of hang-up and puts the talker name into the xn_remote_on
	 * format string; false reverses both changes.
	 */
	protected void switchRemoteStatus(boolean status) {
		try {
			if (status) {
				mBtnRemotePause.setVisibility(View.VISIBLE);
				mBtnRemoteStop.setVisibility(View.VISIBLE);
				mBtnCallHang.setVisibility(View.GONE);
				mTvKf.setText(String.format(getApplicationContext().getResources().getString(R.string.xn_remote_on),
						AVRPresenter.getInstance().getCurrentUserName()));
			} else {
				mBtnRemotePause.setVisibility(View.GONE);
				mBtnRemoteStop.setVisibility(View.GONE);
				mBtnCallHang.setVisibility(View.VISIBLE);
				mTvKf.setText(AVRPresenter.getInstance().getCurrentUserName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The pause button's selected state follows whether sharing is active; the null check covers
	 * layouts that lack the button.
	 */
	protected void switchRemoteShare(boolean share) {
		if (mBtnRemotePause != null) {
			mBtnRemotePause.setSelected(share);
		}
	}

	/**
	 * true builds a new dialog on each call that neither back nor an outside touch can close, and
	 * keeps it in mVideoDialog; false dismisses the last one built.
	 */
	protected void switchVideoTip(boolean tip) {
		try {
			if (tip) {
				final Dialog dialog = new Dialog(this, R.style.XNDialogTranslucentNoTitle);
				mVideoDialog = dialog;
				View.OnClickListener listener = new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (view.getId() == R.id.btn_confirm) {
							AVRPresenter.getInstance().responseRemoteOrVideoTip(true);
							// Accepting also turns on the speaker, and both buttons dismiss the
							// dialog afterwards.
							AVRPresenter.getInstance().turnOnAudioSpeaker();
						} else if (view.getId() == R.id.btn_cancel) {
							AVRPresenter.getInstance().responseRemoteOrVideoTip(false);
						}
						dialog.dismiss();
					}
				};

				// A _netType of 2 selects the gprs dialog layout; any other value selects the wifi
				// layout.
				mVideoDialog.setContentView(GlobalParam.getInstance()._netType == 2 ?
						R.layout.layout_video_dialog_gprs : R.layout.layout_video_dialog_wifi);
				mVideoDialog.setCanceledOnTouchOutside(false);
				mVideoDialog.setCancelable(false);
				Button btnConfirm = (Button) mVideoDialog.findViewById(R.id.btn_confirm);
				Button btnCancel = (Button) mVideoDialog.findViewById(R.id.btn_cancel);
				btnConfirm.setOnClickListener(listener);
				btnCancel.setOnClickListener(listener);
				mVideoDialog.show();
			} else {
				if (mVideoDialog != null) {
					mVideoDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the video area's space in the layout when it is hidden.
	 */
	protected void switchVideoStatus(boolean status) {
		try {
			if (status) {
				mRlVideo.setVisibility(View.VISIBLE);
			} else {
				mRlVideo.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The mute button is selected when sharing is off, the reverse of switchRemoteShare; its label
	 * changes through a post so the update runs on the view's UI thread.
	 */
	protected void switchVideoShare(final boolean share) {
		if (mBtnVideoMute != null) {
			mBtnVideoMute.setSelected(!share);
		}
		if (mTvVideoMute != null) {
			mTvVideoMute.post(new Runnable() {
				@Override
				public void run() {
					mTvVideoMute.setText(share ? getApplicationContext().getResources().getString(R.string.xn_camera_btn_video_mute_shut)
							: getApplicationContext().getResources().getString(R.string.xn_camera_btn_video_mute_open));
				}
			});
		}
	}

	/**
	 * true replaces the status text with the diverting message, hides the name and brings back the
	 * wait view; false shows the name again but leaves the status text unchanged.
	 */
	protected void switchCallDivert(boolean divert) {
		try {
			XNLOG.e("AVRInfo", "CallActivity Divert : " + divert + "2");
			if (divert) {
				mTvStatus.setText(getApplicationContext().getString(R.string.xn_call_diverting));
				mTvKf.setVisibility(View.GONE);
				mWaitView.setVisibility(View.VISIBLE);
			} else {
				mTvKf.setVisibility(View.VISIBLE);
				mWaitView.setVisibility(View.GONE);
			}
			XNLOG.e("AVRInfo", "CallActivity Divert : " + divert + "3");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**************************  网络检测变化定义 将提示框弹出*****************************/
	@Override
	public void onNetInvalid() {
		// showDialogTips touches the dialog, so the call is wrapped in runOnUiThread, which runs
		// it at once on the UI thread and posts it from any other thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialogTips();
			}
		});
	}

	@Override
	public void onDivert(final boolean divert) {
		try {
			XNLOG.e("AVRInfo", "CallActivity Divert : " + divert + "1");
			// The log suffixes 1 to 5 record how far the divert handling got before and after the
			// post.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switchCallDivert(divert);
				}
			});
			XNLOG.e("AVRInfo", "CallActivity Divert : " + divert + "4");
		} catch (Exception e) {
			XNLOG.e("AVRInfo", "CallActivity Divert : " + divert + "5");
			e.printStackTrace();
		}
	}

	@Override
	public void onTalkerChanged(final ChatBaseUser user) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						mTvKf.setText(AVRPresenter.getInstance().isRemoteOrVideoStart()
								&& AVRPresenter.getInstance().getRemoteMode() == 0
								? String.format(getApplicationContext().getResources().getString(R.string.xn_remote_on), user.uname) : user.uname);

						if(mTvKf1 != null){
							mTvKf1.setText(AVRPresenter.getInstance().isRemoteOrVideoStart()
									&& AVRPresenter.getInstance().getRemoteMode() == 0
									? String.format(getApplicationContext().getResources().getString(R.string.xn_remote_on), user.uname) : user.uname);
						}
						// Each device type has its own fallback avatar. Type 2 uses the male image
						// for sex 1 and the female image for any other value, and types outside
						// these five cases load no image.
						switch (mDeviceType) {
						case 1:
							ImageShow.getInstance(getApplicationContext()).DisplayImage(
									4, null, user.usericon, mIvKf, null, R.drawable.head_default_10, R.drawable.head_default_10, null);
							break;

						case 2:
							ImageShow.getInstance(getApplicationContext()).DisplayImage(
									3, null, user.usericon, mIvKf, null,
									user.sex == 1 ? R.drawable.head_sim_male : R.drawable.head_sim_female,
									user.sex == 1 ? R.drawable.head_sim_male : R.drawable.head_sim_female, null);
							break;
						case 3:
							ImageShow.getInstance(getApplicationContext()).DisplayImage(
									4, null, user.usericon, mIvKf, null, R.drawable.head_default_mirror, R.drawable.head_default_mirror, null);
							break;
						case 6:
							ImageShow.getInstance(getApplicationContext()).DisplayImage(
									4, null, user.usericon, mIvKf, null, R.drawable.head_default_uhome, R.drawable.head_default_uhome, null);
							break;
						case 5:
							ImageShow.getInstance(getApplicationContext()).DisplayImage(
									4, null, user.usericon, mIvKf, null, R.drawable.head_default_phone, R.drawable.head_default_phone, null);
							break;
						}
					} catch (Exception e) {
						XNLOG.e("AVRInfo", "Exception in Activity onTalkerChanged");
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMuteChanged(boolean mute) {
		if (mBtnCallMute != null) {
			mBtnCallMute.setSelected(mute);
		}
		if(mTvAudioMute != null){
			mTvAudioMute.setSelected(mute);
		}
		if(mBtnCallMute1 != null){
			mBtnCallMute1.setSelected(mute);
		}

	}

	@Override
	public void onRouteChanged(boolean speaker) {
		if (mBtnCallSpeaker != null) {
			mBtnCallSpeaker.setSelected(speaker);
		}
		if(mTvSpeaker != null){
			mTvSpeaker.setSelected(speaker);
		}
	}

	@Override
	public void onVolumeChanged(int volume) {
		try {
			// The cast to AVRBaseActivity.SoundView means both SyncPhaseWaveView and ColorView
			// must implement it; a failed cast is caught and printed.
			if (mSoundView != null) {
				((AVRBaseActivity.SoundView) mSoundView).input(volume);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSecondChanged(String second) {
		try {
			// The string is stored before posting so mTimeUpdater reads the newest value; if ticks
			// come faster than the UI thread runs, several posts may show the same latest string.
			mTimeString = second;
			runOnUiThread(mTimeUpdater);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRemoteOrVideoTip(final int mode, final boolean tip) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reads the presenter's type when the runnable runs, not the mDeviceType field.
				int type = AVRPresenter.getInstance().mDeviceType;
				if (mode == 0) {
					if (type == 5 || type == 6) {
						return;
					}
					switchRemoteTip(tip);
					switchVideoTip(false);
				} else {
					if (type == 1 || type == 2
							|| type == 3) {
						return;
					}
					switchRemoteTip(false);
					switchVideoTip(tip);
				}
			}
		});
	}

	@Override
	public void onRemoteOrVideoStatus(final int mode, final boolean status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int type = AVRPresenter.getInstance().mDeviceType;
				if (mode == 0) {
					if (type == 5 || type == 6) {
						return;
					}
					switchRemoteStatus(status);
					switchVideoStatus(false);
				} else {
					switchRemoteStatus(false);
					switchVideoStatus(status);
				}
			}
		});
	}

	@Override
	public void onRemoteOrVideoShare(final int mode, final boolean share) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int type = AVRPresenter.getInstance().mDeviceType;
				if (mode == 0) {
					if (type == 5 || type == 6) {
						return;
					}
					switchRemoteShare(share);
					switchVideoShare(false);
				} else {
					if (type == 1 || type == 2
							|| type == 3) {
						return;
					}
					switchRemoteShare(false);
					switchVideoShare(share);
				}
			}
		});
	}

	@Override
	public void onRemoteOrVideoLight(int mode, final boolean on) {
		if (mBtnVideoLight != null) {
			mBtnVideoLight.setSelected(on);
		}
		if(mTvLight != null ){
			mTvLight.post(new Runnable() {
				@Override
				public void run() {
					mTvLight.setText(on ? getApplicationContext().getResources().getString(R.string.xn_camera_btn_light_shut)
							: getApplicationContext().getResources().getString(R.string.xn_camera_btn_light_open));
				}
			});
		}
	}

	@Override
	public void onVideoChanged(Bitmap bitmap, int width, int height) {
		mBindHandler.post(mVideoPresenter);
	}


	@Override
	public void onFileTransfer(String fileName, boolean download) {
	}

	/***************提示Dialog添加*********************/

	protected Dialog tipDialog;
	/**
	 * The text view and button inside tipDialog, looked up once when the dialog is built.
	 */
	protected TextView dialog_text;
	protected Button dialog_confirm;

	/**
	 * Builds the network tip dialog once: full screen and untitled, and neither back nor an
	 * outside touch can close it, so only its confirm button does.
	 */
	protected void initDialogTips() {
		try {
			tipDialog = new Dialog(this,R.style.DialogStyle);
			tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			tipDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			tipDialog.setContentView(R.layout.xn_dialog_tips);
			tipDialog.setCanceledOnTouchOutside(false);
			tipDialog.setCancelable(false);
			dialog_text = (TextView) tipDialog.findViewById(R.id.dialog_tips_text);
			dialog_confirm = (Button) tipDialog.findViewById(R.id.dialog_tips_confirm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showDialogTips() {
		try {
			// Does nothing while the dialog is already showing, so repeated network failures do
			// not stack it.
			if (tipDialog != null && !tipDialog.isShowing()) {
				// The listener is set again on every show; confirming dismisses the dialog and
				// then releases the presenter.
				dialog_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tipDialog.dismiss();
						AVRPresenter.getInstance().release();
					}
				});
				tipDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-null while the audio-mode popup is open; showSwitchAudioModleWindow uses it as a guard
	 * so a second tap does not open another popup.
	 */
	protected View contentView;

	protected void showSwitchAudioModleWindow(View v){
		try{
			if(contentView == null){
				contentView = LayoutInflater.from(SimpleAVRActivity.this).
						inflate(R.layout.xn_avr_audio, null);
				ListView listView = (ListView)contentView.findViewById(R.id.sms_model_list);
				// Four entries: two stream types, each paired with two stream sources, in this
				// order.
				List<AudioParams> audioParamsList = new ArrayList<>();

				AudioParams audioNormalMode = new AudioParams();
				audioNormalMode.setAudio_stream_type(0);
				audioNormalMode.setAudio_stream_source(1);
				audioParamsList.add(audioNormalMode);

				AudioParams audioSettingMode = new AudioParams();
				audioSettingMode.setAudio_stream_type(3);
				audioSettingMode.setAudio_stream_source(1);
				audioParamsList.add(audioSettingMode);

				AudioParams audioNormalVoice = new AudioParams();
				audioNormalVoice.setAudio_stream_type(0);
				audioNormalVoice.setAudio_stream_source(7);
				audioParamsList.add(audioNormalVoice);

				AudioParams audioSettingVoice = new AudioParams();
				audioSettingVoice.setAudio_stream_type(3);
				audioSettingVoice.setAudio_stream_source(7);
				audioParamsList.add(audioSettingVoice);

				AudioModelAdapter popModelName = new AudioModelAdapter(this,audioParamsList);
				listView.setAdapter(popModelName);

				// The final true makes the popup focusable so that it takes input while shown.
				final PopupWindow popupWindow = new PopupWindow(contentView,
						ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT, true);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try{
							// List positions start at 0 while selectAudioModel gets position + 1,
							// so the first row selects model 1 and the fourth selects model 4; the
							// presenter is then released and the recall toast is shown.
							AVRPresenter.getInstance().selectAudioModel(position+1);
							AVRPresenter.getInstance().release();
							popupWindow.dismiss();
							contentView = null;
							Toast.makeText(getApplicationContext(),getResources().getString
									(R.string.xn_call_toast_recall),Toast.LENGTH_SHORT).show();

						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
				popupWindow.setTouchable(true);
				popupWindow.setOutsideTouchable(true);
				// The offsets shift the popup left and up from the anchor's lower-left corner.
				popupWindow.showAsDropDown(v, -160, -120);
				// Every close path (picking an item, an outside touch or a dismiss) clears
				// contentView so that the next menu tap builds the popup again.
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						try{
							popupWindow.dismiss();
							contentView = null;
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
				// 点击任意位置自动销毁popupwindow
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// An ACTION_OUTSIDE event is consumed to close the popup; every other
						// event passes through to the popup.
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							try{
								popupWindow.dismiss();
								contentView = null;
							}catch (Exception e){
								e.printStackTrace();
							}
							return true;
						}
						return false;
					}
				});

			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}


}
