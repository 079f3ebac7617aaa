/*
 * Presenter for the water detail screen that only registers itself with its view when constructed;
 * start does nothing.
 */
package com.galdarix.uhome.uplus.device.wholescene.water;

public class WaterDetailPresenter implements WaterDetailContract.Presenter {

    private WaterDetailContract.View view;

    public WaterDetailPresenter(WaterDetailContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }
}
