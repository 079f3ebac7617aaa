/*
 * Community settings screen with a notification switch and a clear-cache entry. The switch state
 * is kept in the "community" UpPreference under "community_notice", read when the screen opens
 * (false when unset) and written on each toggle. The clear entry opens a confirmation dialog. On
 * confirm it removes the cached like and comment entries, deletes the stored notifications and
 * refreshes the message helper.
 */
package com.galdarix.uhome.uplus.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.community.data.cache.CommunityCache;
import com.galdarix.uhome.uplus.community.data.message.NotificationManager;
import com.galdarix.uhome.uplus.community.utils.CommunityMessageHelper;
import com.galdarix.uhome.uplus.community.view.CleanMessageDialog;
import com.galdarix.uhome.uplus.community.view.SwitchButton;

public class CommunitySettingActivity extends AppCompatActivity implements SwitchButton.SwitchStateListener {

    private RelativeLayout clearCacheItem;
    private ImageView backButton;
    private SwitchButton noticeSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.com_setting_activity);
        backButton = (ImageView) findViewById(R.id.id_com_message_setting_back);
        clearCacheItem = (RelativeLayout) findViewById(R.id.id_com_clean_item);
        noticeSwitch = (SwitchButton) findViewById(R.id.id_com_setting_msg_cb);
        backButton.setOnClickListener(this::onBackClick);
        clearCacheItem.setOnClickListener(this::onCleanClick);
        noticeSwitch.setOnStateChangedListener(this);
        // The stored flag is read with a default of false and the same value is written back, so
        // the key exists after the first visit. The switch is then set to match it.
        if (UpPreference.getInstance("community").getBoolean("community_notice", false)) {
            UpPreference.getInstance("community").putBoolean("community_notice", true);
            noticeSwitch.setOpened(true);
        } else {
            noticeSwitch.setOpened(false);
            UpPreference.getInstance("community").putBoolean("community_notice", false);
        }
    }

    void onBackClick(View view) {
        finish();
    }

    void onCleanClick(View view) {
        showCleanDialog();
    }

    // 弹出清除缓存
    private void showCleanDialog() {
        CleanMessageDialog cleanMessageDialog = new CleanMessageDialog(this, getString(R.string.community_clean_message));
        cleanMessageDialog.setOnDialogClickListener(this::onCleanConfirm);
        cleanMessageDialog.show();
    }

    void onCleanConfirm(View view, int eventCode) {
        // Every other event code from the dialog does nothing.
        switch (eventCode) {
            case 0:
                // 确认设置之后
                CommunityCache.getInstance(this).remove("COMMUNITY_USER_LIKE");
                CommunityCache.getInstance(this).remove("COMMUNITY_USER_COMMMENT");
                NotificationManager.getInstance(this).delete();
                CommunityMessageHelper.getInstance().refresh(this);
                break;
        }
    }

    @Override
    public void toggleToOn(SwitchButton view) {
        // The preference is saved before the switch view is moved, so the stored value matches
        // what the switch shows.
        UpPreference.getInstance("community").putBoolean("community_notice", true);
        noticeSwitch.toggleSwitch(true);
    }

    @Override
    public void toggleToOff(SwitchButton view) {
        UpPreference.getInstance("community").putBoolean("community_notice", false);
        noticeSwitch.toggleSwitch(false);
    }
}
