/*
 * Runnable that asks the shared QNCamPlayer instance for external storage info, passing 0; run
 * does not use the fragment it holds.
 */
package com.galdarix.uhome.hcamera.history;

import com.galdarix.uhome.cam.p2p.QNCamPlayer;

class ExtStorageInfoTask implements Runnable
{
    final CameraHistoryAIFragment fragment;

    ExtStorageInfoTask( CameraHistoryAIFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        QNCamPlayer.getInstance().getExtStorageInfo(0);
    }
}
