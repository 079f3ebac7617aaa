/*
 * Bind configuration that carries a list of device wrappers on top of the base bind settings. Its
 * Builder can be created empty or copied from an existing ListBindInfo through toBuilder, which
 * rebuild also uses, so changed copies can be built.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.usdk.bind.entity.ConfigDeviceWrapper;

import java.util.List;

public class ListBindInfo extends BaseBindInfo {
    private final List<ConfigDeviceWrapper> devices;

    protected ListBindInfo(Builder builder) {
        super(builder);
        // The list reference is kept as given, with no copy.
        this.devices = builder.devices;
    }

    public List<ConfigDeviceWrapper> getDevices() {
        return devices;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    @Override
    public BindConfig.BindConfigBuilder rebuild() {
        return toBuilder();
    }

    public static class Builder extends BaseBindInfo.BaseBindInfoBuilder<Builder, ListBindInfo> {
        private List<ConfigDeviceWrapper> devices;

        public Builder() {
        }

        private Builder(ListBindInfo bindInfo) {
            super(bindInfo);
            // The copy shares the same list reference as the source info.
            devices = bindInfo.devices;
        }

        public Builder setDevices(List<ConfigDeviceWrapper> devices) {
            this.devices = devices;
            return this;
        }

        public ListBindInfo buildList() {
            return new ListBindInfo(this);
        }

        /**
         * build and buildList return the same kind of object, so generic builder callers also get
         * a ListBindInfo.
         */
        @Override
        public ListBindInfo build() {
            return buildList();
        }
    }
}
