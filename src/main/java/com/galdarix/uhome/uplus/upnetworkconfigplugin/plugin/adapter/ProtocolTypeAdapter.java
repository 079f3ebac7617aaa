/*
 * Maps the numeric protocolType parameter to a ProtocolType by ordinal. It returns null when the
 * key is absent or null, the value is not numeric or out of range, or the source itself is null.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.ProtocolType;

import org.json.JSONObject;

public class ProtocolTypeAdapter implements NetworkConfigPluginAdapter<JSONObject, ProtocolType> {
    public static ProtocolType execute(JSONObject param) {
        return new ProtocolTypeAdapter().convert(param);
    }

    @Override
    public ProtocolType convert(JSONObject source) {
        try {
            if (source.has("protocolType") && !source.isNull("protocolType")) {
                // optInt gives -1 for a value it cannot read as a number. For example, "abc"
                // becomes -1, which the range check turns into null, as it does any index at or
                // past the number of constants.
                int type = source.optInt("protocolType", -1);
                ProtocolType[] protocolTypes = ProtocolType.values();
                if (type < 0 || type >= protocolTypes.length) return null;
                return protocolTypes[type];
            }
        } catch (Exception e) {
        }
        return null;
    }
}
