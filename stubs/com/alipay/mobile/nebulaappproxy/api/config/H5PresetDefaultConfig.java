/* Stand-in for the mPaaS Nebula container's preset configuration (outside host framework, served by no registry):
 * the switch map the app fills before the container starts; the container reads its switches from it. */
package com.alipay.mobile.nebulaappproxy.api.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5PresetDefaultConfig {
    /** Container switches by name, set by the app at start. */
    public static final Map<String, String> mSwitchMap = new ConcurrentHashMap<>();
}
