/*
 * Drives the smart speaker settings screen. It fills the shared device-detail layouts obtained
 * from DeviceDetailViewAgent, shows only the title and main areas, and wires four clickable rows
 * and an auto-play toggle to commands on SmartSpeakerVM. onCreate must run before any other
 * callback, because it looks up every view that the handlers and refresh methods touch. When the
 * view model changes, onVMChanged redraws the channel marks, the output mark and the toggle from
 * the model's string values. While the device is offline it hides all four marks and makes the
 * toggle unclickable.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.detail.SmartSpeakerVM;

import java.util.ArrayList;
import java.util.List;

public class SmartSpeakerSettingController extends AbsDeviceController implements View.OnClickListener {
	private Activity activity;
	private SmartSpeakerVM devVM;
    private TextView titleView;
    private ImageView btnPowerView;
    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;
    private ImageView deviceIcon;
    private View mView1;
    private View mView2;
    private RelativeLayout rlLiTi,rlLeft,rlRight,rlMoNi;
    private ImageView cbLiTi,cbLeft,cbRight,cbMoNi;
    private ToggleButton mAtuoPlay;
    private String mac;
    /**
     * Holds the four mark images so refreshOffLine can hide them in one loop; it is filled once by
     * initList.
     */
    private List<ImageView> list=new ArrayList<ImageView>();
    

    public SmartSpeakerSettingController(Activity activity, DeviceInfo deviceInfo) {
        super();
        this.activity =activity;
        this.devVM =new SmartSpeakerVM(deviceInfo);
        // mac falls back to an empty string when deviceInfo is null.
        this.mac=deviceInfo!=null?deviceInfo.getDeviceId():"";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        devVM =(SmartSpeakerVM) getDeviceVM();
        // initViews must run before initList, because initList adds the image fields that
        // initCheckbox assigns; in the reverse order the list would hold four nulls.
        initViews();
        initList();
    }

    private void initViews(){
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        mLayoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        deviceIcon=(ImageView) mLayoutTop.findViewById(R.id.device_icon);
        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        mLayoutMain.addView(activity.getLayoutInflater().inflate(R.layout.device_dc_smartspeaksetting_main, null));
        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);
        mView1 = activity.findViewById(R.id.view_1);
        mView2 = activity.findViewById(R.id.view_2);
        mLayoutTitle.setVisibility(View.VISIBLE);
        // The top layout is inflated and searched for deviceIcon above, but its area is hidden
        // along with the extend, web and divider views.
        mLayoutTop.setVisibility(View.GONE);
        mLayoutMain.setVisibility(View.VISIBLE);
        mLayoutExtend.setVisibility(View.GONE);
        mLayoutWeb.setVisibility(View.GONE);
        mView1.setVisibility(View.GONE);
        mView2.setVisibility(View.GONE);
        initCheckbox();
    }
    
    private void initList(){
    	list.add(cbLiTi);list.add(cbLeft);list.add(cbRight);list.add(cbMoNi);
    }
    
    private void initCheckbox(){
    	// Replaces the view taken from getTitleView with the centre title inside mLayoutTitle,
    	// then sets the settings title on it.
    	titleView= (TextView) mLayoutTitle.findViewById(R.id.title_center);
    	titleView.setText(R.string.smart_speak_setting);
    	cbLiTi=(ImageView)mLayoutMain.findViewById(R.id.cb_liti);
    	cbLeft=(ImageView)mLayoutMain.findViewById(R.id.cb_left);
    	cbRight=(ImageView)mLayoutMain.findViewById(R.id.cb_right);
    	cbMoNi=(ImageView)mLayoutMain.findViewById(R.id.cb_moni);
    	rlLiTi=(RelativeLayout) mLayoutMain.findViewById(R.id.rl_liti);
    	rlLeft=(RelativeLayout) mLayoutMain.findViewById(R.id.rl_left);
    	rlRight=(RelativeLayout) mLayoutMain.findViewById(R.id.rl_right);
    	rlMoNi=(RelativeLayout) mLayoutMain.findViewById(R.id.rl_moni);
    	rlLiTi.setOnClickListener(this);
    	rlLeft.setOnClickListener(this);
    	rlRight.setOnClickListener(this);
    	rlMoNi.setOnClickListener(this);
    	mAtuoPlay = (ToggleButton)mLayoutMain.findViewById(R.id.shakeSetSwitch);
    	mAtuoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// A command is sent only when the new check state differs from the model's stored
				// value. For example, if the model holds "True", refreshStatus calls
				// setChecked(true), and this callback sees isChecked true with beforeState "True",
				// so nothing is sent back.
				final String  beforeState= devVM.getLedAutoPlayStatus();
				// Because of this early return, the setChecked(false) that onVMChanged performs
				// while offline never sends a command.
				if(!devVM.isOnline()){
					return;
				}
				if(isChecked){
					if("False".equals(beforeState)){
						devVM.execAtuoPlayStatus("True");
					}
				}else{
					if("True".equals(beforeState)){
						devVM.execAtuoPlayStatus("False");
					}
				}							
			}
		});
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
    	 return devVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
    
    @Override
    public View getView() {
    	return null;
    }
    
    @Override
    protected void onVMChanged() {
    	refreshStatus();
    	// Runs after refreshStatus, so offline the toggle is forced off and every mark is hidden,
    	// whatever the model reported.
    	if(!devVM.isOnline()){
    		mAtuoPlay.setChecked(false);
    		mAtuoPlay.setClickable(false);
    		refreshOffLine();
    	}else{
    		mAtuoPlay.setClickable(true);
    	}
    }
    
    private void refreshOffLine(){
    	for(ImageView ib:list){
        	ib.setVisibility(View.INVISIBLE);
        }    	
    }

    public void refreshStatus(){
    	// Channel "1" marks LiTi, "2" marks Left and "3" marks Right. "4" hides all three marks,
    	// and any other value leaves them as they were.
    	if(devVM.getSpeakerChannel().equals("1")){
    		cbLiTi.setVisibility(View.VISIBLE);
			cbLeft.setVisibility(View.INVISIBLE);
			cbRight.setVisibility(View.INVISIBLE);
    	}else if(devVM.getSpeakerChannel().equals("2")){
    		cbLiTi.setVisibility(View.INVISIBLE);
			cbLeft.setVisibility(View.VISIBLE);
			cbRight.setVisibility(View.INVISIBLE);
    	}else if(devVM.getSpeakerChannel().equals("3")){
    		cbLiTi.setVisibility(View.INVISIBLE);
			cbLeft.setVisibility(View.INVISIBLE);
			cbRight.setVisibility(View.VISIBLE);
    	}else if(devVM.getSpeakerChannel().equals("4")){
    		cbLiTi.setVisibility(View.INVISIBLE);
			cbLeft.setVisibility(View.INVISIBLE);
			cbRight.setVisibility(View.INVISIBLE);
    	}
    	
    	
    	// Only output "2" shows the MoNi mark; "1" and "3" hide it, and other values leave it
    	// unchanged.
    	if(devVM.getAudioOutput().equals("1")){
    		cbMoNi.setVisibility(View.INVISIBLE);
    	}else if(devVM.getAudioOutput().equals("2")){
    		cbMoNi.setVisibility(View.VISIBLE);
    	}else if(devVM.getAudioOutput().equals("3")){
    		cbMoNi.setVisibility(View.INVISIBLE);
    	}
        // Any value other than "True", including null, leaves the toggle unchecked.
        if(("True").equals(devVM.getLedAutoPlayStatus())){
        	mAtuoPlay.setChecked(true);
        }else{
        	mAtuoPlay.setChecked(false);
        }
    }

    @Override
	public void onClick(View v) {
		int id = v.getId();
		// Each row updates its marks at once, before the command reaches the device, and only when
		// online. The next onVMChanged redraws the marks from whatever the model then reports.
		if (id == R.id.rl_liti) {
			if(devVM.isOnline()){
				cbLiTi.setVisibility(View.VISIBLE);
				cbLeft.setVisibility(View.INVISIBLE);
				cbRight.setVisibility(View.INVISIBLE);
				devVM.execpin("1");
			}
		} else if (id == R.id.rl_left) {
			if(devVM.isOnline()){
				cbLiTi.setVisibility(View.INVISIBLE);
				cbLeft.setVisibility(View.VISIBLE);
				cbRight.setVisibility(View.INVISIBLE);
				devVM.execpin("2");
			}			
		} else if (id == R.id.rl_right) {
			if(devVM.isOnline()){
				cbLiTi.setVisibility(View.INVISIBLE);
				cbLeft.setVisibility(View.INVISIBLE);
				cbRight.setVisibility(View.VISIBLE);
				devVM.execpin("3");
			}			
		} else if (id == R.id.rl_moni) {
			 // This branch only shows the MoNi mark and sends output "2"; hiding it again is left
			 // to refreshStatus.
			 if(devVM.isOnline()){
				 cbMoNi.setVisibility(View.VISIBLE);
				 devVM.execpout("2");
			 }
		}
	}
	
}
