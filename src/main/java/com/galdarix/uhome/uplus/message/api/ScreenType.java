/*
 * Maps the two-character screen codes and display names to enum constants, with linear lookups by
 * either value that return null when nothing matches.
 */
package com.galdarix.uhome.uplus.message.api;

/**
 * 屏类型的枚举
 *
 */
public enum ScreenType {
    phone("01","手机"),
    pad("02","平板电脑"),
    television("03","电视"),
    refrigerator("04","带屏冰箱"),
    hood("05","带屏烟机"),
    smartCenter("06","SmartCenter"),
    mirror("07","魔镜");

    private String id;
    private String name;

    ScreenType(String id, String name){
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans the constants in declaration order, so "03" gives television and "08" gives null; a
     * null id throws NullPointerException because equals is called on it.
     */
    public static ScreenType getScreenTypeById(String id){
        for(ScreenType screenType : values()){
            if(id.equals(screenType.getId())){
                return screenType;
            }
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive, so "smartcenter" returns null.
     */
    public static ScreenType getScreenTypeByName(String name){
        for(ScreenType screenType : values()){
            if(name.equals(screenType.getName())){
                return screenType;
            }
        }
        return null;
    }
}
