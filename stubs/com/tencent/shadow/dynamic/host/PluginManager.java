// Stand-in for Tencent Shadow's com.tencent.shadow.dynamic.host.PluginManager (not served).
package com.tencent.shadow.dynamic.host;

import android.content.Context;
import android.os.Bundle;

public interface PluginManager {

    void enter(Context context, long fromId, Bundle bundle, EnterCallback callback);
}
