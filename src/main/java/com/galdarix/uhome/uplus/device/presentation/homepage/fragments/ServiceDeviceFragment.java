/*
 * Hosts the service-device list on the home page: it inflates a fixed layout and hands all list
 * work to a ServiceDeviceController. Whichever public method runs first builds the controller from
 * the current activity and root view. These methods must therefore run after onCreateView has
 * returned a view, and every later call reuses the same controller.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.homepage.controllers.ServiceDeviceController;

public class ServiceDeviceFragment extends Fragment {
    /**
     * Null until one of the public methods runs; it is never cleared afterwards.
     */
    private ServiceDeviceController serviceDeviceController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_service_device, container, false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super .onActivityCreated(savedInstanceState);
    }

    public void setDeviceListChangeListener() {
        if (serviceDeviceController == null) {
            serviceDeviceController = new ServiceDeviceController(getActivity(), getView());
        }
        serviceDeviceController.setDeviceListChangeListener();
    }

    public void resetDeviceListInfo(){
        if (serviceDeviceController == null) {
            serviceDeviceController = new ServiceDeviceController(getActivity(), getView());
        }
        // Passes true on every call from here, so callers of this fragment cannot choose the other
        // mode of the controller's reset.
        serviceDeviceController.resetDeviceListInfo(true);
    }

    public void refreshViewStatus(boolean isVisible) {
        if (serviceDeviceController == null) {
            serviceDeviceController = new ServiceDeviceController(getActivity(), getView());
        }
        serviceDeviceController.setViewVisible(isVisible);
    }
}
