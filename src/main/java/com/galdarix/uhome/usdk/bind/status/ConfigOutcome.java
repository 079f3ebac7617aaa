/*
 * Pairs a ConfigStatus2 with a ConfigResult in final fields that the constructor sets once.
 */
package com.galdarix.uhome.usdk.bind.status;

import com.galdarix.uhome.config.entity.ConfigResult;

public class ConfigOutcome {
    private final ConfigStatus2 status;
    private final ConfigResult configResult;

    public ConfigOutcome(ConfigStatus2 status, ConfigResult configResult) {
        this.status = status;
        this.configResult = configResult;
    }

    public ConfigStatus2 getStatus() {
        return status;
    }

    public ConfigResult getConfigResult() {
        return configResult;
    }

}
