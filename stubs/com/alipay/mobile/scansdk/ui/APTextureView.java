// Stand-in for the mPaaS scan SDK's preview view (com.alipay.mobile.scansdk.ui.APTextureView, not served):
// a plain TextureView the scanner stand-in draws nothing on.
package com.alipay.mobile.scansdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class APTextureView extends TextureView {

    public APTextureView(Context context) {
        super(context);
    }

    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
