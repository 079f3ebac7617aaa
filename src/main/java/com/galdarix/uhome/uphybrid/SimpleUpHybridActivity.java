/*
 * Minimal activity that loads launchUrl into the default layout once the base onCreate has set it
 * up.
 */
package com.galdarix.uhome.uphybrid;

import android.os.Bundle;

public class SimpleUpHybridActivity extends UpHybridActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载HTML页面
        loadUrl(launchUrl);
    }
}
