/*
 * Pairs an empty view and an empty presenter interface for the water detail screen.
 */
package com.galdarix.uhome.uplus.device.wholescene.water;

import com.galdarix.uhome.uplus.base.BasePresenter;
import com.galdarix.uhome.uplus.base.BaseView;

public interface WaterDetailContract {

    interface View extends BaseView<Presenter>{

    }

    interface Presenter extends BasePresenter {

    }
}
