/*
 * Drives the cast-screen page: it discovers cast devices through HpplayLinkControl, turns them
 * into LeboDeviceInfo entries and hands the list to the view, then forwards connect and mirror
 * requests to the same control object. The constructor registers the presenter with the view, and
 * start() begins discovery. The device list field is rebuilt on each discovery run, and both
 * discovery callbacks use it. SDK callbacks check that the view reference is non-null before they
 * report to it.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen;

import android.app.Activity;

import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.callback.CastDeviceServiceCallback;
import com.hpplay.callback.ConnectStateCallback;
import com.hpplay.callback.MirrorStateCallback;
import com.hpplay.link.HpplayLinkControl;

import java.util.ArrayList;
import java.util.List;

public class LeboMainPresenter implements  LeboMainContract.Presenter {
    private LeboMainContract.View lebMainView ;
    private List<LeboDeviceInfo> castDeviceInfoList;
    private HpplayLinkControl hpplayLinkControl ;
    private Activity context ;
    public LeboMainPresenter(Activity context,HpplayLinkControl hpplayLinkControl,LeboMainContract.View lebMainView) {
        this.lebMainView = lebMainView ;
        this.context = context ;
        this.hpplayLinkControl = hpplayLinkControl ;
        lebMainView.setPresenter(this);
    }

    @Override
    public void getCastDeviceInfoList() {
        // Each discovery run starts with a fresh list, so devices found in an earlier run are not
        // carried over.
        castDeviceInfoList = new ArrayList<>();
        castDeviceInfoList.clear();
            // The loading indicator is shown here and hidden again in onNoneCastDeviceService.
            lebMainView.showLoadingIndicator(true);
          hpplayLinkControl.castServiceDiscovery(context, new CastDeviceServiceCallback() {
            @Override
            public void onNoneCastDeviceService() {
                // Discovery is stopped as soon as either result callback fires, before the view is
                // updated.
                hpplayLinkControl.castServiceStopDiscovery();
                if(lebMainView != null) {
                    lebMainView.showLoadingIndicator(false);
                    // Passes the still-empty list so the view can show that no device was found.
                    lebMainView.showDeviceList(castDeviceInfoList);
                }
            }

            @Override
            public void onCastDeviceServiceAvailable(List<CastDeviceInfo> list) {
                hpplayLinkControl.castServiceStopDiscovery();;
                if(lebMainView != null) {
                    for (CastDeviceInfo info : list) {
                        // A device is dropped if its MAC matches any entry already accepted,
                        // including one added earlier in this same loop.
                        boolean isSameDevice = false;
                        LeboDeviceInfo leboDeviceInfo = new LeboDeviceInfo();
                        leboDeviceInfo.setCastDeviceInfo(info);
                        leboDeviceInfo.setConnect(false);
                        // 按 MAC 地址去重
                        for (LeboDeviceInfo leboDeciceCheck : castDeviceInfoList) {
                            // The MAC comparison ignores case; for example, a second device
                            // reporting aa:bb:cc:dd:ee:ff after AA:BB:CC:DD:EE:FF is treated as
                            // the same device.
                            if (leboDeviceInfo.getCastDeviceInfo().getTvMac().equalsIgnoreCase(leboDeciceCheck.getCastDeviceInfo().getTvMac())) {
                                isSameDevice = true;
                            }
                        }
                        if (!isSameDevice) {
                            // Only devices whose version is above 40 are added to the list; a
                            // device reporting 40 or less is skipped.
                            if (leboDeviceInfo.getCastDeviceInfo().getVersion() > 40)
                                castDeviceInfoList.add(leboDeviceInfo);
                        }
                    }
                  lebMainView.showDeviceList(castDeviceInfoList);
                }
            }
        });
    }

    @Override
    public void postCastConnect(LeboDeviceInfo  leboDeviceInfo ) {
        hpplayLinkControl.castConnectDevice( leboDeviceInfo.getCastDeviceInfo() ,new  ConnectStateCallback (){
            @Override
            public void onConnected() {
            }
            @Override
            public void onConnectionBusy() {
            }
            @Override
            public void onConnectError() {
            }
            @Override
            public void onDisConnect() {
            }
        });
        // The flag is set and the view is notified right after castConnectDevice returns,
        // whichever ConnectStateCallback method fires later.
        leboDeviceInfo.setConnect(true);
        lebMainView.showDeviceConnectStatu(leboDeviceInfo);
    }

    @Override
    public void startMirror() {
            hpplayLinkControl.castStartMirror(context, new MirrorStateCallback() {
            @Override
            public void onMirrorStarting() {

            }

            @Override
            public void onMirrorFailed() {
                if(lebMainView != null) {
                    // A mirror failure goes to the view's fail method with MIRROR_FAIL.
                    lebMainView.fail(LeboSdkStatus.MIRROR_FAIL);
                }
            }

            @Override
            public void onMirrorDisconnected() {
                if(lebMainView != null) {
                    // A disconnect is also reported through startMirrorSuccess, so the view tells
                    // the outcomes apart by the status value, not by the method called.
                    lebMainView.startMirrorSuccess(LeboSdkStatus.MIRROR_DISCONNECT);
                }
            }

            @Override
            public void onMirrorConnected() {
                if(lebMainView != null) {
                    lebMainView.startMirrorSuccess(LeboSdkStatus.MIRROR_CONNECT);
                }
            }
        });

    }

    @Override
    public void stopMirror() {
        hpplayLinkControl.castStopMirror();
    }


    @Override
    public void start() {
        // Opening the presenter starts device discovery right away.
        this.getCastDeviceInfoList(); 

    }

    /**
     * Replaces the Activity passed to later discovery and mirror calls; calls already in progress
     * keep the one they were given.
     */
    public void  setContext(Activity activity){
        context = activity ;
    }
}
