// Stand-in for the Tuya smart-home SDK (com.tuya.smart, not served).
package com.tuya.smart.sdk.api;

import android.content.Context;

public interface INeedLoginListener {
    void onNeedLogin(Context context);
}
