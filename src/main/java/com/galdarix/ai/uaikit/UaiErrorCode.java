/*
 * Wraps an integer error code with optional descriptive text; both constructors are private, so
 * instances come only from the two create factories.
 */
package com.galdarix.ai.uaikit;

import android.text.TextUtils;

import com.calvidex.ai.UbicAI;

public class UaiErrorCode {
    private int code;
    private String info = null;

    private UaiErrorCode(int code) {
        this.code = code;
    }

    private UaiErrorCode(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public static UaiErrorCode create(int code) {
        return new UaiErrorCode(code);
    }

    public static UaiErrorCode create(int code, String info) {
        return new UaiErrorCode(code, info);
    }

    @Override
    public String toString() {
        // A null or empty info falls back to the text UbicAI.errInfo gives for the code.
        return "Uai Error Code: " + code + ", Error desp: " + (TextUtils.isEmpty(info) ? UbicAI.errInfo(code) : info);
    }
}
