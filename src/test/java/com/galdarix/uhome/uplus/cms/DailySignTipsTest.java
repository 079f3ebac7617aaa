/*
 * Drives the daily-sign presenter with a view that only records whether destroy ran. It then reads
 * the stored tips data back through the same injection's getter use case. The presenter and the
 * assertions share the preferences store prepared by TestPreferences. So data saved for user "u1"
 * must read back as saved, and user "u2" must stay at its defaults. UpCloud is started before the
 * injection is built.
 */
package com.galdarix.uhome.uplus.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.base.TestPreferences;
import com.galdarix.uhome.uplus.cms.domain.model.DailySignSpData;
import com.galdarix.uhome.uplus.cms.presentation.homepage.presentation.dailysign.DailySignContract;
import com.galdarix.uhome.uplus.cms.presentation.homepage.presentation.dailysign.DailySignPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DailySignTipsTest {

    /** "Don't remind me" on the tips screen keeps the choice and today's close date for that user only. */
    @Test
    public void noTipChoiceIsKeptForThatUserAndClosesTheTips() {
        Context context = RuntimeEnvironment.getApplication();
        // Preferences are initialized before anything reads or writes them, so the presenter's
        // save and the later reads use the same store.
        TestPreferences.initialize(context);
        try {
            UpCloud.getInitializer().setContext(context).initialize(() -> "client-1");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this run started UpCloud already
        }
        HomePageInjection injection = HomePageInjection.getInstance(context);
        // A one-element array lets the anonymous view, which can only capture effectively final
        // locals, set the flag the test checks afterwards.
        boolean[] destroyed = {false};
        DailySignContract.View view = new DailySignContract.View() {
            @Override
            public void jumpToSignPage() {
            }

            @Override
            public void destroy() {
                destroyed[0] = true;
            }

            @Override
            public void setPresenter(DailySignContract.Presenter presenter) {
            }
        };
        DailySignPresenter presenter = new DailySignPresenter(view, "u1",
                injection.provideGetDailySignSpData(), injection.provideSaveDailySignSpData());
        presenter.start();

        presenter.saveNoTipData();

        // Saving the no-tip choice must also close the tips screen, which shows up here as the
        // view's destroy having run.
        assertTrue(destroyed[0]);
        // blockingSingle waits for the use case's observable to emit its single value, so the
        // assertions read the stored data and not a pending result.
        DailySignSpData saved = injection.provideGetDailySignSpData().executeUseCase("u1").blockingSingle();
        assertTrue(saved.isNeverShow());
        assertTrue(saved.isDialogClosed());
        // The stored close date is a day string in yyyy-MM-dd form, compared with today formatted
        // the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved.getDialogCloseDateStr());
        // Reading "u2" checks that the data is kept per user: a user who never chose must get both
        // flags false.
        DailySignSpData other = injection.provideGetDailySignSpData().executeUseCase("u2").blockingSingle();
        assertFalse(other.isNeverShow());
        assertFalse(other.isDialogClosed());
    }
}
