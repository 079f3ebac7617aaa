/*
 * Holds the settings for a batch bind: the devices to bind, a retry count, three keys, an address
 * and port, a token and a timeout. Values are filled in through the nested Builder and copied
 * field by field into final fields. toBuilder and rebuild copy them back into a builder, so a
 * changed copy can be made without touching this object. The device list is stored as the same
 * reference the caller passed.
 */
package com.galdarix.uhome.usdk.bind.batch;

import com.galdarix.uhome.usdk.bind.BaseBindInfo;
import com.galdarix.uhome.usdk.bind.BindConfig;
import com.galdarix.uhome.usdk.bind.entity.ConfigDeviceWrapper;

import java.util.List;

/**
 *  批量
 */
public class BatchBindInfo extends BaseBindInfo {

    private final List<ConfigDeviceWrapper> entities;

    /**
     * Stored as given, with no range check here.
     */
    private final int retryCount;

    private final String primaryKey;

    private final String secondaryKey;

    private final String tertiaryKey;


    private final String address;

    private final int port;

    private final String token;

    /**
     * Read through getBindTimeout and kept apart from any timeout held by BaseBindInfo.
     */
    private final int timeout;

    public static final class Builder extends BaseBindInfo.BaseBindInfoBuilder<Builder, BatchBindInfo> {

        private List<ConfigDeviceWrapper> entities;

        private int retryCount;

        private String primaryKey;

        private String secondaryKey;

        private String tertiaryKey;

        private String address;

        private int port;

        private String token;

        /**
         * The default of 60 applies when setTimeout is never called; the other numbers default to
         * 0 and the references to null.
         */
        private int timeout = 60;

        public Builder() {
        }

        /**
         * Copy constructor used by toBuilder: super copies the base fields first, then every field
         * of this class is taken from the existing object.
         */
        private Builder(BatchBindInfo bindInfo) {
            super(bindInfo);
            entities = bindInfo.entities;
            retryCount = bindInfo.retryCount;
            primaryKey = bindInfo.primaryKey;
            secondaryKey = bindInfo.secondaryKey;
            tertiaryKey = bindInfo.tertiaryKey;
            address = bindInfo.address;
            port = bindInfo.port;
            token = bindInfo.token;
            timeout = bindInfo.timeout;
        }

        public Builder setEntities(List<ConfigDeviceWrapper> entities) {
            this.entities = entities;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * The three keys are set together, so one call replaces all of them, including with null.
         */
        public Builder setKeys(String primaryKey, String secondaryKey, String tertiaryKey) {
            this.primaryKey = primaryKey;
            this.secondaryKey = secondaryKey;
            this.tertiaryKey = tertiaryKey;
            return this;
        }

        /**
         * Address and port are always set as a pair.
         */
        public Builder setAddress(String address, int port) {
            this.address = address;
            this.port = port;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }


        /**
         * Same result as create(), for the base builder API.
         */
        @Override
        public BatchBindInfo build() {
            return create();
        }

        /**
         * Builds a new object on each call, so one builder can produce several independent infos.
         */
        public BatchBindInfo create() {
            return new BatchBindInfo(this);
        }

    }


    protected BatchBindInfo(Builder builder) {
        super(builder);
        this.entities = builder.entities;
        this.retryCount = builder.retryCount;
        this.primaryKey = builder.primaryKey;
        this.secondaryKey = builder.secondaryKey;
        this.tertiaryKey = builder.tertiaryKey;
        this.address = builder.address;
        this.port = builder.port;
        this.token = builder.token;
        this.timeout = builder.timeout;
    }

    public List<ConfigDeviceWrapper> getEntities() {
        return entities;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getSecondaryKey() {
        return secondaryKey;
    }

    public String getTertiaryKey() {
        return tertiaryKey;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public String getToken() {
        return token;
    }

    public int getBindTimeout() {
        return timeout;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Exposes toBuilder through the BindConfig API; edits on the returned builder leave this
     * object unchanged.
     */
    @Override
    public BindConfig.BindConfigBuilder rebuild() {
        return toBuilder();
    }

}
