/*
 * Singleton behind UHomeMq that connects topic subscriptions to a TopicRouter and queued messages
 * to a Selector and Dispatcher. initialize picks a dispatch handler from Settings.mode, opens the
 * Selector over the shared TaskMessageQueue, then opens a Dispatcher over that Selector; until
 * then send returns false. publishTopic fans a message out through the router, while send hands it
 * to the Selector. release closes the Dispatcher and clears the running flag.
 */
package com.galdarix.uhome.usdk.library.mq.core;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.usdk.library.mq.MessageFilter;
import com.galdarix.uhome.usdk.library.mq.MessageQueue;
import com.galdarix.uhome.usdk.library.mq.MqThreadPoolFactory;
import com.galdarix.uhome.usdk.library.mq.OnTopicListener;
import com.galdarix.uhome.usdk.library.mq.core.looper.ExecuteLooper;
import com.galdarix.uhome.usdk.library.mq.core.looper.PoolExecuteLooper;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * 服务接口实现.
 */

public class UHomeMqImpl implements UHomeMq {

    /**
     * debug, 默认关闭
     */
    public static boolean DebugEnabled = false;

    private static final String TAG = "UHomeMqImpl";

    /**
     * topic router 路由表
     */
    private final TopicRouter mRouter = new TopicRouter();

    /**
     * 消息队列
     */
    private final MessageQueue mQueue = new TaskMessageQueue();

    /**
     * 消息分发
     */
    private Dispatcher mDispatcher;

    /**
     * selector 消息筛选器
     */
    private Selector mSelector;

    /**
     * 初始化状态
     */
    private boolean mIsRunning = false;

    /**
     * Uses the holder-class idiom: the instance is created when InstanceHolder is first touched,
     * and class initialization makes that happen once.
     */
    protected static UHomeMqImpl getInstance() {
        return InstanceHolder.instance;
    }

    // 单例
    UHomeMqImpl() {}

    @Override
    public void subscribeTopic(String topic, OnTopicListener listener) {
        // The single-argument forms pass a null subTopic to the router.
        mRouter.subscribeTopic(topic, null, listener);
    }

    @Override
    public void subscribeTopic(String topic, String subTopic, OnTopicListener listener) {
        mRouter.subscribeTopic(topic, subTopic, listener);
    }

    @Override
    public void unsubscribeTopic(String topic, OnTopicListener listener) {
        mRouter.unsubscribeTopic(topic, null, listener);
    }

    @Override
    public void unsubscribeTopic(String topic, String subTopic, OnTopicListener listener) {
        mRouter.unsubscribeTopic(topic, subTopic, listener);
    }

    @Override
    public void initialize(Settings settings) {
        // A second call while running is logged and ignored, so new Settings do not take effect
        // until release() has run.
        if (mIsRunning) {
            _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "initialize with is running!");
            return;
        }
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "initialize!");

        // Set before the loopers are built, because ExecuteLooper reads this static flag when
        // logging task errors.
        DebugEnabled = settings.debugEnabled;

        DispatchHandler handler;
        // Complicated mode routes messages through a PoolExecuteLooper that reads the same mQueue;
        // any other mode submits each message straight to the factory's pool.
        if (settings.mode == Settings.Mode.Complicated) {
            handler = buildLoopHandler(settings.factory, settings.filter);
        } else {
            handler = buildHandler(settings.factory);
        }

        mSelector = Selector.open(mQueue);
        mDispatcher = Dispatcher.open(mSelector, handler);
        // The flag is raised last, so if opening the Selector or Dispatcher throws, isRunning
        // stays false and initialize can be called again.
        mIsRunning = true;
    }

    @Override
    public void release() {
        _lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "release!");
        if (mDispatcher != null) {
            mDispatcher.close();
        }
        mIsRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * 发布消息
     *
     * @param msg 消息
     */
    void publishTopic(Message msg) {
        if (msg == null) {
            return;
        }
        mRouter.router(msg);
    }

    /**
     * 提交msg到队列
     *
     * @param mgs 消息信息
     */
    boolean send(Message mgs) {
        // Before initialize, mSelector is null, so messages are refused with false rather than
        // queued.
        if (mSelector != null && mgs != null) {
            return mSelector.add(mgs);
        }
        return false;
    }

    /**
     * 通道移除
     *
     * @param topic channel 唯一id
     */
    public void remove(String topic) {
        // Null or empty topics are ignored, as is any call made before initialize.
        if (mSelector != null && !TextUtils.isEmpty(topic)) {
            mSelector.remove(topic);
        }
    }

    private DispatchHandler buildHandler(MqThreadPoolFactory factory) {
        return new PoolDispatchHandler(factory);
    }

    private DispatchHandler buildLoopHandler(MqThreadPoolFactory factory, MessageFilter filter) {
        ExecuteLooper looper = new PoolExecuteLooper(mQueue, factory, filter);
        return new LooperDispatchHandler(looper);
    }

    /**
     * 单例实现
     */
    static final class InstanceHolder {
        private static final UHomeMqImpl instance = new UHomeMqImpl();
    }

    /**
     * PoolDispatchHandler 消息分发处理器
     */
    final static class PoolDispatchHandler extends DispatchHandler {

        MqThreadPoolFactory factory;

        public PoolDispatchHandler(MqThreadPoolFactory factory) {
            this.factory = factory;
        }

        @Override
        protected final void execute(Message delegate) {
            // Each message's execute is submitted to the factory, so messages run on whatever
            // threads it provides.
            factory.execute(delegate::execute);
        }
    }

    /**
     * LooperDispatchHandler 分发处理器
     */
    final class LooperDispatchHandler extends DispatchHandler {

        private final ExecuteLooper looper;

        public LooperDispatchHandler(ExecuteLooper looper) {
            this.looper = looper;
        }

        @Override
        protected final void open() {
            looper.looper();
        }

        @Override
        protected final void close() {
            looper.release();
        }

        @Override
        protected final void execute(Message delegate) {
            // The class is inner rather than static so it can reach mQueue; messages are marked
            // ready on the same queue the looper reads from.
            mQueue.ready(delegate);
        }
    }

    @SuppressWarnings("ALL")
    private static final class _lancet {
        private _lancet() {}

        @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            // Debug logs go to android.util.Log only when LogSysTool asks for the plain print;
            // otherwise they are written as "[tag]msg" through UpHookLogger, and 0 is returned in
            // place of Log.d's result.
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag, msg);
            } else {
                LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
                return 0;
            }
        }
    }
}
