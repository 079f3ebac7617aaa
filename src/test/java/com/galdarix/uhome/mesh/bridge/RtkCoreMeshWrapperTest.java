package com.galdarix.uhome.mesh.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Stopping the mesh module always answers the caller, which the SDK stop waits for, and so does the
 * stack's group result for a model removed from a group.
 */
@RunWith(RobolectricTestRunner.class)
public class RtkCoreMeshWrapperTest {

    @Test
    public void stopWhenNeverStartedStillAnswersOk() {
        AtomicReference<ErrorConst> answer = new AtomicReference<>();
        RtkCoreMeshWrapper.getInstance().stopMeshModule(answer::set);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ErrorConst.RET_USDK_OK, answer.get());
    }

    @Test
    public void removingAModelFromAGroupAnswersTheCaller() {
        AtomicReference<uSDKError> answer = new AtomicReference<>();
        RtkCoreMeshGroupBindCallbackWrapper.getInstance().setRmModelToGroupCallback(answer::set);
        RtkCoreMeshGroupBindCallbackWrapper.getInstance().meshBindModelToGroupSuccess(true);
        assertEquals(ErrorConst.RET_USDK_OK.toError().getCode(), answer.get().getCode());
    }
}
