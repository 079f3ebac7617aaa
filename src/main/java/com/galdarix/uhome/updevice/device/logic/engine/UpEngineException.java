/*
 * Error type for the logic-engine device layer, carried as a code and info pair through
 * UpDeviceException. Three nested subclasses fix that pair for missing configuration, unparsable
 * configuration and an unprepared engine. Callers can throw them with no arguments and catch
 * either the specific subclass or UpEngineException as a whole.
 */
package com.galdarix.uhome.updevice.device.logic.engine;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;

public class UpEngineException extends UpDeviceException {

    // 配置文件未安装
    public static final String CODE_CONFIG_NOT_INSTALLED = "110001";
    public static final String INFO_CONFIG_NOT_INSTALLED = "配置文件未安装";

    // 配置文件解析失败
    public static final String CODE_CONFIG_PARSE_ERROR = "110002";
    public static final String INFO_CONFIG_PARSE_ERROR = "配置文件解析失败";

    // 逻辑引擎未准备好
    public static final String CODE_ENGINE_NOT_PREPARED = "110003";
    public static final String INFO_ENGINE_NOT_PREPARED = "逻辑引擎未准备好";

    /**
     * Wraps an existing result; how its code and info are read is left to UpDeviceException.
     */
    public UpEngineException(UpDeviceResult result) {
        super(result);
    }

    public UpEngineException(String errorCode, String errorInfo) {
        super(errorCode, errorInfo);
    }

    public static class ConfigNotInstalledException extends UpEngineException {

        public ConfigNotInstalledException() {
            super(CODE_CONFIG_NOT_INSTALLED, INFO_CONFIG_NOT_INSTALLED);
        }
    }

    public static class ConfigParseException extends UpEngineException {

        public ConfigParseException() {
            super(CODE_CONFIG_PARSE_ERROR, INFO_CONFIG_PARSE_ERROR);
        }
    }

    public static class NotPreparedException extends UpEngineException {

        public NotPreparedException() {
            super(CODE_ENGINE_NOT_PREPARED, INFO_ENGINE_NOT_PREPARED);
        }
    }
}
