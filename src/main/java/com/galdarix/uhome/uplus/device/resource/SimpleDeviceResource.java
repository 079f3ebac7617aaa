package com.galdarix.uhome.uplus.device.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * The resource ids (texts, drawables, colours, backgrounds, icons) one kind of device shows, each
 * kept under an attribute key, optionally an attribute value, and optionally a state number (the
 * callers use 10 and 11 for the two looks of a control). Subclasses fill the tables in their
 * constructors; a missing entry reads as 0.
 */
public class SimpleDeviceResource {

    private static final int NO_STATE = Integer.MIN_VALUE;

    private final Map<String, Integer> texts = new HashMap<>();

    private final Map<String, Integer> drawables = new HashMap<>();

    private final Map<String, Integer> colors = new HashMap<>();

    private final Map<String, Integer> drawableBackgrounds = new HashMap<>();

    private final Map<Integer, Integer> icons = new HashMap<>();

    private static String entry(int state, String key, String value) {
        return state + "|" + key + "|" + value;
    }

    private static int read(Map<String, Integer> table, int state, String key, String value) {
        Integer resId = table.get(entry(state, key, value));
        return resId == null ? 0 : resId;
    }

    protected void putText(String key, int resId) {
        putText(NO_STATE, key, null, resId);
    }

    protected void putText(String key, String value, int resId) {
        putText(NO_STATE, key, value, resId);
    }

    protected void putText(int state, String key, String value, int resId) {
        texts.put(entry(state, key, value), resId);
    }

    protected void putDrawable(String key, int resId) {
        putDrawable(key, null, resId);
    }

    protected void putDrawable(String key, String value, int resId) {
        putDrawable(NO_STATE, key, value, resId);
    }

    protected void putDrawable(int state, String key, String value, int resId) {
        drawables.put(entry(state, key, value), resId);
    }

    /**
     * A unit string of a value, kept as the key's text under the unit's name (e.g. Celsius or
     * Fahrenheit), so getText(key, unitName) reads it.
     */
    protected void putUnit(String key, String unitName, int resId) {
        putText(key, unitName, resId);
    }

    protected void putColor(String key, String value, int resId) {
        putColor(NO_STATE, key, value, resId);
    }

    protected void putColor(int state, String key, String value, int resId) {
        colors.put(entry(state, key, value), resId);
    }

    protected void putDrawableBackground(String key, String value, int resId) {
        putDrawableBackground(NO_STATE, key, value, resId);
    }

    protected void putDrawableBackground(int state, String key, String value, int resId) {
        drawableBackgrounds.put(entry(state, key, value), resId);
    }

    protected void putIcon(int index, int resId) {
        icons.put(index, resId);
    }

    public int getText(String key, String value) {
        return read(texts, NO_STATE, key, value);
    }

    public int getDrawable(String key, String value) {
        return read(drawables, NO_STATE, key, value);
    }

    public int getColor(int state, String key, String value) {
        return read(colors, state, key, value);
    }

    public int getColor(String key, String value) {
        return read(colors, NO_STATE, key, value);
    }

    public int getDrawableBackground(int state, String key, String value) {
        return read(drawableBackgrounds, state, key, value);
    }

    public int getDrawableBackground(String key, String value) {
        return read(drawableBackgrounds, NO_STATE, key, value);
    }

    public int getIcon(int index) {
        Integer resId = icons.get(index);
        return resId == null ? 0 : resId;
    }
}
