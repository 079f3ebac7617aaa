/*
 * Hosts the Hiwifi device list by wiring a ListView to HiwifiAdapter, which is handed the
 * presenter. HiwifiListPresenter keeps the list current: it subscribes to no-password device
 * updates while the screen is resumed and drops them on pause, and each update calls
 * refreshHiwifiList to redraw the adapter.
 */
package com.galdarix.uhome.uplus.binding.presentation.hiwifi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galdarix.uhome.uplus.binding.R;

public class HiwifiListActivity extends FragmentActivity implements HiwifiListContract.View {
    private HiwifiListContract.Presenter presenter;
    private ListView listView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiwifi);
        findViewById(R.id.iv_hiwifi_back).setOnClickListener(v -> finish());
        // The presenter constructor calls setPresenter on this view, which assigns the presenter
        // field. This line must run before the adapter is built, or the adapter would receive
        // null.
        new HiwifiListPresenter(this, this);
        listView = (ListView) findViewById(R.id.lv_wifi_device);
        adapter = new HiwifiAdapter(this, presenter);
        listView.setAdapter(adapter);
        refreshHiwifiList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subscription lives only between resume and pause, and a repeated resume replaces the
        // previous one.
        presenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.unSubscribeNoPwdDevice();
    }

    @Override
    public void setPresenter(HiwifiListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refreshHiwifiList() {
        adapter.notifyDataSetChanged();
    }
}
