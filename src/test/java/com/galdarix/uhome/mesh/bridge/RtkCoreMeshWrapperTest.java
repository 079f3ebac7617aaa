package com.galdarix.uhome.mesh.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.uhome.usdk.base.api.ErrorConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Stopping the mesh module always answers the caller, which the SDK stop waits for. */
@RunWith(RobolectricTestRunner.class)
public class RtkCoreMeshWrapperTest {

    @Test
    public void stopWhenNeverStartedStillAnswersOk() {
        AtomicReference<ErrorConst> answer = new AtomicReference<>();
        RtkCoreMeshWrapper.getInstance().stopMeshModule(answer::set);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ErrorConst.RET_USDK_OK, answer.get());
    }
}
