package com.galdarix.uhome.uplus.business.devicectl.controller;

/**
 * Lifecycle of a device screen's controller: the hosting activity forwards its own
 * create/resume/pause/destroy to these hooks.
 */
public abstract class BaseController {

    public abstract void onCreate();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();
}
