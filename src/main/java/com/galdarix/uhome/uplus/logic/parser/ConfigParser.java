/*
 * Defines how raw config input becomes a DeviceConfig, along with the read buffer size and
 * signature length that the default parser relies on.
 */
package com.galdarix.uhome.uplus.logic.parser;

import com.galdarix.uhome.uplus.logic.model.DeviceConfig;

import java.io.IOException;
import java.io.InputStream;

public interface ConfigParser {

    /** LogicEngine配置文件版本 */
    String VERSION = "1.0.0";

    int BUFFER_SIZE = 8192;

    int CONFIG_SIGNATURE_SIZE = 64;

    DeviceConfig parse(InputStream configInputStream) throws IOException;

}
