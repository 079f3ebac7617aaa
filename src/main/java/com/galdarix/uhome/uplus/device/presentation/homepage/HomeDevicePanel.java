/*
 * Wraps the home device card. It inflates the card layout and passes list-refresh and visibility
 * calls on to the device fragment held by the activity's fragment manager. The fragment is looked
 * up once, at construction, so it must already be attached by then. destroy removes it in a
 * committed transaction.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.homepage.fragments.ServiceDeviceFragment;

public class HomeDevicePanel {

    private Activity activity;
    private View rootView;
    private ServiceDeviceFragment serviceDeviceFragment;

    public HomeDevicePanel(Activity activity) {
        this.activity = activity;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent, so the caller must attach the view returned by getView.
        rootView = inflater.inflate(R.layout.card_home_device, null, false);
        initViews();
    }

    private void initViews() {
    	// The fragment is found by id through the activity's fragment manager, not inside
    	// rootView. The lookup returns null when no fragment with that id is attached, and the
    	// methods below need the fragment to be present.
    	serviceDeviceFragment = (ServiceDeviceFragment)(serviceDeviceFragment = (ServiceDeviceFragment) activity
    			.getFragmentManager().findFragmentById(R.id.fragment_device));
    }

    public void setDeviceListChangeListener() {
    	serviceDeviceFragment.setDeviceListChangeListener();
    }
    
    public void resetDeviceListInfo() {
    	serviceDeviceFragment.resetDeviceListInfo();
    }
    
    public View getView() {
        return rootView;
    }

    public void destroy() {
    	// commit only schedules the removal. The fragment is gone when the transaction runs, not
    	// when this method returns.
    	FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();

    	transaction.remove(serviceDeviceFragment).commit();
    }
    
    public void setViewStatus(boolean isShow) {
    	serviceDeviceFragment.refreshViewStatus(isShow);
    }
}
