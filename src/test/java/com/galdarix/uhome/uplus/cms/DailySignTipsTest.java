package com.galdarix.uhome.uplus.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.cms.domain.model.DailySignSpData;
import com.galdarix.uhome.uplus.cms.presentation.homepage.presentation.dailysign.DailySignTipsActivity;
import com.galdarix.uhome.uplus.cms.presentation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DailySignTipsTest {

    /** "Don't remind me" on the tips screen keeps the choice and today's close date for that user only. */
    @Test
    public void noTipButtonStoresTheUsersChoiceAndClosesTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        TestPreferences.initialize(context);
        Intent intent = new Intent(context, DailySignTipsActivity.class).putExtra("userId", "u1");
        ActivityController<DailySignTipsActivity> controller =
                Robolectric.buildActivity(DailySignTipsActivity.class, intent).setup();

        controller.get().findViewById(R.id.daily_sign_notip_btn).performClick();

        assertTrue(controller.get().isFinishing());
        HomePageInjection injection = HomePageInjection.getInstance(context);
        DailySignSpData saved = injection.provideGetDailySignSpData().executeUseCase("u1").blockingSingle();
        assertTrue(saved.isNeverShow());
        assertTrue(saved.isDialogClosed());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved.getDialogCloseDateStr());
        DailySignSpData other = injection.provideGetDailySignSpData().executeUseCase("u2").blockingSingle();
        assertFalse(other.isNeverShow());
        assertFalse(other.isDialogClosed());
    }
}
