/*
 * Root LinearLayout of the permission dialogs; it forwards configuration changes such as rotation
 * to one listener so the owning dialog can react.
 */
package com.galdarix.uhome.uppermission.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 权限弹框的根布局，屏幕方向等配置变化时通知弹框重新计算尺寸。
 */
public class DialogRootView extends LinearLayout {

    public interface ConfigChangeListener {
        void onConfigChange();
    }

    /**
     * Single listener slot: setting it again replaces the previous listener, and null turns the
     * callback off.
     */
    private ConfigChangeListener configChangeListener;

    public DialogRootView(Context context) {
        super(context);
    }

    public DialogRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfigChangeListener(ConfigChangeListener configChangeListener) {
        this.configChangeListener = configChangeListener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checked on each change because the listener may be set late or never set.
        if (configChangeListener != null) {
            configChangeListener.onConfigChange();
        }
    }
}
