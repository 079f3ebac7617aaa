/*
 * Supplies a profile's JSON text from a resource on this class's class loader, as one link in an
 * AbstractProfileLoader chain. The config class given to the constructor picks one of four fixed
 * file names, and that file is read line by line into one string. A missing resource or a read
 * error yields null, which lets execute move on to the next loader.
 */
package com.galdarix.uhome.uplus.fabricengine.provider.loader;

import com.galdarix.uhome.uplus.fabricengine.provider.DeviceAttributeFilterConfig;
import com.galdarix.uhome.uplus.fabricengine.provider.DeviceFilterConfig;
import com.galdarix.uhome.uplus.fabricengine.provider.DeviceFormatterConfig;
import com.galdarix.uhome.uplus.fabricengine.provider.FabricPropertyRuleConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class JarProfileLoader<TConfig> extends AbstractProfileLoader<TConfig> {
    private final static String DEVICE_FILTER_CONFIG = "device_filter_config.json";
    private final static String DEVICE_ATTR_FILTER_CONFIG = "device_attr_filter_config.json";
    private final static String DEVICE_FORMATTER_CONFIG = "device_formatter_config.json";
    private final static String FABRIC_PROPERTY_CONFIG = "fabric_property_config.json";

    public JarProfileLoader(Class<TConfig> clazz) {
        super(clazz);
    }

    @Override
    String loadProfile() {
        String jsonFileName = null;
        // Matching compares fully qualified class names, so a clazz of DeviceFormatterConfig
        // selects device_formatter_config.json, while a class outside the four leaves jsonFileName
        // null.
        if (DeviceFilterConfig.class.getName().equals(clazz.getName())) {
            jsonFileName = DEVICE_FILTER_CONFIG;
        } else if (DeviceAttributeFilterConfig.class.getName().equals(clazz.getName())) {
            jsonFileName = DEVICE_ATTR_FILTER_CONFIG;
        } else if (DeviceFormatterConfig.class.getName().equals(clazz.getName())) {
            jsonFileName = DEVICE_FORMATTER_CONFIG;
        } else if (FabricPropertyRuleConfig.class.getName().equals(clazz.getName())) {
            jsonFileName = FABRIC_PROPERTY_CONFIG;
        }

        ClassLoader classLoader = this.getClass().getClassLoader();
        URL url = classLoader.getResource(jsonFileName);
        if (null == url) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        try (InputStream inputStream = url.openStream();) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));) {
                String line;
                // readLine strips line terminators and the lines are joined with nothing between
                // them, which keeps JSON parseable because newlines in JSON are only whitespace.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (IOException e) {
            // The trace is printed and null returned instead of rethrowing, so a failed read looks
            // the same to execute as an absent file.
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }
}
