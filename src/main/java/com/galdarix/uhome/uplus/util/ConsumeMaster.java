/*
 * Lazily creates one shared holder for at most one master listener. Consumer calls that listener
 * first, and its boolean answer decides whether the member listener is called.
 */
package com.galdarix.uhome.uplus.util;

public class ConsumeMaster {
    /**
     * Setting a listener replaces any earlier one; while it is null, Consumer forwards nothing.
     */
    private MasterListener masterListener;

    private static ConsumeMaster instance;

    public static ConsumeMaster getInstance() {
        if (null == instance) {
            instance = new ConsumeMaster();
        }
        return instance;
    }

    public MasterListener getOnMasterListener() {
        return masterListener;
    }

    public void setOnMasterListener(MasterListener mMasterListener) {
        this.masterListener = mMasterListener;
    }

    public void removeOnMasterListener() {
        this.masterListener = null;
    }

    private ConsumeMaster() {

    }

    public interface MasterListener {
        public boolean receive(Consume consume, Object target);

        public boolean consume(Consume consume);
    }
}
