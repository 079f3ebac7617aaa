/*
 * Provides the base for call screens: it sets up the window, loads chat data from the intent, lets
 * the subclass build views and registers as the AVRPresenter call listener. onStart and onStop
 * report foreground and background to the presenter, and onDestroy removes the listener. Scheduled
 * work such as terminate's delayed finish runs on mBindHandler. showToast hands its reason and
 * tail to the presenter before running its shared toast runnable on the UI thread.
 */
package cn.xiaoneng.activity.avr.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.EChatType;
import cn.xiaoneng.uicore.AVRPresenter;
import cn.xiaoneng.uicore.XNSDKUICore;
import cn.xiaoneng.uiutils.XNUIUtils;

public abstract class AVRBaseActivity extends Activity implements AVRPresenter.CallUIListener {
    /**
     * The Handler is created with no arguments while the activity is being built on the main
     * thread, so it binds to the main looper and its posted runnables run on the UI thread.
     */
    protected Handler mBindHandler = new Handler();

    /**
     * 初始化界面
     */
    abstract public void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: data first, then views, then the listener, so presenter callbacks
        // that touch views arrive only after initView has assigned them.
        super.onCreate(savedInstanceState);

        // requestWindowFeature must precede setContentView, which the subclass calls in initView,
        // so it has to come here first.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮


        /**
         * 初始化数据模型
         */
        initData();
        /**
         * 初始化视图UI
         */
        initView();

        /**
         * 开始监听音视频通话事件的回调
         */
        startListen();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A presenter failure is printed and swallowed, so the lifecycle call still completes.
            AVRPresenter.getInstance().onActivityForeground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            AVRPresenter.getInstance().onActivityBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the activity is torn down; removeListener takes no
        // argument.
        stopListen();
        super.onDestroy();
    }

    private void startListen() {
        AVRPresenter.getInstance().addListener(this);
    }

    private void stopListen() {
        AVRPresenter.getInstance().removeListener();
    }

    @Override
    public final void terminate(long delayMillis) {
        try {
            // finish runs after delayMillis on the UI-thread handler; 0 still defers it to a later
            // pass of the message loop.
            mBindHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void pressHome() {
        try {
            // Starts the home screen in a new task, which moves this activity to the background
            // and so triggers onStop.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void pressBack() {
        try {
            // Runs the shell command "input keyevent" with KEYCODE_BACK as a separate process and
            // does not wait for it to finish.
            Runtime.getRuntime().exec("input keyevent " + KeyEvent.KEYCODE_BACK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***************************************** 获取聊天会话数据区 *****************************************/
    private void initData() {
        try {
            Intent intent = getIntent();
            String _settingid = null;
            String _chatSessionId = null;
            int _model = 0;
            // Passes a null session id and model 0 to checkNeedReInit; when it returns true, only
            // settingid and chatSessionId are read from the intent.
            if (XNUIUtils.checkNeedReInit(getApplicationContext(), true, _chatSessionId, _model)) {
                _settingid = intent.getStringExtra("settingid");
                _chatSessionId = intent.getStringExtra("chatSessionId");
            } else {
                String call_type = intent.getStringExtra("chattype");
                // Without a "chattype" extra, no chat data is requested.
                if (call_type != null) {
                    /** 设置ID */
                    String settingid = intent.getStringExtra("settingid");
                    /** 设置名称 */
                    String settingname = intent.getStringExtra("settingname");
                    /** 指定客服UID，不一定有值 */
                    final String kfuid = intent.getStringExtra("kfuid");
                    /** 客服昵称 */
                    String kfname = intent.getStringExtra("kfname");

                    /** 其他参数，包括当前页面title和当前页面URL地址 */
                    ChatParamsBody chatparams = new ChatParamsBody();
                    chatparams.startPageTitle = intent.getStringExtra("startPageTitle");
                    chatparams.startPageUrl = intent.getStringExtra("startPageUrl");
                    chatparams.matchstr = intent.getStringExtra("matchstr");
                    chatparams.erpParam = intent.getStringExtra("erpParam");
                    // Missing int extras default to 0, while missing string extras come back as
                    // null.
                    chatparams.itemparams.appgoodsinfo_type = intent.getIntExtra("appgoodsinfo_type", 0);
                    chatparams.itemparams.clientgoodsinfo_type = intent.getIntExtra("clientgoodsinfo_type", 0);
                    chatparams.itemparams.clicktoshow_type = intent.getIntExtra("clicktoshow_type", 0);
                    chatparams.itemparams.itemparam = intent.getStringExtra("itemparam");

                    chatparams.itemparams.goods_id = intent.getStringExtra("goods_id");
                    chatparams.itemparams.goods_image = intent.getStringExtra("goods_image");
                    chatparams.itemparams.goods_name = intent.getStringExtra("goods_name");
                    chatparams.itemparams.goods_price = intent.getStringExtra("goods_price");
                    chatparams.itemparams.goods_showurl = intent.getStringExtra("goods_showurl");
                    chatparams.itemparams.goods_size = intent.getStringExtra("goods_size");
                    chatparams.itemparams.goods_color = intent.getStringExtra("goods_color");
                    chatparams.itemparams.goods_url = intent.getStringExtra("goods_url");
                    chatparams.itemparams.itemparam = intent.getStringExtra("itemparam");

                    /*** 获取聊天数据 */
                    XNSDKUICore.getInstance().getChatSessionAndChatData(this, true, false,
                            null, settingid, settingname, kfuid, kfname, chatparams, EChatType.CALL_CHAT, getClass());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /***************************************** 获取聊天会话数据区 *****************************************/

    /***************************************** 显示Toast提示 *****************************************/
    private final void showToast() {
        // Runs mToast with whatever reason and tail the presenter currently holds.
        runOnUiThread(AVRPresenter.getInstance().mToast);
    }

    @Override
    public final void showToast(int reason, String... str) {
        // Reason and tail are stored on the presenter on the UI thread just before mToast runs,
        // because the runnable reads them when it runs. Each call keeps its own values. For
        // example, passing "a" and "b" gives the tail "ab", and passing no strings gives "".
        String tail = "";
        for (int i = 0; i < str.length; i++) {
            tail += str[i];
        }
        final int toastReason = reason;
        final String toastTail = tail;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AVRPresenter.getInstance().mToastReason = toastReason;
                AVRPresenter.getInstance().mToastTail = toastTail;
                AVRPresenter.getInstance().mToast.run();
            }
        });
    }
    /***************************************** 显示Toast提示 *****************************************/

    public interface SoundView {
        public void input(int Level);
    }
}
