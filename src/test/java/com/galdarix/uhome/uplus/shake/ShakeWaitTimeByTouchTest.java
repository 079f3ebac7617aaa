package com.galdarix.uhome.uplus.shake;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.base.UpPreference;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Settings, shake to talk, by touch on a phone-sized window: the wait time row opens its picker, whose Save keeps the
 * picked time (the picker's layout held neither Cancel nor Save, and the popup crashed looking them up).
 */
@RunWith(com.galdarix.uhome.uplus.StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class, qualifiers = "w360dp-h640dp")
public class ShakeWaitTimeByTouchTest {

    @Test
    public void theWaitTimePickersSaveKeepsThePickedTime() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        NewUser.open(new Intent("com.galdarix.uhome.uplus.setting.SettingActivity"));
        NewUser.tap(RuntimeEnvironment.getApplication().getString(R.string.setting_shake));
        Activity shake = NewUser.next();
        ShadowWindowManagerImpl windows = Shadow.extract(shake.getWindowManager());
        NewUser.tap(shake.findViewById(R.id.wait_time_bar));

        List<View> shown = windows.getViews();
        View popup = shown.get(shown.size() - 1);
        NumberPicker picker = popup.findViewById(R.id.time_picker);
        picker.setValue(2);
        String picked = picker.getDisplayedValues()[2];
        NewUser.tap(popup.findViewById(R.id.txt_save));

        assertEquals(picked, ((TextView) shake.findViewById(R.id.wait_time)).getText().toString());
        assertEquals(picked, UpPreference.getInstance("MAIN").getString("shake_wait_time", ""));
    }
}
