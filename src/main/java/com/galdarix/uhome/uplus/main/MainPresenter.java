/*
 * Runs the home screen's delayed checks and skips both while the user is in guest mode. Guest
 * status is read once in the constructor. In guest mode, a listener waits for the user to leave
 * guest mode, then clears the flag, runs the notification check and unregisters itself. Only the
 * change from guest to normal mode is handled.
 */
package com.galdarix.uhome.uplus.main;

import android.content.Context;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.storage.OnDataChangeListener;
import com.galdarix.uhome.uplus.util.GuestUtil;
import com.galdarix.uhome.uplus.util.NotificationUtil;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

public class MainPresenter implements MainContract.Presenter {

    private Context context;

    private boolean isGuestMode;

    private static final String IS_FIRST = "main_is_first";

    /**
     * Called on guest-state data changes but acts only on the change from guest to normal mode; a
     * later switch back into guest mode never sets the flag again.
     */
    private OnDataChangeListener dataChangeListener = (storage, key, value) -> {
        boolean isGuest = GuestUtil.isGuestMode();

        //游客模式状态发生改变 ，退出
        if (isGuestMode && !isGuest) {
            isGuestMode = false;
            checkNotificationSetting();
            //如果从游客模式变成非游客模式,移除监听
            unRegisterGuestListener();
        }
    };

    public MainPresenter(Context context) {
        this.context = context;
        isGuestMode = GuestUtil.isGuestMode();
        if (isGuestMode) {
            GuestUtil.registerGuestStateChangeListener(dataChangeListener);
        }
    }

    private void unRegisterGuestListener() {
        GuestUtil.unRegisterGuestStateChangeListener(dataChangeListener);
    }

    @Override
    public void checkNotificationSetting() {
        if (isGuestMode) {
            Log.logger().debug("checkNotificationSetting is guest return");
            return;
        }
        // The empty callback means the outcome of the settings check is ignored.
        NotificationUtil.openNotificationSetting(context, () -> {

        });
    }

    @Override
    public void upLoadAndCheckPrivacy(Context context) {
        if (isGuestMode) {
            Log.logger().debug("upLoadAndCheckPrivacy is guest return");
            return;
        }
        // Uses the context passed in, not the one stored by the constructor.
        PrivacyManager.getInstance().uploadAgreePrivacyCache(context);
    }

    @Override
    public void start() {
    }
}
