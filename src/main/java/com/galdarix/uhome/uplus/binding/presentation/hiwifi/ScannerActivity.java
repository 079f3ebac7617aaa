/*
 * Shows a list of Hiwifi devices with a bind button on each row. It wires a ScannerPresenter to
 * this screen as its view and then asks the presenter to start.
 */
package com.galdarix.uhome.uplus.binding.presentation.hiwifi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galdarix.uhome.uplus.binding.R;

/**
 * Hiwifi通用设备界面
 */

public class ScannerActivity extends FragmentActivity implements ScannerContract.View{

    private BaseAdapter adapter;

    private ListView listView;
    private ScannerContract.Presenter presenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hiwifi);


        findViewById(R.id.iv_hiwifi_back).setOnClickListener(view -> finish());

        // 初始化Presenter
        new ScannerPresenter(this, this);

        // 设备列表
        listView = (ListView) findViewById(R.id.lv_wifi_device);
        // presenter is assigned only by setPresenter, so that call must have happened by this
        // point or the adapter would call getData on null.
        adapter = new ScannerAdapter(this, presenter);
        listView.setAdapter(adapter);



        presenter.start();
    }


    @Override
    public void setPresenter(final ScannerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showHiwifiList() {
        // Redraws rows from the list object the adapter took once at creation, so new data appears
        // only if that same list was changed.
        adapter.notifyDataSetChanged();
    }


}
