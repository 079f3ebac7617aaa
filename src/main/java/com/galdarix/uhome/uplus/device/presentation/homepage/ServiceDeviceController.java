/*
 * Drives the home page's service-mode device section. It loads the account's relevant devices off
 * the main thread and turns each one into a ServiceDevice through ServiceDeviceFactory. The list
 * shows at most the first two online ones. allServiceDeviceList keeps every converted device, each
 * with a change listener, so when a shown device goes offline the next online one takes its place.
 * serviceDeviceList is the same list object the adapter holds, so editing it and then calling
 * notifyDataSetChanged updates the rows. setDeviceListChangeListener starts a reload, and
 * setVisible(false) clears both lists and detaches their notifications.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailLauncher;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 首页服务模式开头的设备 UI逻辑
 */
public class ServiceDeviceController {

    private static final String TAG = "ServiceDeviceController";

    private static final String KEY_REQUEST_URL
            = "com.galdarix.uhome.uphybrid.activity.request.url";

    private TextView txtDeviceTitle;
    private TextView txtDeviceCount;
    private ListView lvDevice;
    private View viewDeviceParent;

    private ServiceDeviceAdapter deviceAdapter;

    /**
     * Shared by reference with deviceAdapter; resetDeviceListInfo replaces it and hands the new
     * list to the adapter, so code must not keep an older reference to it.
     */
    private List<ServiceDevice> serviceDeviceList; //支持服务模式设备列表List
    private List<ServiceDevice> allServiceDeviceList;
    /**
     * Size of the raw list from the last load, including devices the factory could not convert;
     * this is the number shown in txtDeviceCount.
     */
    private int allDeviceCount = 0;

    private Context context;
    private GetCurrentAccount getCurrentAccount;

    public ServiceDeviceController(Context context, View viewDeviceParent) {
        this.context = context;
        this.viewDeviceParent = viewDeviceParent;

        getCurrentAccount = UserInjection.provideGetCurrentAccount();
        deviceAdapter = new ServiceDeviceAdapter(context);
        initView();
    }

