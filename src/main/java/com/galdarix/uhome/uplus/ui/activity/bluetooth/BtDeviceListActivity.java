/*
 * Shows the Bluetooth devices from the last scan as a single-choice list and, when the add button
 * is pressed, opens the bind screen for the chosen one. The device list is taken once from
 * BDeviceManager in onCreate. Both the adapter and bind() index that same list, so a row position
 * and mSelectedItem always refer to the same entry. A row tap stores its index and redraws the
 * list so the adapter can mark that row. bind() then packs the device's third id, the forwarded
 * icon extra and the cloud device as JSON into the intent, and finishes this screen.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDevice;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceManager;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.List;

public class BtDeviceListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,DialogInterface.OnCancelListener {
	private static final String TAG = "BtDeviceListActivity";
    /**
     * Marks that no row has been chosen yet; a list index is never negative, so -99 cannot collide
     * with a real row.
     */
    private static final int INVALID_ID = -99;

	private ImageView mBackImg;
    private Button mBtnAdd;
    /**
     * Set by the adapter as a side effect of drawing the selected row.
     */
    private String mSelectedDeviceName;
    private int mSelectedItem = INVALID_ID;



	/** Handle to the launched ListView for the devices **/
	private ListView mListView;

    /**
     * Reference to the manager's scan list. It is not refreshed after onCreate, so later scans are
     * not shown here.
     */
    private List<BDevice> mFoundDeviceList;

	private BtDeviceListAdapter mListAdapter;

    private BDeviceManager mBtDeviceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_device_list);
        mBackImg = (ImageView) findViewById(R.id.nav_icon_back);
        mBackImg.setOnClickListener(this);


		mListView = (ListView) findViewById(R.id.bt_device_list);
        mListView.setOnItemClickListener(this);
        mBtnAdd = (Button)findViewById(R.id.btn_device_add);
        mBtnAdd.setOnClickListener(this);

        mBtDeviceManager = BDeviceManager.getInstance(this);
        // Must be assigned before loadListData, because the adapter's getCount reads this field as
        // soon as it is attached.
        mFoundDeviceList = mBtDeviceManager.getScanBtDevices();
        loadListData();
	}





	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    private void loadListData(){
        mListAdapter =  new BtDeviceListAdapter();
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Any row tap makes the add button usable.
        mBtnAdd.setEnabled(true);
        // Converts the list position to an index into mFoundDeviceList by removing header rows;
        // with no headers, position 2 stays index 2.
        mSelectedItem = position - mListView.getHeaderViewsCount();
        // Redraw so getView moves the selection marker to the new row.
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.nav_icon_back:
                onBackPressed();
                AnalyticsV200.bindOnClickEvent(this,
                        BtDeviceListActivity.class, R.id.nav_icon_back, DeviceUtil.getSaveTempData());
                break;
            case R.id.btn_device_add:
                bind();
                AnalyticsV200.bindOnClickEvent(this,
                        BtDeviceListActivity.class, R.id.btn_device_add, DeviceUtil.getSaveTempData());
                break;
            default:
                break;
        }
    }

    private void bind(){
        // No row tapped yet, so only a hint toast is shown.
        if(mSelectedItem == INVALID_ID ){
            new MToast(this,R.string.bt_bind_not_select_device);
        }else if(!NetManager.getInstance(this).toastNetworkUnavailable()){
            BDevice dev = mFoundDeviceList.get(mSelectedItem);
            Intent it = new Intent(this,BtDeviceBindActivity.class);
            it.putExtra("bind_device_third_id",mFoundDeviceList.get(mSelectedItem).getThirdId());
            // Passes on the icon extra exactly as this screen received it from its own caller.
            it.putExtra("device_config_icon",getIntent().getStringExtra("device_config_icon"));
            // The cloud device travels to the bind screen as a JSON string under the "deviceJson"
            // key.
            String cloundDeviceJson = UpGsonHelper.createJsonString(dev.getCloudDevice());
            it.putExtra("deviceJson",cloundDeviceJson);
            startActivity(it);
            // Finishing removes this list from the back stack, so going back from the bind screen
            // skips it.
            finish();
        }
    }

    /**
     * When a dialog reporting to this activity is cancelled, HTTP requests tagged with this
     * activity are cancelled too.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        HttpRequestManager.cancelRequest(this);
    }

    class BtDeviceListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns 0 for both a null list and an empty list, so the ListView then draws no
            // rows.
            return (null != mFoundDeviceList && ! mFoundDeviceList.isEmpty())? mFoundDeviceList.size():0;
        }

        @Override
        public Object getItem(int position) {
            return (null != mFoundDeviceList && ! mFoundDeviceList.isEmpty())? mFoundDeviceList.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            if (convertView != null) {
                v = convertView;
            } else {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.bt_device_list_item, null);
            }
            TextView textView = (TextView)v.findViewById(R.id.text);
            ImageView chooseIcon = (ImageView)v.findViewById(R.id.bt_choose_icon);
            BDevice dev = mFoundDeviceList.get(position);
            textView.setText(dev.getCloudDevice().getName());
            // mSelectedItem and the adapter position share the same indexing, so this comparison
            // finds the tapped row.
            if(mSelectedItem == position){
                mSelectedDeviceName = dev.getCloudDevice().getName();
                chooseIcon.setImageResource(R.drawable.sync_device_blue);
            }else{
                chooseIcon.setImageResource(R.drawable.sync_device_whilte);
            }
            return v;
        }

    }
}
