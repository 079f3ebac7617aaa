/*
 * EventTraceProvider that only writes each event to the upgrade log at info level and sends it
 * nowhere else.
 */
package com.galdarix.uhome.uplus.upgrade.provider;

import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;

import java.util.Map;

/**
 * 没有接入埋点时使用: 只记日志.
 */
public class SimpleEventTraceProvider implements EventTraceProvider {

    @Override
    public void trace(String eventId) {
        UpgradeLog.logger().info("trace eventId={}", eventId);
    }

    @Override
    public void trace(String eventId, Map<String, Object> params) {
        // The params map is printed through its toString by the logger placeholder.
        UpgradeLog.logger().info("trace eventId={} params={}", eventId, params);
    }
}