    private void initView() {

        txtDeviceTitle = (TextView) viewDeviceParent.findViewById(R.id.txt_device_title);
        txtDeviceCount = (TextView) viewDeviceParent.findViewById(R.id.txt_device_count);
        lvDevice = (ListView) viewDeviceParent.findViewById(R.id.lv_device);

        lvDevice.setFocusable(false);

        // The count and the arrow start hidden and the title starts unclickable; showDeviceCount
        // turns them on once more than two supported devices are loaded.
        txtDeviceCount.setVisibility(View.INVISIBLE);
        setMoreIcnEnable(false);

        //设备名称  点击显示全部设备列表
        txtDeviceTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(context, "1003304003");

                // Opens the main screen by action string, with tab index 1 as an extra; the title
                // only takes clicks while setMoreIcnEnable(true) is in effect.
                Intent intent = new Intent("com.galdarix.uhome.uplus.main.MainActivity");
                intent.putExtra("intent_tab_index", 1);
                context.startActivity(intent);

            }
        });

        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The first row sends one analytics event and every other row sends a different
                // one.
                if (position == 0) {
                    Analytics.onEvent(context, "1003304001");
                } else {
                    Analytics.onEvent(context, "1003304002");
                }

                // The position indexes serviceDeviceList directly, which works because the adapter
                // is backed by that same list.
                ServiceDevice serviceDevice = serviceDeviceList.get(position);

                // 点击跳转设备详情界面
                DeviceInfo deviceInfo = serviceDevice.getDeviceInfo();

                // blockingSingle waits on the calling thread until the account use case emits
                // exactly one account; ownership is then decided by comparing that account's id
                // with the device relation's owner id.
                Account account = getCurrentAccount.executeUseCase().blockingSingle();
                boolean isOwner = account.getId().equals(deviceInfo.getRelation().getOwnerId());

                DeviceDetailLauncher.launch(deviceInfo, isOwner, false);
            }
        });

    }

    /**
     * 设置是否可见
     */
    public void setVisible(boolean flag) {
        if (flag) {
            Log.logger().debug(TAG, "VISIBLE");
            viewDeviceParent.setVisibility(View.VISIBLE); //可见

        } else {
            Log.logger().debug(TAG, "GONE");
            // Unlike the hide in showDeviceCount, this path drops both lists and schedules the
            // device notifications to be unsubscribed.
            resetDeviceListInfo(); //重置设备信息
            viewDeviceParent.setVisibility(View.GONE); //不可见 隐藏
        }
    }

    private void setMoreIcnEnable(boolean isShow) {
        if (isShow) {
            Drawable rightDrawable = context.getResources().getDrawable(R.drawable.arrow_light_gray);
            // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set
            // first or the arrow would have zero size.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            txtDeviceTitle.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            txtDeviceTitle.setCompoundDrawables(null, null, null, null);
        }

        txtDeviceTitle.setClickable(isShow);
    }

    /**
     * 当前用户设备变化通知
     *
     */
    public void setDeviceListChangeListener() {

        getDeviceList();
    }

    /**
     * 获取帐号下设备列表
     */
    private void getDeviceList() {

        // Clears the section at once; handleDevice clears it again when the result arrives, so the
        // reset also covers any devices added between the two calls.
        resetDeviceListInfo();

        // 获取设备列表
        Log.logger().debug(TAG, "getDeviceList");
        //获取当前用户设备列表

        DeviceInjection.provideGetRelevantDeviceList()
                .executeUseCase(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleDevice, this::handleError);

    }

    private void handleError(Throwable throwable) {
        Log.logger().error(throwable.getMessage(), throwable);
    }

    /**
     * Example: a load of 5 devices, where the factory returns null for one and 3 of the other 4
     * are online, shows the first two online devices. All 4 converted devices go into
     * allServiceDeviceList with listeners, and allDeviceCount becomes 5.
     */
    final void handleDevice(List<DeviceInfo> deviceList) {

        resetDeviceListInfo();

        for (DeviceInfo deviceInfo : deviceList) {
            // A null result means the device has no service-mode form; it is skipped entirely but
            // still counts in allDeviceCount.
            ServiceDevice serviceDevice = new ServiceDeviceFactory().generate(context, deviceInfo);

            if (serviceDevice != null) {
                //加入支持服务模式设备列表  默认只显示前两个
                if (!serviceDevice.isOffline() && serviceDeviceList.size() < 2) {
                    serviceDeviceList.add(serviceDevice);
                }

                //加入所有支持服务模式设备列表
                allServiceDeviceList.add(serviceDevice);

                //该设备状态改变通知监听
                setServiceDeviceChangeListener(serviceDevice);
            }
        }

        //服务模式设备也无需分组 直接展示即可

        deviceAdapter.notifyDataSetChanged();

        allDeviceCount = deviceList.size();
        //控制展示
        showDeviceCount();
    }

    /**
     * 重置列表数据
     */
    private void resetDeviceListInfo() {

        // Must run before the lists are replaced, because it captures the current
        // allServiceDeviceList to detach its devices.
        unsubscribeDeviceChangeNotification();

        serviceDeviceList = new ArrayList<ServiceDevice>();
        allServiceDeviceList = new ArrayList<ServiceDevice>();

        deviceAdapter.setServiceDeviceList(serviceDeviceList);
        // Reattaching the adapter makes the ListView read the new, empty list straight away.
        lvDevice.setAdapter(deviceAdapter);
    }

    /**
     * 解绑不必要的设备状态更改通知
     */
    private void unsubscribeDeviceChangeNotification() {

        // Null only before the first reset, because the constructor runs resetDeviceListInfo
        // through initView before either list exists.
        if (allServiceDeviceList != null) {

            // 保留当前列表, 避免延迟执行时解绑新加入的设备
            final List<ServiceDevice> oldServiceDeviceList = allServiceDeviceList;
            // The Handler binds to the calling thread's Looper; the unsubscribe calls run there
            // about 150 ms later, after the new lists are already in place.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                for (ServiceDevice allServiceDevice : oldServiceDeviceList) {
                    allServiceDevice.unsubUpDeviceChangeNotification();
                }
            }, 150);
        }
    }

    /**
     * 控制设备数量列表与展示名称
     */
    private void showDeviceCount() {

        //没有服务模式设备/未登录时 不显示
        if (serviceDeviceList.size() > 0 && UserInjection.provideIsLogin().executeUseCase().blockingFirst()) {

            setVisible(true);

            // The count and the arrow appear only when there are more than two supported devices.
            // Otherwise the title is not clickable.
            if (allServiceDeviceList.size() > 2) {
                txtDeviceCount.setText("" + allDeviceCount);
                txtDeviceCount.setVisibility(View.VISIBLE);
                setMoreIcnEnable(true);
                txtDeviceTitle.setClickable(true);
            } else {
                txtDeviceCount.setVisibility(View.INVISIBLE);
                setMoreIcnEnable(false);
                txtDeviceTitle.setClickable(false);
            }

        } else {
            // Hiding keeps the lists and device notifications, so a device coming online shows
            // the section again.
            Log.logger().debug(TAG, "GONE");
            viewDeviceParent.setVisibility(View.GONE);
        }
    }

    /**
     * 监听设备状态改变
     *
     */
    private void setServiceDeviceChangeListener(ServiceDevice serviceDevice) {

        // The callback can add a device, update it in place or remove it, then refreshes the rows
        // and recomputes the visibility and the count.
        serviceDevice.setChangeListener(new ServiceDevice.DeviceChangeListener() {
            @Override
            public void onDeviceChange(ServiceDevice serviceDevice) {

                //设备离线 移除
                if (serviceDevice.isOffline()) {
                    isContain(serviceDevice, true);
                }
                //设备在线 更新状态
                else {
                    //不在展示列表内需加入
                    if (!isExistDevice(serviceDevice)) {
                        // This branch adds the device without checking how many are already shown.
                        serviceDeviceList.add(serviceDevice);
                    } else {
                        //更新属性
                        for (ServiceDevice mServiceDevice : serviceDeviceList) {
                            if (mServiceDevice.getDeviceMac().equals(serviceDevice.getDeviceMac())) {
                                mServiceDevice.deviceIcnId = serviceDevice.getDeviceIcnId();
                                mServiceDevice.statusDrawableId1 = serviceDevice.getStatusDrawableId1();
                                mServiceDevice.statusDrawableId2 = serviceDevice.getStatusDrawableId2();
                                mServiceDevice.statusTxt1 = serviceDevice.getStatusTxt1();
                                mServiceDevice.statusTxt2 = serviceDevice.getStatusTxt2();
                            }
                        }
                    }
                }

                deviceAdapter.notifyDataSetChanged();

                //控制设备数量展示
                showDeviceCount();
            }
        });
    }

    /**
     * 该设备 是否在展示设备列表里
     */
    private boolean isExistDevice(ServiceDevice changedServiceDevice) {
        // Matches by MAC address rather than object identity.
        boolean isExist = false;

        for (ServiceDevice serviceDevice : serviceDeviceList) {

            if (serviceDevice.getDeviceMac().equals(changedServiceDevice.getDeviceMac())) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    /**
     * 设备状态发生改变
     *
     * @param changedServiceDevice
     */
    private synchronized boolean isContain(ServiceDevice changedServiceDevice, boolean isRemove) {

        boolean isExist = false;

        for (ServiceDevice serviceDevice : serviceDeviceList) {

            if (serviceDevice.getDeviceMac().equals(changedServiceDevice.getDeviceMac())) {
                isExist = true;
                // Example: shown [A, B], all [A, B, C], and B reports offline. B is removed, then
                // addNextServiceDevice skips A (already shown) and B (offline) and adds C, giving
                // [A, C].
                if (isRemove) {
                    //移除掉状态改变的设备
                    serviceDeviceList.remove(serviceDevice);

                    //每次都在allServiceDeviceList找到下一个
                    addNextServiceDevice();
                }
                // Leaving the loop right after remove is required, because a for-each loop that
                // went on over the changed list would throw ConcurrentModificationException.
                break;
            }
        }
        return isExist;
    }

    /**
     * 设备离线 从所有支持服务模式列表中 找到下一台设备到展示设备列表
     */
    private void addNextServiceDevice() {

        //serviceDeviceList 长度小于2 继续往里添加设备
        for (ServiceDevice serviceDevice : allServiceDeviceList) {

            //已经添加设备数量为2时  不需要再继续添加
            if (serviceDeviceList.size() >= 2) {
                break;
            }

            //要加入的设备不能是离线状态 并且 当前设备列表中没有在线的该设备
            if (!serviceDevice.isOffline()
                    && !serviceDeviceList.contains(serviceDevice)) {
                serviceDeviceList.add(serviceDevice);
            }
        }
    }

}
