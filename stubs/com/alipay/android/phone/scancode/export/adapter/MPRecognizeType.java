// Stand-in for the mPaaS scan SDK's code types (not served): the four types the app asks for.
package com.alipay.android.phone.scancode.export.adapter;

public enum MPRecognizeType {
    QR_CODE, BAR_CODE, DM_CODE, PDF417_CODE
}
