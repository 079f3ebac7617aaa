/*
 * Holds up to five binding-guide steps as a Serializable, Cloneable bean, each step a text field
 * paired with an image field. TransDeviceModelInfo keeps one in its configGuide field and calls
 * clone on it when copying itself, so a copied model gets its own guide object. No method here
 * fills, orders or checks the steps, and any of the ten fields may be null.
 */
package com.galdarix.library.sumhttp.bean;

import com.galdarix.library.common.logger.uSDKLogger;

import java.io.Serializable;

/**
 * 绑定引导信息
 */

public class TransConfigGuide implements Serializable, Cloneable {

    /**
     * step1 pairs with step1Img, and the same number ties each later text to its image. The
     * pairing exists only through the names, so adding a sixth step needs a new field pair, its
     * accessors and a toString entry.
     */
    private String step1;

    private String step1Img;

    private String step2;

    private String step2Img;

    private String step3;

    private String step3Img;

    private String step4;

    private String step4Img;

    private String step5;

    private String step5Img;

    public String getStep1() {
        return step1;
    }

    public void setStep1(String step1) {
        this.step1 = step1;
    }

    public String getStep1Img() {
        return step1Img;
    }

    public void setStep1Img(String step1Img) {
        this.step1Img = step1Img;
    }

    public String getStep2() {
        return step2;
    }

    public void setStep2(String step2) {
        this.step2 = step2;
    }

    public String getStep2Img() {
        return step2Img;
    }

    public void setStep2Img(String step2Img) {
        this.step2Img = step2Img;
    }

    public String getStep3() {
        return step3;
    }

    public void setStep3(String step3) {
        this.step3 = step3;
    }

    public String getStep3Img() {
        return step3Img;
    }

    public void setStep3Img(String step3Img) {
        this.step3Img = step3Img;
    }

    public String getStep4() {
        return step4;
    }

    public void setStep4(String step4) {
        this.step4 = step4;
    }

    public String getStep4Img() {
        return step4Img;
    }

    public void setStep4Img(String step4Img) {
        this.step4Img = step4Img;
    }

    public String getStep5() {
        return step5;
    }

    public void setStep5(String step5) {
        this.step5 = step5;
    }

    public String getStep5Img() {
        return step5Img;
    }

    public void setStep5Img(String step5Img) {
        this.step5Img = step5Img;
    }

    @Override
    public TransConfigGuide clone() {
        TransConfigGuide clone = null;
        try {
            // super.clone copies every field reference. All fields are Strings, which are
            // immutable, so the copy shares them and neither object can change the other's values
            // through them.
            clone = (TransConfigGuide) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected to run. If it does,
            // the error is logged, clone stays null, and null is returned to the caller instead of
            // a copy.
            uSDKLogger.e("Clone cpTcg info error", e);
        }
        return clone;
    }

    @Override
    public String toString() {
        return "TransConfigGuide{" +
                "step1='" + step1 + '\'' +
                ", step1Img='" + step1Img + '\'' +
                ", step2='" + step2 + '\'' +
                ", step2Img='" + step2Img + '\'' +
                ", step3='" + step3 + '\'' +
                ", step3Img='" + step3Img + '\'' +
                ", step4='" + step4 + '\'' +
                ", step4Img='" + step4Img + '\'' +
                ", step5='" + step5 + '\'' +
                ", step5Img='" + step5Img + '\'' +
                '}';
    }
}
