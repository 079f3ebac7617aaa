// Stand-in for the Realtek Bluetooth core SDK (com.realsil.sdk.core), which no registry serves: the
// settings RtkCore.initialize takes, built with a Builder.
package com.realsil.sdk.core;

public final class RtkConfigure {

    final boolean debugEnabled;
    final boolean printLog;
    final String logTag;
    final int globalLogLevel;

    private RtkConfigure(Builder builder) {
        this.debugEnabled = builder.debugEnabled;
        this.printLog = builder.printLog;
        this.logTag = builder.logTag;
        this.globalLogLevel = builder.globalLogLevel;
    }

    public static final class Builder {

        private boolean debugEnabled;
        private boolean printLog = true;
        private String logTag = "Realsil";
        private int globalLogLevel = 1;

        public Builder debugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public Builder printLog(boolean printLog) {
            this.printLog = printLog;
            return this;
        }

        public Builder logTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder globalLogLevel(int globalLogLevel) {
            this.globalLogLevel = globalLogLevel;
            return this;
        }

        public RtkConfigure build() {
            return new RtkConfigure(this);
        }
    }
}
