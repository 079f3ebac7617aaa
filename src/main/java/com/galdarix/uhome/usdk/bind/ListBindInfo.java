package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.bind.entity.ConfigDeviceWrapper;

import java.util.List;

/**
 * Bind info for a list of devices. The list is kept as given, not copied.
 */
public class ListBindInfo extends BaseBindInfo {
    private final List<ConfigDeviceWrapper> devices;

    protected ListBindInfo(Builder2 builder) {
        super(builder);
        this.devices = builder.devices;
    }

    public List<ConfigDeviceWrapper> getDevices() {
        return devices;
    }

    /**
     * The new builder shares this instance's device list.
     */
    public Builder2 toBuilder() {
        return new Builder2(this);
    }

    @Override
    public BindConfig.Builder rebuild() {
        return toBuilder();
    }

    public static class Builder2 extends BaseBindInfo.BaseBindInfoBuilder {
        private List<ConfigDeviceWrapper> devices;

        public Builder2() {
        }

        private Builder2(ListBindInfo bindInfo) {
            super(bindInfo);
            devices = bindInfo.devices;
        }

        public Builder2 setDevices(List<ConfigDeviceWrapper> devices) {
            this.devices = devices;
            return this;
        }

        public ListBindInfo buildList() {
            return new ListBindInfo(this);
        }

        /**
         * Always builds a ListBindInfo.
         */
        @Override
        public BindConfig build() {
            return buildList();
        }
    }
}
