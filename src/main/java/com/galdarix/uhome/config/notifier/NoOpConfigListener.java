package com.galdarix.uhome.config.notifier;

/**
 * 配置的监听器空实现
 *
 */
public class NoOpConfigListener implements ConfigListener {

    /**
     * Subclasses can override only the callbacks they need, and the rest stay empty.
     */
    @Override
    public void onBleProgress(int sn, int state, int error) {
        // no op by default, do nothing
    }

    @Override
    public void onDirectLinkProgress(String devId, int progress, int result, int errNo) {
        // no op by default, do nothing
    }

}
