/*
 * Checks the pay-result fan-out of UmengFoundationManager. A callback registered twice is notified
 * once, and after removal it hears nothing.
 */
package com.galdarix.uhome.umengfoundation;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.umengfoundation.callback.WxPayResultCallBack;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** WeChat pay results reach each registered listener once, and none after it is removed. */
public class UmengFoundationManagerTest {

    @Test
    public void payResultReachesEachListenerOnce() {
        final List<Integer> codes = new ArrayList<>();
        WxPayResultCallBack callBack = new WxPayResultCallBack() {
            @Override
            public void notifyWxPayResult(int errorCode) {
                codes.add(errorCode);
            }
        };
        UmengFoundationManager manager = UmengFoundationManager.getInstance();
        manager.appendPayResultCallBack(callBack);
        // Registering the same callback again must not add a second entry, so -2 is delivered
        // once.
        manager.appendPayResultCallBack(callBack);
        manager.notifyPayResult(-2);
        manager.removePayResultCallBack(callBack);
        // After removal the 0 result reaches no one, so codes holds only -2.
        manager.notifyPayResult(0);
        assertEquals(1, codes.size());
        assertEquals(-2, (int) codes.get(0));
    }
}
