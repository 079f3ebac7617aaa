/*
 * Base activity that runs subclass hooks in a fixed order: custom data, then the shared layout,
 * then listeners, then data. The shared layout holds two frames, and the views that subclasses
 * return from initContentView and initControlView are placed in them. The title bar is removed,
 * and orientation and layout are looked up by name through HaierDeviceUtil, so subclasses only
 * supply views and behaviour.
 */
package cn.xiaoneng.activity.help;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

/*
 * sdk基类
 *
 */

public abstract class DeviceBaseActivity extends FragmentActivity implements HaierDeviceUtil.ContentName {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initCustomData runs first so that fields read from the intent are set before
        // initContentView and initControlView build views from them.
        initCustomData();
        initBaseView();
        // initListener runs after initBaseView has attached the subclass views, so findViewById
        // can reach views inside them, such as a subclass's tab group.
        initListener();
        initData();
    }

    /**
     * 初始化功能界面
     */
    private void initBaseView() {
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(HaierDeviceUtil.getContentRes(getApplicationContext(), "help_orientation"));// 横竖屏
        setContentView(HaierDeviceUtil.getContentRes(getApplicationContext(), "res_base_activity_layout"));

        // back
        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        // If the layout has no btn_back, no back handler is attached.
        if (btnBack != null) btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_content);
        FrameLayout flControl = (FrameLayout) findViewById(R.id.fl_control);
        View contentView = initContentView();
        // A null view or a missing frame is skipped, so a subclass returns null to leave that area
        // empty.
        if (flContent != null && contentView != null) flContent.addView(contentView);
        View controlView = initControlView();
        if (flControl != null && controlView != null) flControl.addView(controlView);
    }

    /**
     * 初始化自定义参数
     */
    protected abstract void initCustomData();

    /**
     * 初始化内容区域
     */
    protected abstract View initContentView();

    /**
     * 初始化控制区域
     */
    protected abstract View initControlView();

    /**
     * 初始化监听器
     */
    protected abstract void initListener();

    /**
     * 初始化数据
     */
    protected abstract void initData();
}
