package com.galdarix.uhome.uppush;

import com.galdarix.uhome.uppush.trace.PushMessageHandleInterface;
import com.galdarix.uhome.uppush.trace.TraceDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * How the app wants push messages handled: which activity a tapped message opens (and which main
 * pages count as it), which activities may receive stored messages, the trace and message hooks,
 * and who hears of a language change.
 */
public class Settings {

    private static final Settings INSTANCE = new Settings();

    private Class mainActivityClass;
    private String[] mainActivityVDNUrl = new String[0];
    private TraceDelegate traceDelegate;
    private PushMessageHandleInterface pushMessageHandler;
    private LanguageChangeListener languageChangeListener;
    private boolean storeCustomMsgMode;
    private final List<Class> launcherClasses = new ArrayList<>();
    private final List<Class> filterClasses = new ArrayList<>();

    private Settings() {
    }

    public static Settings getInstance() {
        return INSTANCE;
    }

    public void setMainActivityClass(Class mainActivityClass) {
        this.mainActivityClass = mainActivityClass;
    }

    public Class getMainActivityClass() {
        return mainActivityClass;
    }

    public void setMainActivityVDNUrl(String[] urls) {
        this.mainActivityVDNUrl = urls == null ? new String[0] : urls;
    }

    public String[] getMainActivityVDNUrl() {
        return mainActivityVDNUrl;
    }

    public void setTraceDelegate(TraceDelegate traceDelegate) {
        this.traceDelegate = traceDelegate;
    }

    public TraceDelegate getTraceDelegate() {
        return traceDelegate;
    }

    public void setPushMessageHandler(PushMessageHandleInterface handler) {
        this.pushMessageHandler = handler;
    }

    public PushMessageHandleInterface getPushMessageHandler() {
        return pushMessageHandler;
    }

    public void setLanguageChangeListener(LanguageChangeListener listener) {
        this.languageChangeListener = listener;
    }

    /**
     * Keeps custom messages until an activity of the launcher list runs: a tapped message opens
     * the first launcher, and the filter activities (a splash screen) never receive one.
     */
    public void enableStoreCustomMsgMode(List<Class> launchers, List<Class> filters) {
        storeCustomMsgMode = true;
        launcherClasses.clear();
        filterClasses.clear();
        if (launchers != null) {
            launcherClasses.addAll(launchers);
        }
        if (filters != null) {
            filterClasses.addAll(filters);
        }
    }

    public boolean isStoreCustomMsgMode() {
        return storeCustomMsgMode;
    }

    public List<Class> getLauncherClasses() {
        return launcherClasses;
    }

    public List<Class> getFilterClasses() {
        return filterClasses;
    }

    public interface LanguageChangeListener {
        void onLanguageChanged(String language);
    }
}
