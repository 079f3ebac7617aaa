/*
 * Builds a WiFiInfo from request parameters. Name, mac and password are copied as strings, and
 * frequency and security are mapped from their ordinal numbers. Any invalid piece rejects the
 * whole object: a missing or empty name, or an index outside its enum, returns null rather than a
 * partial WiFiInfo. Exceptions, such as the one a null source causes, are printed and also give
 * null.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.plugin.adapter;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.Frequency;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.Security;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;

import org.json.JSONObject;

public class WiFiInfoAdapter implements NetworkConfigPluginAdapter<JSONObject, WiFiInfo> {
    public static WiFiInfo execute(JSONObject param) {
        return new WiFiInfoAdapter().convert(param);
    }

    @Override
    public WiFiInfo convert(JSONObject source) {
        try {
            WiFiInfo wiFiInfo = new WiFiInfo();
            if (source.has("name") && !source.isNull("name")) {
                wiFiInfo.setName(source.getString("name"));
            }

            // The name is required, so every later field is read only once the name is non-empty.
            if (TextUtils.isEmpty(wiFiInfo.getName())) {
                return null;
            }

            if (source.has("mac") && !source.isNull("mac")) {
                wiFiInfo.setMac(source.getString("mac"));
            }

            if (source.has("password") && !source.isNull("password")) {
                wiFiInfo.setPassword(source.getString("password"));
            }

            if (source.has("frequency") && !source.isNull("frequency")) {
                // For example, frequency 1 picks the second Frequency constant, while -3, or a
                // string optInt cannot parse, ends the conversion with null.
                int frequency = source.optInt("frequency", -1);
                Frequency[] frequencies = Frequency.values();
                if (frequency < 0 || frequency >= frequencies.length) return null;
                wiFiInfo.setFrequency(frequencies[frequency]);
            }

            if (source.has("security") && !source.isNull("security")) {
                // Security follows the same ordinal rule as frequency, so one bad index discards
                // the name and password already read.
                int security = source.optInt("security", -1);
                Security[] securities = Security.values();
                if (security < 0 || security >= securities.length) return null;
                wiFiInfo.setSecurity(securities[security]);
            }

            if (wiFiInfo.getMac() == null && wiFiInfo.getName() == null
                    && wiFiInfo.getPassword() == null && wiFiInfo.getFrequency() == null && wiFiInfo.getSecurity() == null) {
                return null;
            }

            return wiFiInfo;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
