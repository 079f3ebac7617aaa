package cn.xiaoneng.floatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import cn.xiaoneng.coreapi.ChatBaseUser;
import cn.xiaoneng.uicore.AVRPresenter;

/**
 * 悬浮窗漂浮层
 *
 */
public class SimpleFloatManager extends BaseFloatManager implements AVRPresenter.CallUIListener {

    /**
     * Adapter that turns every CallUIListener callback and every BaseFloatManager hook into a
     * no-op, so each style overrides only what its layout shows.
     */
    public SimpleFloatManager(Context context) {
        super(context);
    }

    /**
     * Passes the window tuning values straight to BaseFloatManager; FloatManagerMirror uses this
     * form.
     */
    public SimpleFloatManager(Context context, int clickDuration, int attractDuration, boolean attractHor, boolean attractVer, float defX, float defY) {
        super(context, clickDuration, attractDuration, attractHor, attractVer, defX, defY);
    }

    @Override
    public void terminate(long second) {
        // DO NOT THING
    }

    /**
     * A subclass may declare this with a String[] parameter; in Java that is still the same
     * override.
     */
    @Override
    public void showToast(int resid, String... tails) {
        // DO NOT THING
    }

    @Override
    public void onNetInvalid() {
        // DO NOT THING
    }

    @Override
    public void onDivert(boolean happen) {
        // DO NOT THING
    }

    @Override
    public void onTalkerChanged(ChatBaseUser user) {
        // DO NOT THING
    }

    @Override
    public void waitJoin() {
        // DO NOT THING
    }

    @Override
    public void joinChannel() {
        // DO NOT THING
    }

    @Override
    public void leaveChannel() {
        // DO NOT THING
    }

    @Override
    public void onMuteChanged(boolean mute) {
        // DO NOT THING
    }

    @Override
    public void onRouteChanged(boolean speaker) {
        // DO NOT THING
    }

    @Override
    public void onVolumeChanged(int audio) {
        // DO NOT THING
    }

    @Override
    public void onSecondChanged(String time) {
        // DO NOT THING
    }

    @Override
    public void onRemoteOrVideoTip(int mode, boolean show) {
        // DO NOT THING
    }

    @Override
    public void onRemoteOrVideoStatus(int mode, boolean open) {
        // DO NOT THING
    }

    @Override
    public void onRemoteOrVideoShare(int mode, boolean share) {
        // DO NOT THING
    }

    @Override
    public void onRemoteOrVideoLight(int mode, boolean on) {
        // DO NOT THING
    }

    @Override
    public void onVideoChanged(Bitmap bitmap, int width, int height) {
        // DO NOT THING
    }

    @Override
    public void onFileTransfer(String file, boolean download) {
        // DO NOT THING
    }

    /**
     * Returns no view here; each subclass that shows a window must inflate its own root.
     */
    @Override
    protected ViewGroup onCreateRootView(Context context) {
        return null;
    }

    @Override
    protected void onRootClick(View root) {

    }

    @Override
    protected void onShow(View root) {

    }

    @Override
    protected void onDismiss(View root) {

    }
}
