/*
 * Base class for the room pages; getTitle returns null unless a subclass overrides it.
 */
package com.galdarix.uhome.uplus.device.wholescene.air;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public String getTitle() {
        return null;
    }
}
