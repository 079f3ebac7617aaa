/*
 * Lists the four regions and environments of the resource service; isGrayMode is true only for the
 * two gray variants.
 */
package com.galdarix.uhome.uplus.resource;

/**
 * 资源环境: 中国或东南亚, 生产或灰度(测试数据)。
 */
public enum UpResourceEnv {
    CHINA(false),
    CHINA_GRAY(true),
    SE_ASIA(false),
    SE_ASIA_GRAY(true);

    private final boolean grayMode;

    UpResourceEnv(boolean grayMode) {
        this.grayMode = grayMode;
    }

    public boolean isGrayMode() {
        return grayMode;
    }
}
