package com.galdarix.uhome.upbase.app;

import android.app.Activity;

/**
 * Base of the base libraries' own pages.
 */
public class UpBaseActivity extends Activity {
}
