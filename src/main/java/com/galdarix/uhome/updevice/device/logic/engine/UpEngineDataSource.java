/*
 * Supplies device config to the logic engine from one file path set with setConfigPath. findConfig
 * hands back that path, and loadConfig parses the file with DefaultConfigParser. Both fail through
 * the Observable's error channel when the path is blank. loadConfig also fails when the file
 * cannot be opened or parsed.
 */
package com.galdarix.uhome.updevice.device.logic.engine;

import com.galdarix.uhome.updevice.common.UpDeviceGIOManager;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;
import com.galdarix.uhome.uplus.logic.parser.ConfigParser;
import com.galdarix.uhome.uplus.logic.parser.DefaultConfigParser;
import com.galdarix.uhome.uplus.logic.source.ConfigDataSource;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.FileInputStream;

public class UpEngineDataSource implements ConfigDataSource {

    private String configPath;

    public synchronized String getConfigPath() {
        return configPath;
    }

    public synchronized void setConfigPath(String path) {
        this.configPath = path;
    }

    @Override
    public Observable<DeviceConfig> loadConfig(final UpDeviceBaseInfo info) {
        // The file is read only when a subscriber subscribes, so the path in effect at that moment
        // is used, not the one at loadConfig time.
        return Observable.create((ObservableEmitter<DeviceConfig> emitter) -> {
            DeviceConfig config = null;

            if (UpDeviceHelper.isNotBlank(configPath)) {
                ConfigParser parser = new DefaultConfigParser();
                FileInputStream in = null;
                try {
                    in = new FileInputStream(configPath);
                    config = parser.parse(in);
                } catch (Exception e) {
                    // Open or parse failures are printed and swallowed here; config stays null and
                    // the error is reported below instead.
                    e.printStackTrace();
                } finally {
                    // Runs whether parsing succeeded or threw, so an opened stream is not left
                    // open.
                    UpDeviceHelper.closeQuietly(in);
                }
            }

            // A blank path and a failed read both end here as one RuntimeException naming the path
            // and info.
            if (config == null) {
                String message = "Cannot load device config from '"
                        + configPath + "' for deivceBaseInfo=" + info + ".";
                emitter.onError(new RuntimeException(message));
            } else {
                UpDeviceGIOManager.getInstance().countParseConfigFileTime();
                emitter.onNext(config);
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<String> findConfig(String model, String typeId, String prodNo) {
        if (UpDeviceHelper.isBlank(configPath)) {
            String message = "Cannot find config by model='" + model + "', typeId='"
                    + typeId + "', prodNo='" + prodNo + "'";
            return Observable.error(new RuntimeException(message));
        }

        Log.logger().info("findConfig path={}", configPath);
        return Observable.just(configPath);
    }
}
