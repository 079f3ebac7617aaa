/*
 * Shows the sub-device IDs of one multi-line unit as a sorted list and opens the detail screen for
 * the row that is tapped. onCreate builds the views and then a presenter, which reads the
 * launching intent. Each onResume calls presenter.start, which sets the title and calls back into
 * showSubList. showSubList merges the unit's current sub-device IDs into a JSON set stored in the
 * "device" preference store under the unit's MAC, so IDs seen earlier stay listed, and then binds
 * that set to the list. Each row label joins the presenter's host name with the second
 * dash-separated part of the row's ID.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.commercialaircondition.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the contract's View. The presenter created in onCreate is kept in a field, and
 * setPresenter can replace it.
 */
public class MultiLineChildListActivity extends Activity implements MultiLineChildListContract.View {

    private TextView subListTitle;
    private ImageView backImage;
    private MultiLineChildListContract.Presenter presenter;
    private ListView subListView;
    private String hostName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_multiline_sub_layout);
        initViews();
        // The presenter is created after initViews so the views exist before any callback. Its
        // constructor already parses the intent and looks up the device, so both are ready by the
        // first onResume.
        presenter = new MultiLineChildListPresenter(this, MultiLineChildListActivity.this, getIntent());
    }

    private void initViews() {
        subListTitle = (TextView) findViewById(R.id.title_center);
        backImage = (ImageView) findViewById(R.id.nav_icon_back);
        subListView = (ListView) findViewById(R.id.multi_sub_list);
        backImage.setOnClickListener((v) -> {
            finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the preference cache is merged again and the list rebuilt
        // each time the screen comes back to the front.
        presenter.start();
    }

    @Override
    public void setPresenter(MultiLineChildListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setSubTitle() {
        subListTitle.setText("子设备列表");
    }

    @Override
    public void showSubList(UpLegacyDevice upDevice, boolean isOwner) {
        // The list is the cached union from preferences, not only the device's current list. The
        // sort is plain string order, so for example "1-10" comes before "1-2".
        List<String> subIdList = cacheSubDevList(upDevice);
        Collections.sort(subIdList);
        SubListAdapter subAdapter = new SubListAdapter(MultiLineChildListActivity.this, subIdList);
        subListView.setAdapter(subAdapter);
        // The adapter is built on this same sorted list, so position indexes subIdList directly.
        subListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            String subDeviceId = subIdList.get(position);
            presenter.jumpIntoDetail(position, subDeviceId, upDevice, isOwner);
        });
    }

    /**
     * Adds each current sub-device ID to the stored set for upDevice's MAC and returns the whole
     * stored set. For each sub-device it re-reads the preference. When the entry is empty, it
     * writes a new bean holding the IDs added so far in this call; otherwise it parses the bean,
     * adds the ID and writes it back. Example: stored {A} and device list [B, C] give stored {A,
     * B, C}. With no sub-devices nothing is written, and with nothing stored the result is empty.
     */
    private List<String> cacheSubDevList(UpLegacyDevice upDevice) {
        List<UpSubDev> upSubDevs = upDevice.getSubDevList();
        // The adapter reads hostName when it labels rows, so it has to be set here, before
        // showSubList builds the adapter.
        hostName = presenter.getHostName();
        //缓存子设备到本地
        if (upSubDevs != null && upSubDevs.size() > 0) {
            Set<String> devSet = new HashSet<>();
            for (UpSubDev subDev : upSubDevs) {
                String root = UpPreference.getInstance("device").getString(upDevice.getMac());
                if (TextUtils.isEmpty(root)) {
                    //本地缓存为空时
                    devSet.add(subDev.getDeviceId());
                    SubDevsBean tempBean = new SubDevsBean();
                    tempBean.setSubDevSet(devSet);
                    String subDevJson = new Gson().toJson(tempBean);
                    UpPreference.getInstance("device").putString(upDevice.getMac(), subDevJson);
                } else {
                    SubDevsBean subDevsBean = new Gson().fromJson(root, new TypeToken<SubDevsBean>() {}.getType());
                    Set<String> subSet = subDevsBean.getSubDevSet();
                    subSet.add(subDev.getDeviceId());
                    String subDevJson = new Gson().toJson(subDevsBean);
                    UpPreference.getInstance("device").putString(upDevice.getMac(), subDevJson);
                }
            }

        }
        //子设备列表
        String resultJson = UpPreference.getInstance("device").getString(upDevice.getMac());
        SubDevsBean subDevsBean = new Gson().fromJson(resultJson, new TypeToken<SubDevsBean>() {}.getType());
        // Gson returns null for a missing entry, and that case becomes an empty list here.
        Set<String> subSet = subDevsBean != null ? subDevsBean.getSubDevSet() : new HashSet<>();
        return new ArrayList<String>(subSet);
    }

    /**
     * Gson model of the stored entry: a JSON object whose one field is the set of sub-device IDs.
     */
    class SubDevsBean {
        private Set<String> subDevSet;

        public Set<String> getSubDevSet() {
            return subDevSet;
        }

        public void setSubDevSet(Set<String> subDevSet) {
            this.subDevSet = subDevSet;
        }

    }

    /**
     * Adapter over the sorted ID list. Recycled row views keep their TextView in a ViewHolder tag,
     * so findViewById runs only when a row is first inflated.
     */
    class SubListAdapter extends BaseAdapter {
        private Context context;
        private List<String> multiList;

        public SubListAdapter(Context context, List<String> multiList) {
            this.context = context;
            this.multiList = multiList;
        }

        @Override
        public int getCount() {
            return multiList != null ? multiList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.device_multiline_sub_item_layout, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.tv_multi_sub_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String subDevId = multiList.get(position);
            // Example: host name "Office" and ID "X-3" give "Office_3". An ID without a dash gives
            // "Office_". A null host name gives the fixed fallback label whatever the ID is.
            String subName = hostName == null ? "商用空调" : hostName + "_" + (subDevId != null && subDevId.split("-").length > 1 ? subDevId.split("-")[1] : "");

            holder.text.setText(subName);
            return convertView;
        }

        final class ViewHolder {
            public TextView text;
        }

    }
}
