package com.galdarix.uhome.cam.bean;

/**
 * Enumerates message categories, each pairing a fixed int code with a Chinese display label, with
 * ALL at code 0.
 */
public enum HDMessageType {
    ALL(0, "全部"),
    TALK(1, "对讲"),
    MOVEMENT(2, "移动侦测"),
    OTHER(3, "未定义类型"),
    SOUND(4, "声音");
    private int code;
    private String describe;

    private HDMessageType(int code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    /**
     * Use this code rather than ordinal(): the two match today, but reordering the constants would
     * change only the ordinals.
     */
    public int getCode() {
        return code;
    }

    public String getDescribe() {
        return describe;
    }
}
