/*
 * Immutable MQ configuration built through Builder: a debug flag, a message filter, a mode and a
 * thread-pool factory. build requires a factory. In Complicated mode it supplies a
 * DefaultTaskFilter when none was set; Simple mode keeps a null filter if none was given. The
 * default filter ignores the task count and picks the level from the cost alone.
 */
package com.galdarix.uhome.usdk.library.mq.core;

import com.galdarix.uhome.usdk.library.mq.MessageFilter;
import com.galdarix.uhome.usdk.library.mq.MqThreadPoolFactory;
import com.galdarix.uhome.usdk.library.mq.core.exception.UHomeMqException;

@SuppressWarnings("WeakerAccess")
public class Settings {

    final boolean debugEnabled;
    final MessageFilter filter;
    final Mode mode;
    final MqThreadPoolFactory factory;

    private Settings(Builder builder) {
        this.debugEnabled   = builder.debugEnabled;
        this.factory        = builder.factory;
        this.filter         = builder.filter;
        this.mode           = builder.mode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static MessageFilter getDefaultFilter() {
        return new DefaultTaskFilter();
    }

    public static class Builder {
        private boolean debugEnabled;
        private MessageFilter filter;
        /**
         * Defaults to Simple, for which build adds no filter.
         */
        private Mode mode = Mode.Simple;
        private MqThreadPoolFactory factory;

        private Builder() {}

        /**
         * This boolean overload sets only the debug flag; the mode comes from the Mode overload.
         */
        public Builder mode(boolean enabled) {
            this.debugEnabled = enabled;
            return this;
        }

        /**
         * 设置该配置模式，影响模块执行方式。
         * @param mode 模式枚举 {@link Mode}
         * @return Builder
         */
        public Builder mode(Mode mode) {
            this.mode = mode;
            return this;
        }

        /**
         * 设置ExecuteThread工厂类
         * @param factory ExecuteThreadFactory
         * @return Builder
         */
        public Builder threadPoolFactory(MqThreadPoolFactory factory) {
            this.factory = factory;
            return this;
        }

        /**
         * 设置消息过滤器
         * @param filter 新消息传递事件过滤
         * @return Builder
         */
        public Builder messageFilter(MessageFilter filter) {
            this.filter = filter;
            return this;
        }

        public Settings build() {
            // Checked first, so a missing factory throws UHomeMqException whatever else is set.
            if (null == factory) {
                throw new UHomeMqException("when initialize UHomeMq, params [ExecuteThreadFactory] is required!");
            }
            if (this.mode == Mode.Complicated && null == filter) {
                this.filter = getDefaultFilter();
            }
            return new Settings(this);
        }
    }

    public enum Mode {
        Simple, Complicated
    }

    public static class DefaultTaskFilter implements MessageFilter {

        @Override
        public Level filter(int taskCount, int cost) {
            // For example, filter(10, 3) returns BUSY and filter(1, 6) returns CRAZY, because only
            // the cost is used.
            return Level.level(cost);
        }
    }

}
