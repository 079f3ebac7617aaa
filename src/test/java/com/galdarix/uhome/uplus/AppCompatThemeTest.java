package com.galdarix.uhome.uplus;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The manifest's application theme is an AppCompat theme from the support-28 resources compiled with the app's:
 * an AppCompatActivity (most of the app's screens are) sets its content view under it, and AppCompat's inflater is in charge.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCompatThemeTest {

    /** Stands for the app's AppCompatActivity screens; the application theme applies as to them. */
    public static class Screen extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_config_steps);
        }
    }

    @Test
    public void appCompatActivitySetsContentViewUnderTheApplicationTheme() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertNull(screen.getSupportActionBar());
        assertTrue(screen.findViewById(R.id.tv_binding_dialog_text1) instanceof AppCompatTextView);
    }
}
