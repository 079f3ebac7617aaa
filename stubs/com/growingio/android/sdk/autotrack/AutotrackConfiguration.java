/*
 * Stand-in for com.growingio.android.sdk.autotrack.AutotrackConfiguration of the GrowingIO autotracker SDK 3.x
 * (the artifact holding it is not served; autotracker-core 3.3.4 lacks it). Holds the settings the app passes.
 */
package com.growingio.android.sdk.autotrack;

/**
 * In this stub only the project id, the collection switch, the debug flag and the options can be
 * read back; host, data source, channel and the other switches are stored and never read, so
 * unlike the real SDK they change nothing.
 */
public class AutotrackConfiguration {

    private final String projectId;
    private final String urlScheme;
    private final AutotrackOptions autotrackOptions = new AutotrackOptions();
    private String dataCollectionServerHost;
    private String dataSourceId;
    private String channel;
    private boolean debugEnabled;
    private boolean androidIdEnabled;
    private boolean requireAppProcessesEnabled = true;
    private boolean dataCollectionEnabled = true;
    private boolean webViewBridgeEnabled = true;
    private boolean autoJsSdkInject;

    public AutotrackConfiguration(String projectId, String urlScheme) {
        this.projectId = projectId;
        this.urlScheme = urlScheme;
    }

    public AutotrackConfiguration setDataCollectionServerHost(String host) {
        this.dataCollectionServerHost = host;
        return this;
    }

    public AutotrackConfiguration setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
        return this;
    }

    public AutotrackConfiguration setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
        return this;
    }

    public AutotrackConfiguration setAndroidIdEnabled(boolean enabled) {
        this.androidIdEnabled = enabled;
        return this;
    }

    public AutotrackConfiguration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public AutotrackConfiguration setRequireAppProcessesEnabled(boolean enabled) {
        this.requireAppProcessesEnabled = enabled;
        return this;
    }

    public AutotrackConfiguration setDataCollectionEnabled(boolean enabled) {
        this.dataCollectionEnabled = enabled;
        return this;
    }

    public AutotrackConfiguration setWebViewBridgeEnabled(boolean enabled) {
        this.webViewBridgeEnabled = enabled;
        return this;
    }

    public AutotrackConfiguration setAutoJsSdkInject(boolean inject) {
        this.autoJsSdkInject = inject;
        return this;
    }

    public AutotrackOptions getAutotrackOptions() {
        return autotrackOptions;
    }

    public String getProjectId() {
        return projectId;
    }

    public boolean isDataCollectionEnabled() {
        return dataCollectionEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
}
