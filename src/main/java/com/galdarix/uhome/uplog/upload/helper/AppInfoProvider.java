package com.galdarix.uhome.uplog.upload.helper;

import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;

/**
 * The app's identity that goes with an upload of log files; read at upload time.
 */
public interface AppInfoProvider {

    String getAppId();

    String getClientId();

    String getVersionName();

    int getVersionCode();

    String getUpmAppId();

    UpLogEnvDef getLogEnv();
}
