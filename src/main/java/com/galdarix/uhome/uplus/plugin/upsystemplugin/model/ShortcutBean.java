/*
 * A plain mutable holder with no checks: every setter stores its argument as given, so null
 * strings and a null paramMap are kept for the reader to handle. DesktopShortcutAction fills it
 * from the call's arguments and hands it to the provider's createShortCut.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.model;

import java.util.HashMap;

/**
 * A home-screen shortcut the system plugin is asked to create: id, name, icon, target page, corner badge, sign-in check, trace codes and parameters.
 */
public class ShortcutBean {
    private String id;
    private String name;
    /**
     * Copied unchanged from the "imageStr" argument; it is "" when the shortcut action's call
     * gives none.
     */
    private String imageStr;
    private String detailUrl;
    private String describe;
    /**
     * Java's default of false holds until set; the shortcut action sets it from optBoolean with
     * false as the fallback, so a missing value stays false.
     */
    private boolean showCorner;
    private boolean needCheckUser;
    /**
     * The four trace codes are optional strings copied straight from the arguments of the same
     * names, and none of them is checked.
     */
    private String traceAddCode;
    private String traceCancelCode;
    private String traceClickCode;
    private String traceHelpCode;
    /**
     * Typed as HashMap rather than Map, so callers must pass a HashMap. The shortcut action sets
     * it only when the call carries a paramMap object, and otherwise it stays null.
     */
    private HashMap<String, String> paramMap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageStr() {
        return imageStr;
    }

    public void setImageStr(String imageStr) {
        this.imageStr = imageStr;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public boolean isShowCorner() {
        return showCorner;
    }

    public void setShowCorner(boolean showCorner) {
        this.showCorner = showCorner;
    }

    public boolean isNeedCheckUser() {
        return needCheckUser;
    }

    public void setNeedCheckUser(boolean needCheckUser) {
        this.needCheckUser = needCheckUser;
    }

    public String getTraceAddCode() {
        return traceAddCode;
    }

    public void setTraceAddCode(String traceAddCode) {
        this.traceAddCode = traceAddCode;
    }

    public String getTraceCancelCode() {
        return traceCancelCode;
    }

    public void setTraceCancelCode(String traceCancelCode) {
        this.traceCancelCode = traceCancelCode;
    }

    public String getTraceClickCode() {
        return traceClickCode;
    }

    public void setTraceClickCode(String traceClickCode) {
        this.traceClickCode = traceClickCode;
    }

    public String getTraceHelpCode() {
        return traceHelpCode;
    }

    public void setTraceHelpCode(String traceHelpCode) {
        this.traceHelpCode = traceHelpCode;
    }

    /**
     * Returns the stored map itself, so changes the caller makes show up in the bean.
     */
    public HashMap<String, String> getParamMap() {
        return paramMap;
    }

    public void setParamMap(HashMap<String, String> paramMap) {
        this.paramMap = paramMap;
    }
}
