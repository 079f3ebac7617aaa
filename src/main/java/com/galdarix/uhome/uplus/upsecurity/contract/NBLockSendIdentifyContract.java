/*
 * Contract implemented by NBLockSendIdentifyActivity. The presenter starts identification or exits
 * the connection. The view receives failure, timeout, a pass carrying a command id, and countdown
 * ticks in seconds.
 */
package com.galdarix.uhome.uplus.upsecurity.contract;

import com.galdarix.uhome.uplus.common.mvp.IView;

public class NBLockSendIdentifyContract {

    public interface NBLockSendIdentifyView extends IView {

        void onCheckCodeFail();

        void onCheckCodeTimeout();

        void onCheckCodePass(String mCmdId);

        void onTimerChange(long timer);

    }

    public interface NBLockSendIdentifyContractPresenter {

        void startSendIdentify();

        void exitConnectDevice();

    }
}
