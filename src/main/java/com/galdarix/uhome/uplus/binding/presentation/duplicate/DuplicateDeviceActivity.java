/*
 * Lets the user choose between a newly bound device and an already bound one, then hands that
 * choice to a presenter. onCreate reads the two names and the MAC from Intent extras and puts them
 * in a list, new name at index 0 and old name at index 1. It then builds the presenter, which
 * fills the list view when started. Tapping a row records the name through the presenter and
 * highlights that row. The finish button asks the presenter to confirm, which either opens the
 * device detail page or returns RESULT_OK to the caller.
 */
package com.galdarix.uhome.uplus.binding.presentation.duplicate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.UpActivityManager;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.usecase.GetCachedDeviceInfo;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 重复设备绑定本体
 */

public class DuplicateDeviceActivity extends Activity implements View.OnClickListener,
        DuplicateDeviceContact.View {

    private Button mFinishBtn;
    private ListView mListView;
    private Context mContext;
    private String oldDeviceName;   //原绑定设备名称
    private String newDeviceName;   //新绑定设备名称
    private String mDeviceMac;

    private DeviceSameInfoAdapter mListAdapter;

    private DuplicateDeviceContact.Presenter mPresenter;

    /**
     * Backing list shared by reference with the adapter, so refilling it and calling
     * notifyDataSetChanged updates the rows.
     */
    private ArrayList<String> nameList = new ArrayList<>();
    /**
     * Index of the highlighted row, compared with adapter positions in getView; -1 matches no row,
     * so nothing is highlighted until the first tap.
     */
    private int mSelectedItem = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.device_same_view);

        /*获取已绑定设备信息*/
        oldDeviceName = this.getIntent().getStringExtra("device_old_name");
        newDeviceName = this.getIntent().getStringExtra("device_new_name");
        mDeviceMac = this.getIntent().getStringExtra("device_mac");
        List<String> tempDeviceList = new ArrayList<>();
        // The presenter reads index 1 as the already bound device, so this order must stay new
        // first, old second.
        tempDeviceList.add(0, newDeviceName);
        tempDeviceList.add(1, oldDeviceName);

        //presenter
        //创建GetCurrentUser usecase
        UserInjection.injectContext(this);
        String mDeviceMac = this.mDeviceMac;
        GetCurrentUser user = UserInjection.provideGetCurrentUser();
        DeviceInjection.getInstance();
        GetCachedDeviceInfo info = DeviceInjection.provideGetCachedDeviceInfo();

        // The constructor calls setPresenter on this activity, which assigns the same object to
        // mPresenter again.
        mPresenter = new DuplicateDevicePresenter(this, this, mDeviceMac, tempDeviceList, user, info);

        // Must run before start(), because start pushes the names through showDuplicateDevices,
        // which needs the adapter created in initView.
        initView();
        mPresenter.start();

    }

    // view初始化
    private void initView() {
        mFinishBtn = findViewById(R.id.device_checked_finish);
        mFinishBtn.setOnClickListener(this);

        mListAdapter = new DeviceSameInfoAdapter(mContext, nameList);
        mListView = findViewById(R.id.device_checked_list);
        mListView.setAdapter(mListAdapter);
        // A transparent selector removes the default press highlight, so the only selection cue is
        // the icon and text color chosen in getView.
        mListView.setSelector(new ColorDrawable(0));
        mListView.setOnItemClickListener((adapterView, view, position, l) -> {
            mPresenter.selectBindTarget((String) mListAdapter.getItem(position));
            // Header views shift list positions, so subtracting their count gives the adapter
            // position; with no headers, tapping the second row stores 1.
            mSelectedItem = position - mListView.getHeaderViewsCount();
            mListAdapter.notifyDataSetChanged();
        });

    }

    /**
     * Adapter over the shared name list; a row gets the blue icon and light blue text only when
     * its position equals mSelectedItem.
     */
    class DeviceSameInfoAdapter extends BaseAdapter {

        private Context mContext;
        private List<String> dataInfo;

        private LayoutInflater layoutItem;

        public DeviceSameInfoAdapter(Context context, List<String> list) {
            mContext = context;
            dataInfo = list;
        }

        @Override
        public int getCount() {
            return dataInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return dataInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;

            if (convertView == null) {
                layoutItem = LayoutInflater.from(mContext);
                convertView = layoutItem.inflate(R.layout.device_same_list, null);

                holder = new ViewHolder();
                holder.devTitle = (TextView) convertView.findViewById(R.id.device_checked_name);
                holder.mLayout = convertView.findViewById(R.id.device_checked_view);
                holder.devShowIcon = (ImageView) convertView.findViewById(R.id.device_checked_icon);

                // The holder is stored on the row so recycled rows skip the findViewById lookups.
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.devTitle.setText(dataInfo.get(position));
            // Both branches set icon and color, so a recycled row never keeps the highlight of the
            // row it showed before.
            if (mSelectedItem == position) {
                holder.devShowIcon.setImageResource(R.drawable.sync_device_blue);
                holder.devTitle.setTextColor(mContext.getResources().getColor(R.color.light_blue));
            } else {
                holder.devShowIcon.setImageResource(R.drawable.sync_device_whilte);
                holder.devTitle.setTextColor(mContext.getResources().getColor(R.color.server_rec_subtitle));
            }

            return convertView;
        }

        private class ViewHolder {
            TextView devTitle;
            View mLayout;
            ImageView devShowIcon;
        }
    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses skip the superclass handling, so this screen is not left with the back
        // key; other keys pass through unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 点击事件处理
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.device_checked_finish) {
            mPresenter.confirmBindTarget();
        }
    }

    /*重写界面消息*/
    @Override
    public void setConfirmButton(Boolean isEnable) {
        mFinishBtn.setEnabled(isEnable);
    }

    @Override
    public void showDuplicateDevices(List<String> deviceName) {
        nameList.clear();
        nameList.addAll(deviceName);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showBindTimeCountPage() {
        // An empty result Intent with RESULT_OK tells the launching activity that a name other
        // than the old device was confirmed.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showDetailPage(String deviceId, String typeId) {
        //跳转详情页
        UpActivityManager.getInstance().finishWifiBindActivitys();
        // Runs after the binding screens tracked by the activity manager are closed; this screen
        // then finishes itself.
        DeviceDetailLauncher.launch(deviceId, typeId, true,"");
        finish();
    }

    @Override
    public void setPresenter(DuplicateDeviceContact.Presenter presenter) {
        mPresenter = presenter;
    }
}
