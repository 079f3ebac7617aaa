/*
 * Wraps a TransConfigGuide and exposes its five text steps and five matching image values through
 * getters that tolerate a missing guide. Each getter returns null when the wrapped guide is null.
 * Otherwise it forwards to the guide, so callers can build a ConfigGuide from an absent guide and
 * read it without checks.
 */
package com.galdarix.uhome.usdk.scanner;

import com.galdarix.library.sumhttp.bean.TransConfigGuide;

public class ConfigGuide {

    private final TransConfigGuide mTransConfigGuide;

    /**
     * The guide is stored by reference as given, including null, and cannot be replaced
     * afterwards.
     */
    public ConfigGuide(TransConfigGuide transConfigGuide) {
        mTransConfigGuide = transConfigGuide;
    }

    /**
     * 第一步骤
     */
    public String getStep1() {
        return mTransConfigGuide == null ? null : mTransConfigGuide.getStep1();
    }

    /**
     * 第一步骤图片 Json包含
     */
    public String getStep1Img() {
        // The image value is handed back as the raw string from the guide; nothing here parses or
        // checks it.
        return mTransConfigGuide == null ? null : mTransConfigGuide.getStep1Img();
    }

    /**
     * 第二步骤
     */
    public String getStep2() {
        return mTransConfigGuide == null ? null : mTransConfigGuide.getStep2();
    }

    /**
     * 第二步骤图片 Json包含
     */
    public String getStep2Img() {
        return mTransConfigGuide == null ? null : mTransConfigGuide.getStep2Img();
    }

    /**
     * 第三步骤
     */
    public String getStep3() {
        return mTransConfigGuide == null ? null : mTransConfigGuide.getStep3();
    }

    /**
     * 第三步骤图片 Json包含
     */
    public String getStep3Img() {
        return mTransConfigGuide == null ? null : mTransConfigGuide.getStep3Img();
    }

    /**
     * 第四步骤
     */
    public String getStep4() {
        return mTransConfigGuide == null ? null : mTransConfigGuide.getStep4();
    }

    /**
     * 第四步骤图片 Json包含
     */
    public String getStep4Img() {
        return mTransConfigGuide == null ? null : mTransConfigGuide.getStep4Img();
    }

    /**
     * 第五步骤
     */
    public String getStep5() {
        return mTransConfigGuide == null ? null : mTransConfigGuide.getStep5();
    }

    /**
     * 第五步骤图片 Json包含
     */
    public String getStep5Img() {
        return mTransConfigGuide == null ? null : mTransConfigGuide.getStep5Img();
    }
}
