/*
 * Shows the Bluetooth devices found by a scan as a single-choice list and sends the chosen one on
 * to the bind screen. onCreate builds the views first. Constructing BtListPresenter then makes it
 * register itself through setPresenter, which is why presenter.start() can be called right after.
 * start pushes the scanned list back through refreshBtDeviceList, which installs a fresh adapter
 * and clears the selection. Tapping a row records its index and redraws the list. The add button
 * asks the presenter to bind that device, and the presenter answers with either a no-network toast
 * or jumpToBtDeviceBindPage.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.util.UpGsonHelper;
import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.net.GetNetState;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.presentation.bluetooth.bind.BtDeviceBindActivity;
import com.galdarix.uhome.uplus.binding.util.AnalyticsUtils;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BDevice;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.List;

public class BtDeviceListActivity extends Activity 
    implements AdapterView.OnItemClickListener, View.OnClickListener, BtListContract.View {

    /**
     * Marker for "no row selected"; it is negative, so it can never equal a real list index.
     */
    private static final int INVALID_ID = -99;

    private ListView listView;
    private BtDeviceListAdapter listAdapter;
    private Button btnAdd;

    /**
     * Index into the adapter's list, not the raw ListView position; it returns to INVALID_ID
     * whenever a new list arrives.
     */
    private int selectedItem = INVALID_ID;
    private BtListContract.Presenter presenter;
    private GetNetState getNetState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_device_list);
        initView();

        BaseInjection.injectContext(this);
        getNetState = BaseInjection.provideGetNetState();
        // The new object is not stored here because its constructor calls setPresenter(this),
        // which fills the presenter field; that is why presenter.start() must come after this
        // line.
        new BtListPresenter(this, this, getNetState);
        presenter.start();
    }

    private void initView() {
        ImageView backImg = (ImageView) findViewById(R.id.nav_icon_back);
        backImg.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.bt_device_list);
        listView.setOnItemClickListener(this);
        btnAdd = (Button)findViewById(R.id.btn_device_add);
        btnAdd.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The add button becomes enabled as soon as any row has been picked.
        btnAdd.setEnabled(true);
        // Header rows are subtracted so the index matches the adapter list; with one header view,
        // tapping ListView position 3 selects list item 2.
        selectedItem = position - listView.getHeaderViewsCount();
        // Forces getView to run again so the choose icon is repainted: blue for the selected index
        // and white for every other row.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.nav_icon_back) {
            AnalyticsUtils.onEventTrace(this, "1004192015");
            finish();
        } else if (viewId == R.id.btn_device_add)  {
            onAddDeviceBtnClick();
        }
    }

    private void onAddDeviceBtnClick() {
        AnalyticsUtils.onEventTrace(this, "1004192008");
        // If nothing has been picked, a toast asks the user to choose a device and the presenter
        // is not called.
        if (selectedItem == INVALID_ID) {
            new MToast(this, R.string.bt_bind_not_select_device);
        } else {
            // getItem returns null for a null or empty list; otherwise it returns the device at
            // that index in the adapter's list.
            BDevice device = (BDevice)listAdapter.getItem(selectedItem);
            presenter.bind(device);
        }
    }

    @Override
    public void refreshBtDeviceList(List<BDevice> btDeviceList) {
        // The selection is cleared because an index from the old list would point at a different
        // device in the new one.
        selectedItem = INVALID_ID;
        listAdapter = new BtDeviceListAdapter(btDeviceList);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void showNetworkUnavailable() {
        new MToast(this, R.string.network_none);
    }

    @Override
    public void jumpToBtDeviceBindPage(BDevice device) {
        Intent intent = new Intent(this, BtDeviceBindActivity.class);
        intent.putExtra("bind_device_third_id", device.getThirdId());
        intent.putExtra("device_config_icon",
            getIntent().getStringExtra("device_config_icon"));
        String cloundDeviceJson = UpGsonHelper.createJsonString(device.getCloudDevice());
        intent.putExtra("deviceJson", cloundDeviceJson);
        startActivity(intent);
        finish();
    }

    @Override
    public void setPresenter(BtListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Declared as an inner class so getView can read the activity's selectedItem and call
     * getSystemService.
     */
    class BtDeviceListAdapter extends BaseAdapter {
        private List<BDevice> btDeviceList;

        public BtDeviceListAdapter(List<BDevice> btDeviceList) {
            this.btDeviceList = btDeviceList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so it produces zero rows.
            return (btDeviceList == null || btDeviceList.isEmpty()) ? 0 : btDeviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return (btDeviceList == null || btDeviceList.isEmpty()) ? null : btDeviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the row's position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            // Reuses the recycled row view when the ListView supplies one and inflates a new row
            // only when it does not.
            if (convertView != null) {
                itemView = convertView;
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
                itemView = inflater.inflate(R.layout.bt_device_list_item, null);
            }

            TextView textView = (TextView)itemView.findViewById(R.id.text);
            ImageView chooseIcon = (ImageView)itemView.findViewById(R.id.bt_choose_icon);
            final BDevice dev = btDeviceList.get(position);
            textView.setText(dev.getCloudDevice().getName());
            // selectedItem was already adjusted for header rows in onItemClick, so it can be
            // compared with the adapter position directly.
            if (BtDeviceListActivity.this.selectedItem == position) {
                chooseIcon.setImageResource(R.drawable.sync_device_blue);
            } else {
                chooseIcon.setImageResource(R.drawable.sync_device_whilte);
            }
            return itemView;
        }

    }

}
