/*
 * Base for bind configurations that hold a timeout and an optional trace node. Its builder can
 * copy both values from an existing config, which lets rebuild hand back a builder that is already
 * filled in. A fresh builder starts with a timeout of 60 and no trace node. Each setter returns
 * the builder cast to B, so calls can be chained.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.uhome.trace.api.TraceNode;

//绑定配置基类
public abstract class BindConfig<B extends BindConfig.BindConfigBuilder> {
    private int mTimeout;
    private TraceNode mCsNode;

    protected BindConfig(TraceNode csNode, int timeout) {
        this.mCsNode = csNode;
        this.mTimeout = timeout;
    }

    protected TraceNode getAppCsNode() {
        return this.mCsNode;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public abstract B rebuild();

    public abstract static class BindConfigBuilder<B, I extends BindConfig> {
        int mTimeout = 60;
        TraceNode mCsNode = null;

        protected BindConfigBuilder() {

        }

        protected BindConfigBuilder(I config) {
            this.mTimeout = config.getTimeout();
            this.mCsNode = config.getAppCsNode();
        }

        public B timeout(int timeout) {
            this.mTimeout = timeout;
            return (B)this;
        }

        public B csNode(TraceNode csNode) {
            this.mCsNode = csNode;
            return (B)this;
        }

        public abstract I build();
    }
}
