package com.galdarix.uhome.updevice.engine;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The base engine decodes every report to an empty list, whatever an earlier subscriber did with
 * the list it got.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpLogicalEngineAdapterTest {

    @Test
    public void decodedCautionsStayEmptyAfterAnEarlierListWasFilled() {
        UpLogicalEngineAdapter first = new UpLogicalEngineAdapter();
        UpLogicalEngineAdapter second = new UpLogicalEngineAdapter();

        List<UpLogicalCaution> cautions = first.decodeCautionList(null, null).blockingFirst();
        cautions.add(new UpLogicalCaution(0L, "E1", "1"));

        assertTrue(second.decodeCautionList(null, null).blockingFirst().isEmpty());
    }
}
