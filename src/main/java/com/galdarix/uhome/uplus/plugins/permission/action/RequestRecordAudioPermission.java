/*
 * Forwards a container's requestRecordAudioPermission call to the permission delegate with the
 * Activity from getActivity. The delegate reports straight to the container callback with a String
 * payload, and no conversion happens here.
 */
package com.galdarix.uhome.uplus.plugins.permission.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class RequestRecordAudioPermission<Arguments extends Object, ContainerContext extends Object>
        extends UpPermissionPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "requestRecordAudioPermission";

    public RequestRecordAudioPermission() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final UpBaseCallback<String> baseCallback = createBaseCallback(containerContext);

        Activity activity = getActivity();

        this.delegate.requestRecordAudioPermission(activity, baseCallback);
    }

    protected abstract Activity getActivity();
}
