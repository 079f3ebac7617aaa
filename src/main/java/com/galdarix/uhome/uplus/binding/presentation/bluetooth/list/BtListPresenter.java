/*
 * Loads the scanned Bluetooth devices for the list screen and checks the network before a chosen
 * device may go on to binding. The constructor registers this presenter with the view. start reads
 * the scan results from BDeviceManager and hands them to the view. bind routes to either the
 * no-network message or the bind page.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.list;

import android.content.Context;

import com.galdarix.uhome.uplus.base.net.GetNetState;
import com.galdarix.uhome.uplus.base.net.NetState;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BDevice;
import com.galdarix.uhome.uplus.device.domain.BDeviceManager;

import java.util.List;

public class BtListPresenter implements BtListContract.Presenter {

    private Context context;
    private BDeviceManager btDeviceManager;
    private List<BDevice> btDeviceList;
    private BtListContract.View view;
    private GetNetState getNetState;

    public BtListPresenter(Context context, BtListContract.View view, GetNetState getNetState) {
        this.view = view;
        // Keeps the application context rather than the activity, and that context is what start
        // passes to BDeviceManager.getInstance.
        this.context = context.getApplicationContext();
        this.getNetState = getNetState;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        btDeviceManager = BDeviceManager.getInstance(context);
        btDeviceList = btDeviceManager.getScanBtDevices();
        view.refreshBtDeviceList(btDeviceList);
    }

    @Override
    public void bind(BDevice device) {
        // blockingFirst holds the calling thread until the network-state use case emits its first
        // value; when this is called from the activity's click handler, that thread is the UI
        // thread.
        final NetState netState = getNetState.executeUseCase().blockingFirst();
        if (!netState.isConnected()) {
            view.showNetworkUnavailable();
        } else {
            view.jumpToBtDeviceBindPage(device);
        }
    }

}
