/*
 * Returns the PushCenter singleton's push id unchanged through the plugin interface.
 */
package com.galdarix.uhome.uplus.pluginimpl.uppush;

import com.galdarix.uhome.uplus.pluginapi.uppush.UpPushPlugin;
import com.galdarix.uhome.uppush.PushCenter;

public class UpPushModule implements UpPushPlugin {

    @Override
    public String getPushId() {
        return PushCenter.getInstance().getPushId();
    }
}
