/*
 * Pairs a presenter that can be started and destroyed with a view that is told whether to show the
 * other-room page.
 */
package com.galdarix.uhome.uplus.device.wholescene.air;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

/**
 * @Description: interface of air info
 */

public interface AirDetailContract {
    interface Presenter extends BasePresenter {
        void destroy();
    }

    interface View extends BaseView<Presenter> {
        /**
         * True shows a third, other-room page; false keeps only the living-room and bedroom pages.
         */
        void refreshAirRoom(boolean includeOther);
    }
}
