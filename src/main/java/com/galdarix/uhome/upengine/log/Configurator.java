/*
 * Applies a Log.Config to log4j through a LogConfigurator: configure() first copies the settings
 * onto it, then calls its configure(), and logs success or failure through Android's log.
 */
package com.galdarix.uhome.upengine.log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

public class Configurator {

    private static final String TAG = Configurator.class.getSimpleName();

    void configure(final Log.Config config) {
        final LogConfigurator logConfigurator = new LogConfigurator();

        try {
            refreshLogConfigurator(config, logConfigurator);
            logConfigurator.configure();
            android.util.Log.i(TAG, "Log4j logConfigurator finish");
        } catch (Throwable e) {
            logConfigurator.setResetConfiguration(true);
            android.util.Log.e(TAG, "Log4j logConfigurator error, use default logConfigurator.", e);
        }
    }

    private void refreshLogConfigurator(final Log.Config config, final LogConfigurator logConfigurator) {
        logConfigurator.setRootLevel(config.getRootLevel());
        if (config.isEnableLogFile()) {
            // The path joins folder and name with the platform separator, e.g. "logs" and
            // "app.log" give "logs/app.log".
            logConfigurator.setFileName(config.getLogFileFolder() + File.separator + config.getLogFileName());
            logConfigurator.setMaxBackupSize(config.getLogFileCount());
            logConfigurator.setMaxFileSize(config.getLogFileSize());
            logConfigurator.setFilePattern(config.getLogFilePattern());
            logConfigurator.setImmediateFlush(config.isLogFileImmediateFlush());
        }
    }

}
