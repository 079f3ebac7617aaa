/*
 * Resolves each host name in the string-array resource hostname to an IP address and hands the
 * name-to-address map to TraceService as one DNS node. One eagerly built instance, kept in a
 * holder class and returned by getInstance, owns an AtomicBoolean switch that starts enabled.
 * setEnabled flips the switch, and traceDns reads it before it does any work.
 */
package com.galdarix.uhome.usdk.trace;

import android.content.Context;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.uhome.trace.service.TraceService;
import com.galdarix.uhome.usdk.api.R;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DnsTracer {

    private AtomicBoolean enabled = new AtomicBoolean(true);

    private DnsTracer() {
    }

    public static DnsTracer getInstance() {
        return InstanceHolder.instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    public void traceDns() {

        uSDKLogger.d("DNSTrace enable = %s", enabled);

        if (enabled.get()) {
            uSDKLogger.d("parseDNS-->");

            Context context = SDKRuntime.getInstance().getContext();

            String[] hostName = context.getResources().getStringArray(R.array.hostname);

            // Because the map is keyed by name, a host listed twice is resolved twice, and the
            // second result replaces the first.
            HashMap<String, String> map = new HashMap<>();

            // resolve each configured host name and report it to the trace service
            for (String name : hostName) {
                map.put(name, NetUtil.resolveIpByName(name));
            }
            TraceService.getInstance().addDNSNode(map);
        }
    }

    private static class InstanceHolder {
        private static DnsTracer instance = new DnsTracer();
    }
}
