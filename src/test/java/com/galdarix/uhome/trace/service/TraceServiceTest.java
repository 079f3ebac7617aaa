/*
 * Checks that TraceService.genSpanId continues a new APP node from the numerically larger of the
 * given spanIds, not the larger string.
 */
package com.galdarix.uhome.trace.service;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.trace.api.TraceNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App-side spanIds: a new CS node continues from the larger of the given spanIds. */
@RunWith(RobolectricTestRunner.class)
public class TraceServiceTest {

    @Test
    public void csNodeContinuesFromNumericallyLargerSpanId() {
        TraceNode csNode = TraceNode.createCSNode("bind", "http");
        csNode.setSpanId("0.9");
        TraceNode sdkNode = TraceNode.createCSNode("bind", "http");
        sdkNode.setSpanId("0.10");
        // The node being assigned is built from a fresh CS node, and genSpanId must set its
        // spanId.
        TraceNodeImpl node = new TraceNodeImpl(TraceNode.createCSNode("bind", "http"), "biz", TraceNodeSystem.APP);

        // It is given 0.9 and 0.10 plus a null argument. By number the last part 10 beats 9, so
        // the next spanId is 0.11. As strings, 0.9 would sort higher.
        TraceService.getInstance().genSpanId(node, TraceNodeSystem.APP, csNode, null, sdkNode);

        assertEquals("0.11", node.getSpanId());
    }
}
