package com.cyvarel.haier.interfaces;

/**
 * This interface is to expose method to hide EMC UI.
 */
public interface HideEMCInterface {
    
    /**
     * Called when the EMC UI should be dismissed. LandingActivity removes its web fragment.
     */
    public void hideEMC();

}
