// Stand-in for the Lebo (Hpplay) casting SDK, a vendor jar no registry serves: only the members the app calls.
// No casting receiver is reachable here: discovery finds none, connecting and mirroring fail, play commands answer false.
package com.hpplay.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hpplay.bean.CastDeviceInfo;
import com.hpplay.callback.CastDeviceServiceCallback;
import com.hpplay.callback.ConnectStateCallback;
import com.hpplay.callback.ExecuteResultCallBack;
import com.hpplay.callback.MirrorStateCallback;
import com.hpplay.callback.TransportCallBack;

public class HpplayLinkControl {

    private static final HpplayLinkControl INSTANCE = new HpplayLinkControl();

    private Context context;

    public static HpplayLinkControl getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    /** The context of the last discovery; null before any. */
    public Context getContext() {
        return context;
    }

    /** No receiver is connected, so nothing is ever sent back. */
    public void setTransportCallBack(TransportCallBack callBack) {
    }

    /** Would receive the MediaStateInfo of a connected receiver while it plays. */
    public void castDeviceCallback(TransportCallBack callBack) {
    }

    public void castServiceDiscovery(Context context, CastDeviceServiceCallback callback) {
        this.context = context;
        callback.onNoneCastDeviceService();
    }

    public void castServiceStopDiscovery() {
    }

    public void castConnectDevice(CastDeviceInfo info, ConnectStateCallback callback) {
        callback.onConnectError();
    }

    /** No receiver is connected. */
    public CastDeviceInfo getCastDeviceInfo() {
        return null;
    }

    public boolean getMirrorState() {
        return false;
    }

    public void castStartMirror(Activity activity, MirrorStateCallback callback) {
        callback.onMirrorFailed();
    }

    public void castStartMirrorResult(int requestCode, int resultCode, Intent data) {
    }

    public void castStopMirror() {
    }

    public void castStartMediaPlay(ExecuteResultCallBack callBack, int channel, String url, int type) {
        callBack.onResultDate(false, channel);
    }

    public void castPlayControl(ExecuteResultCallBack callBack, int channel, boolean play) {
        callBack.onResultDate(false, channel);
    }

    public void castSeek(ExecuteResultCallBack callBack, int channel, int position) {
        callBack.onResultDate(false, channel);
    }

    public void castDeviceVolume(ExecuteResultCallBack callBack, int channel, int volume) {
        callBack.onResultDate(false, channel);
    }

    public void stopPlay(ExecuteResultCallBack callBack, int channel) {
        callBack.onResultDate(false, channel);
    }

    public void startPhotoPlay(ExecuteResultCallBack callBack, int channel, String url) {
        callBack.onResultDate(false, channel);
    }

    public void stopPhotoPlay(ExecuteResultCallBack callBack, int channel) {
        callBack.onResultDate(false, channel);
    }
}
