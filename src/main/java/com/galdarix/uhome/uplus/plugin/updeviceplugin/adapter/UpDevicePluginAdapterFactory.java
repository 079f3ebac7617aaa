/*
 * Hands out one shared adapter instance per key. The instance is created on first request and
 * cached in a static concurrent map for later calls, so callers share the same object.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter;

import java.util.concurrent.ConcurrentHashMap;

public class UpDevicePluginAdapterFactory {

    /**
     * Lives as long as the class; the shown code only adds entries and never removes them.
     */
    private static final ConcurrentHashMap<String, UpDevicePluginAdapter> adapterHashMap = new ConcurrentHashMap<>();

    public static UpDevicePluginAdapter getAdapter(String key) {

        UpDevicePluginAdapter adapter;

        // A null key throws NullPointerException here, since ConcurrentHashMap rejects null keys.
        // A cache hit skips the switch.
        if (adapterHashMap.containsKey(key)) {
            adapter = adapterHashMap.get(key);
        } else {
            // Keys match by exact, case-sensitive string. Some cases use literal strings rather
            // than a KEY constant, so those spellings must agree with whatever callers pass.
            switch (key) {
                case UpDeviceToJsonArrayAdapter.KEY:
                    adapter = new UpDeviceToJsonArrayAdapter();
                    break;
                case UpDeviceToJsonArrayWithConnectionAdapter.KEY:
                    adapter = new UpDeviceToJsonArrayWithConnectionAdapter();
                    break;
                case "UpBaseInfoToJsonArrayAdapter":
                    adapter = new UpBaseInfoToJsonArrayAdapter();
                    break;
                case UpBaseInfoToJsonObjectAdapter.KEY:
                    adapter = new UpBaseInfoToJsonObjectAdapter();
                    break;
                case UpCautionToJsonAdapter.KEY:
                    adapter = new UpCautionToJsonAdapter();
                    break;
                case "UpFotaInfoToJsonAdapter":
                    adapter = new UpFotaInfoToJsonAdapter();
                    break;
                case "ServerAndUsdkUpDeviceToNebulaAdapter":
                    adapter = new ServerAndUsdkUpDeviceToNebulaAdapter();
                    break;
                case "UpDeviceToNebulaAdapter":
                    adapter = new UpDeviceToNebulaAdapter();
                    break;
                case "SeverAndUsdkUpDeviceToJsonArrayWithConnectionAdapter":
                    adapter = new SeverAndUsdkUpDeviceToJsonArrayWithConnectionAdapter();
                    break;
                default:
                    adapter = null;
                    break;
            }
            // Unknown keys are not cached, so every such request runs the switch again and returns
            // null.
            if (adapter != null) {
                adapterHashMap.put(key, adapter);
            }
        }

        return adapter;
    }

}
