/*
 * Reuses WelcomeActivity unchanged under a separate activity class.
 */
package com.galdarix.uhome.uplus.shadow;

import com.galdarix.uhome.uplus.cms.presentation.welcome.presentation.WelcomeActivity;

public class ShadowRestartWelcomeActivity extends WelcomeActivity {
}
