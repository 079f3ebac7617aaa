/*
 * Activity that adds nothing to the share library's callback activity.
 */
package com.galdarix.uhome.uplus;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
