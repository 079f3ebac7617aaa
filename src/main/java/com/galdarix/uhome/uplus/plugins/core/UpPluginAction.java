/*
 * Defines the base for a named plugin action: a subclass implements execute with its arguments and
 * a container context, may use the injected delegate, and reports through the callback field.
 * createBaseCallback bridges an UpBaseCallback result into that callback as a JSON message tagged
 * with the same context.
 */
package com.galdarix.uhome.uplus.plugins.core;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;

import org.json.JSONObject;

/**
 * 拓展方法的抽象行为
 */
public abstract class UpPluginAction<Delegate, Arguments, ContainerContext> {

    protected final String action;

    protected Delegate delegate;

    protected Callback<ContainerContext> callback;

    protected UpPluginAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setCallback(Callback<ContainerContext> callback) {
        this.callback = callback;
    }

    /**
     * The returned callback reads the callback field only when a result arrives, so setCallback
     * must have run by then; the success flag comes from isSuccessful and the JSON from
     * UpPluginHelper.createJsonResult, data included.
     */
    protected <ExtraData> UpBaseCallback<ExtraData> createBaseCallback(final ContainerContext containerContext) {
        return new UpBaseCallback<ExtraData>() {

            @Override
            public void onResult(UpBaseResult<ExtraData> result) {
                JSONObject json = UpPluginHelper.createJsonResult(result);
                callback.onResult(result.isSuccessful(), json, containerContext);
            }
        };
    }

    public abstract void execute(Arguments arguments, ContainerContext containerContext);

    public interface Callback<ContainerContext> {

        void onResult(boolean isSuccess, JSONObject message, ContainerContext containerContext);
    }
}
