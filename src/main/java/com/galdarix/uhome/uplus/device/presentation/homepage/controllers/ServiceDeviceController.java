/*
 * Builds the home-page device card inside a supplied parent view: it loads the current user's
 * default family, keeps that family's wifi devices, groups them by location into tabs and shows up
 * to six of them in a grid or a list. Loading is one chain: setDeviceListChangeListener calls
 * getDefaultFamily, then getDeviceList, then getFamilyDeviceList, then resetDeviceListInfo and
 * handleDevice, which ends in sortListByPosition and refreshDeviceCard. serviceDeviceList is what
 * the adapter shows, allServiceDeviceList is the all-room group, positionMap maps each location to
 * its devices, and currentPosition is the selected tab. Location tab clicks refill
 * serviceDeviceList from positionMap, and per-device change listeners update or insert shown
 * items.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailLauncher;
import com.galdarix.uhome.uplus.device.presentation.homepage.ServiceDevice;
import com.galdarix.uhome.uplus.device.presentation.homepage.ServiceDeviceFactory;
import com.galdarix.uhome.uplus.device.presentation.homepage.adapters.ServiceDeviceAdapter;
import com.galdarix.uhome.uplus.device.presentation.homepage.adapters.ServicePositionAdapter;
import com.galdarix.uhome.uplus.device.presentation.homepage.holders.CustomItemDecoration;
import com.galdarix.uhome.uplus.device.presentation.homepage.holders.NoneDevice;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.usecase.GetDefaultFamily;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.GetCurrentAccount;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//主页模块控制器，通过传入View，设置具体数据
public class ServiceDeviceController implements View.OnClickListener, ServicePositionAdapter.OnItemClickListener {

    //<editor-fold desc="Param">
    private static final String TAG = "ServiceDeviceController";
    private static final String KEY_REQUEST_URL = "com.galdarix.uhome.uphybrid.activity.request.url";

    /**
     * Root of the card; every child view is found under it in initView, and setVisible shows or
     * hides the whole card through it.
     */
    private View viewDeviceParent;
    private RelativeLayout btnVirtual;
    private Context context;
    private TextView tvHomeVirtual;
    /**
     * This exact instance is handed to ServiceDeviceAdapter, so it is always cleared and refilled
     * in place; assigning a new list would leave the adapter drawing the old one.
     */
    private List<ServiceDevice> serviceDeviceList;
    private ServiceDeviceAdapter deviceAdapter;
    private RecyclerView recyclerPositionView;
    private RecyclerView lvDevice;
    private View btnAllDevice;
    private View viewLine;
    private GetCurrentAccount getCurrentAccount;
    //位置集合
    private List<String> positionList;
    //位置适配器
    private ServicePositionAdapter positionAdapter;
    /**
     * Kept so initLayoutManager can remove the previous decoration before adding a new one;
     * without that, dividers would stack up on every refreshDeviceCard call.
     */
    private CustomItemDecoration customItemDecoration = null;
    /**
     * Holds the devices of the all-room group; sortListByPosition puts this same object into
     * positionMap under the all-room label, so both views of it change together.
     */
    private List<ServiceDevice> allServiceDeviceList;
    /**
     * Stays empty until a default family arrives, and is then passed to the family device list use
     * case.
     */
    private String curFamilyId = "";
    /**
     * Receives the size of the most recent relevant-device result in getDeviceList.
     */
    private int deviceCount = 0;
    //根据位置将设备列表进行分大类别
    private Map<String, List<ServiceDevice>> positionMap = new HashMap<>();
    //当前选择的位置
    private String currentPosition;
    //</editor-fold>

    public ServiceDeviceController(Context context, View viewDeviceParent) {
        this.context = context;
        this.viewDeviceParent = viewDeviceParent;
        this.getCurrentAccount = UserInjection.provideGetCurrentAccount();
        // initView reads context and viewDeviceParent, so both must be assigned before this call.
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        lvDevice = (RecyclerView) viewDeviceParent.findViewById(R.id.rv_devices);
        btnAllDevice = viewDeviceParent.findViewById(R.id.btn_all_device);
        btnVirtual = (RelativeLayout) viewDeviceParent.findViewById(R.id.btn_virtual);
        recyclerPositionView = (RecyclerView) viewDeviceParent.findViewById(R.id.rv_home_location);
        tvHomeVirtual = (TextView) viewDeviceParent.findViewById(R.id.tv_virtual_title);
        viewLine = viewDeviceParent.findViewById(R.id.lin_device_line);
        btnAllDevice.setOnClickListener(this);
        btnVirtual.setOnClickListener(this);
        // Creates positionList and its adapter before any load can run, because
        // resetDeviceListInfo and sortListByPosition expect positionList to exist.
        initLocationAttr();
        serviceDeviceList = new ArrayList<>();
        allServiceDeviceList = new ArrayList<>();
        deviceAdapter = new ServiceDeviceAdapter(context, serviceDeviceList);
        // Stable ids let RecyclerView match items by id across the notifyDataSetChanged calls this
        // controller makes after each change.
        deviceAdapter.setHasStableIds(true);
        lvDevice.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener(new ServiceDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With no network the tap only shows a toast; neither the scanner nor the detail
                // screen is opened.
                if (!BaseInjection.provideNetStateDataSource().isConnected()) {
                    new MToast(context, "网络不可用");
                    return;
                }
                //具体设备点击，界面跳转
                ServiceDevice serviceDevice = serviceDeviceList.get(position);
                DeviceInfo deviceInfo = serviceDevice.getDeviceInfo();
                //还没添加设备
                if (serviceDevice instanceof NoneDevice) {
                    //打开添加设备界面
                    context.startActivity(new Intent("com.galdarix.uhome.uplus.scan.DeviceCodeScannerActivity"));
                } else {
                    // blockingSingle waits on the calling thread for the account; RxJava throws if
                    // the source completes without an item or emits more than one. The owner flag
                    // is true only when this user id equals the device's owner id.
                    String userId = getCurrentAccount.executeUseCase().blockingSingle().getId();
                    boolean isOwner = userId.equals(deviceInfo.getRelation().getOwnerId());
                    DeviceDetailLauncher.launch(deviceInfo, isOwner, false);
                }
            }
        });
        //默认以两列网格显示
        initLayoutManager(CustomItemDecoration.Type_Divider.GRID.ordinal());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on the ids of the two buttons wired up in initView; clicks on other views do
        // nothing.
        if (id == R.id.btn_all_device) {
            Analytics.onEvent(context, "1003201008");
            // Read synchronously on the click thread; when the result is false the analytics event
            // is still sent but no screen opens.
            Boolean isLogin = UserInjection.provideIsLogin().executeUseCase().blockingSingle();
            //已登录时打开设备列表
            if (isLogin) {
                Intent deviceIntent = new Intent("com.galdarix.uhome.uplus.device.presentation.devicelist.DeviceListActivity");
                context.startActivity(deviceIntent);
            }
        } else if (id == R.id.btn_virtual) {
            //点击设备分组的进入按钮
            Analytics.onEvent(context, "1003201007");
            // Opened through an implicit action string, so the target activity must declare a
            // matching intent filter.
            Intent virtualIntent = new Intent("com.galdarix.uhome.uplus.device.wholescene.virtual.VirtualActivity");
            context.startActivity(virtualIntent);
        }
    }

    //<editor-fold desc="public method">

    /**
     * 设置控制器的可见性
     *
     * @param isVisible
     */
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            Log.logger().debug(TAG, "VISIBLE");
            viewDeviceParent.setVisibility(View.VISIBLE);
        } else {
            Log.logger().debug(TAG, "GONE");
            viewDeviceParent.setVisibility(View.GONE);
        }
    }

    /**
     * 设置设备列表状态变化监听
     */
    public void setDeviceListChangeListener() {
        // Despite its name this only starts a full reload of the card through getDefaultFamily.
        getDefaultFamily();
    }

    private void getDeviceList() {
        // Only the size of the relevant-device result is kept; it then chains into
        // getFamilyDeviceList, so an error here logs and stops the chain before the family list is
        // fetched.
        Log.logger().debug(TAG, "getDeviceList");
        //该方法获取设备列表
        DeviceInjection.provideGetRelevantDeviceList()
                .executeUseCase(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(deviceInfos -> {
                            deviceCount = deviceInfos.size();
                            getFamilyDeviceList();
                        },
                        throwable -> {
                            Log.logger().error(throwable.getMessage(), throwable);
                        });
    }
    //</editor-fold>

    //<editor-fold desc="private method">
    //根据当前账户获取familyId，调用后使用getDeviceList获取设备列表
    private void getDefaultFamily() {
        try {
            Log.logger().info(TAG, "getDefaultFamily ");
            // The account lookup blocks the caller; any exception thrown here or while building
            // the request is caught below, printed, and no load starts.
            String userId = getCurrentAccount.executeUseCase().blockingFirst().getId();
            GetDefaultFamily.RequestValues requestValues = new GetDefaultFamily.RequestValues(userId);
            FamilyInjection.provideGetDefaultFamily().executeUseCase(requestValues)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Family>() {
                        @Override
                        public void accept(Family responseValue) throws Exception {
                            // With no default family the card shows the virtual-device entry and
                            // hides the location bar instead of loading devices.
                            if (responseValue != null) {
                                curFamilyId = responseValue.getFamilyId();
                                getDeviceList();
                                Log.logger().info(TAG, "default familyId :" + curFamilyId);
                            } else {
                                //没有默认家庭时显示添加设备
                                setViewStatus(true);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed family lookup is only printed; the card keeps whatever it
                            // showed before.
                            throwable.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getFamilyDeviceList() {
        Log.logger().info(TAG, "getFamilyDeviceList curFamilyId :" + curFamilyId);
        DeviceInjection.provideGetFamilyDeviceList()
                .executeUseCase(curFamilyId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(responseValue -> {
                            // Null or empty clears everything, notifies the adapter and shows the
                            // empty-state entry. Otherwise the reset runs with false, which skips
                            // the adapter notify because handleDevice ends in refreshDeviceCard.
                            if (responseValue == null || responseValue.isEmpty()) {
                                resetDeviceListInfo(true);
                                Log.logger().info(TAG, "responseValue null");
                            } else {
                                resetDeviceListInfo(false);
                                handleDevice(responseValue);
                                Log.logger().info(TAG, "device size :" + responseValue.size());
                            }
                        },
                        throwable -> {
                            // On failure the empty-state entry appears only if nothing is shown;
                            // serviceDeviceList is created in initView and never reassigned, so
                            // the null check always passes.
                            setViewStatus(serviceDeviceList != null && serviceDeviceList.size() == 0);
                            Log.logger().error("get family device failed", throwable);
                        });
    }

    //处理设备，为设备添加状态监听事件
    private void handleDevice(List<DeviceInfo> deviceList) {
        // For each item the factory builds a ServiceDevice; null results and any device whose
        // connection mode is not "wifi" are skipped. A device with a non-empty position goes into
        // its location bucket, which holds at most six, and separately the first six wifi devices
        // overall go into both shown lists. Example: eight wifi devices, seven in one room, gives
        // that bucket six and the all list six. One try wraps the whole loop, so an exception on
        // any item skips every remaining item.
        try {
            for (DeviceInfo item : deviceList) {
                ServiceDeviceFactory serviceDeviceFactory = new ServiceDeviceFactory();
                ServiceDevice device = serviceDeviceFactory.generate(context, item);
                if (null != device) {
                    String curLocation = item.getBasic().getPosition();
                    //只显示wifi设备
                    if (item.getConnectionMode().equals("wifi")) {
                        if (!TextUtils.isEmpty(curLocation)) {
                            if (positionMap != null && positionMap.containsKey(curLocation)) {
                                if (positionMap.get(curLocation).size() < 6) {
                                    positionMap.get(curLocation).add(device);
                                    // A device can reach setServiceDeviceChangeListener twice,
                                    // once here for its bucket and once below for the all list.
                                    setServiceDeviceChangeListener(device);

                                }
                            } else {
                                List<ServiceDevice> tempList = new ArrayList<>();
                                tempList.add(device);
                                positionMap.put(curLocation, tempList);
                                setServiceDeviceChangeListener(device);

                            }
                        }
                        if (serviceDeviceList.size() < 6) {
                            //全部
                            serviceDeviceList.add(device);
                            allServiceDeviceList.add(device);
                            setServiceDeviceChangeListener(device);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run even after an exception in the loop, so tabs and layout reflect whatever was
        // added before it.
        sortListByPosition();
        refreshDeviceCard();
    }

    //初始化适配器
    private void initLayoutManager(int layoutManager) {
        // Takes an enum ordinal; a value matching neither VERTICAL nor GRID removes the old
        // decoration and leaves the current layout manager with no decoration.
        if (customItemDecoration != null) {
            lvDevice.removeItemDecoration(customItemDecoration);
        }
        if (layoutManager == CustomItemDecoration.Type_Divider.VERTICAL.ordinal()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            lvDevice.setLayoutManager(linearLayoutManager);
            customItemDecoration = new CustomItemDecoration(context, CustomItemDecoration.Type_Divider.VERTICAL, 10, -1);
            lvDevice.addItemDecoration(customItemDecoration);
        } else if (layoutManager == CustomItemDecoration.Type_Divider.GRID.ordinal()) {
            // Two columns, so six items fill three rows.
            lvDevice.setLayoutManager(new GridLayoutManager(context, 2));
            customItemDecoration = new CustomItemDecoration(context, CustomItemDecoration.Type_Divider.GRID, 10, -1);
            lvDevice.addItemDecoration(customItemDecoration);
        }
    }

    //重置监听结果
    public void resetDeviceListInfo(boolean isVisible) {
        // Subscriptions are cancelled before the lists are cleared; clearing first would drop the
        // only references to devices that still have active subscriptions.
        unsubscribeDeviceChangeNotification();
        serviceDeviceList.clear();
        allServiceDeviceList.clear();
        positionList.clear();
        positionMap.clear();
        // While currentPosition is empty, checkPositionDevice ignores change events;
        // sortListByPosition sets it again after the next load.
        currentPosition = "";
        if (isVisible) {
            deviceAdapter.notifyDataSetChanged();
        }
        setViewStatus(isVisible);
    }

    /**
     * 上报取消订阅
     */
    private void unsubscribeDeviceChangeNotification() {
        // Walks all three containers, so a device held in more than one, such as the all list that
        // also sits in positionMap, is unsubscribed more than once.
        if (allServiceDeviceList != null) {
            for (ServiceDevice device : allServiceDeviceList) {
                device.unsubUpDeviceChangeNotification();
            }
            if (serviceDeviceList != null) {
                for (ServiceDevice device : serviceDeviceList) {
                    device.unsubUpDeviceChangeNotification();
                }
            }
        }
        if (positionMap != null) {
            for (List<ServiceDevice> devices : positionMap.values()) {
                for (ServiceDevice device : devices) {
                    device.unsubUpDeviceChangeNotification();
                }
            }
        }
    }

    //所有监听到的设备都根据当前位置，如果是当前位置就设置为监听状态
    private void setServiceDeviceChangeListener(ServiceDevice device) {
        //配置委托
        device.setChangeListener(new ServiceDevice.DeviceChangeListener() {
            // A device not already shown (matched by MAC, placeholders skipped) first drops a
            // trailing NoneDevice placeholder and is then offered to checkPositionDevice. A device
            // already shown has its icon, status drawables and texts copied onto every shown item
            // with the same MAC. Either way the adapter is fully refreshed.
            @Override
            public void onDeviceChange(ServiceDevice device) {
                //如果设备不在列表中，则根据当前位置决定是否插入列表；否则更新列表中对应设备的状态

                if (!isExistDevice(device)) {

                    // The size check guards the last-index lookup; the placeholder is removed even
                    // if checkPositionDevice then declines the device, leaving the list one item
                    // shorter.
                    if (serviceDeviceList.size() != 0 && serviceDeviceList.get(serviceDeviceList.size() - 1) instanceof NoneDevice) {
                        serviceDeviceList.remove(serviceDeviceList.size() - 1);
                    }
                    checkPositionDevice(device);
                } else {
                    for (ServiceDevice item : serviceDeviceList) {
                        //排除None类型  具体类型比较设备ID
                        if (!(item instanceof NoneDevice) && TextUtils.equals(item.getDeviceMac(), device.getDeviceMac())) {
                            // Fields are copied onto the existing item instead of swapping the
                            // object, so the shown list keeps the same instances.
                            item.deviceIcnId = device.getDeviceIcnId();
                            item.statusDrawableId1 = device.getStatusDrawableId1();
                            item.statusDrawableId2 = device.getStatusDrawableId2();
                            item.statusTxt1 = device.getStatusTxt1();
                            item.statusTxt2 = device.getStatusTxt2();
                        }
                    }
                }
                deviceAdapter.notifyDataSetChanged();
            }
        });


    }

    //检测当前设备是否位于当前位置
    private void checkPositionDevice(ServiceDevice device) {
        // Adds the device only when fewer than six are shown, a tab is selected, the device's MAC
        // exists in some positionMap bucket, and its location equals the tab or the tab is the
        // all-room label.
        if (serviceDeviceList.size() < 6 && !TextUtils.isEmpty(currentPosition)) {
            //如果是已存在的设备
            if (isExistPositionDevice(device)) {
                //如果当前位置，或者是选择的全屋位置
                if (currentPosition.equals(device.getDeviceLocation())) {
                    serviceDeviceList.add(device);
                } else if (currentPosition.equals(context.getString(R.string.text_all_room))) {
                    serviceDeviceList.add(device);
                }
            }
        }
    }

    //判断是否当前列表中已经存在
    private boolean isExistDevice(ServiceDevice device) {
        boolean isExistDevice = false;
        for (ServiceDevice item : serviceDeviceList) {
            // Placeholders are skipped so only real devices are compared by MAC.
            if ((item instanceof NoneDevice)) {
                continue;
            }
            if (item.getDeviceMac().equals(device.getDeviceMac())) {
                isExistDevice = true;
                break;
            }
        }
        return isExistDevice;
    }

    /**
     * 判断当前设备列表中是否包含当前比较设备
     */
    private synchronized boolean isContain(ServiceDevice changedServiceDevice, boolean shouldDelete) {
        // Matches by MAC; with shouldDelete the match is removed and a replacement backfilled.
        // Breaking right after the removal is required, since continuing this for-each over the
        // modified list would throw ConcurrentModificationException.
        boolean isContain = false;
        //如果已经包含设备
        for (ServiceDevice device : serviceDeviceList) {
            if (device.getDeviceMac().equals(changedServiceDevice.getDeviceMac())) {
                //如果需要删除已有设备
                if (shouldDelete) {
                    serviceDeviceList.remove(device);
                    addNextServiceDevice();
                }
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    //添加设备在线的设备显示,如果没有的话，添加到列表尾部
    private void addNextServiceDevice() {
        for (ServiceDevice device : allServiceDeviceList) {
            // Candidates are online devices from the all list not already shown (checked with
            // contains). At exactly six with a trailing placeholder, the placeholder is dropped to
            // make room; a candidate is added only if it matches the current tab or the tab is
            // all-room.
            if (serviceDeviceList.size() > 6) {
                break;
            }
            if (!device.isOffline() && !serviceDeviceList.contains(device)) {
                //如果已经满了
                if (serviceDeviceList.size() == 6 && serviceDeviceList.get(serviceDeviceList.size() - 1) instanceof NoneDevice) {
                    serviceDeviceList.remove(serviceDeviceList.size() - 1);
                }
                if (currentPosition.equals(device.getDeviceLocation())) {
                    serviceDeviceList.add(device);
                } else if (currentPosition.equals(context.getString(R.string.text_all_room))) {
                    serviceDeviceList.add(device);
                }
            }
        }
        // Pads with one placeholder when under six. Example: four shown plus one matching online
        // device gives five, then a placeholder makes six.
        if (serviceDeviceList.size() < 6) {
            serviceDeviceList.add(new NoneDevice());
        }
    }
    //</editor-fold>

    //<editor-fold desc="location area">

    private void initLocationAttr() {
        // positionList is the tab adapter's backing list, so later code clears and appends to it
        // in place rather than replacing it.
        positionList = new ArrayList<>();
        LinearLayoutManager positionLayoutManager = new LinearLayoutManager(context);
        positionLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerPositionView.setLayoutManager(positionLayoutManager);
        positionAdapter = new ServicePositionAdapter(context, positionList);
        recyclerPositionView.setAdapter(positionAdapter);
        positionAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, String name) {
        //当前选择
        currentPosition = name;
        //加载根据name分类的设备类型
        getTypeDevice(name);

        //刷新界面
        Map<TextView, View> nameMap = positionAdapter.getNameMap();
        // Restyles every tab known to the adapter: the selected one gets 20sp bold dark text and a
        // visible marker, all others 15sp normal text with no marker.
        for (Map.Entry<TextView, View> entry : nameMap.entrySet()) {
            TextView tvName = entry.getKey();
            View marker = entry.getValue();
            if (name.equals(tvName.getText().toString())) {
                tvName.setTextSize(20);
                marker.setVisibility(View.VISIBLE);
                tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvName.setTextColor(context.getResources().getColor(R.color.dark_black));
            } else {
                tvName.setTextSize(15);
                marker.setVisibility(View.GONE);
                tvName.setTypeface(Typeface.DEFAULT);
                tvName.setTextColor(context.getResources().getColor(R.color.service_position_normal));
            }
        }
        //刷新卡片
        refreshDeviceCard();
    }

    private void getTypeDevice(String type) {
        serviceDeviceList.clear();
        if (positionMap != null) {
            // Tab names come from positionList, which sortListByPosition builds only from
            // positionMap keys. The shown list receives a copy of the bucket's items, so clearing
            // it never empties a bucket or allServiceDeviceList.
            List<ServiceDevice> tempList = positionMap.get(type);
            serviceDeviceList.addAll(tempList);
            deviceAdapter.notifyDataSetChanged();
        }
    }
    //</editor-fold>

    private void sortListByPosition() {
        List<String> positionLast = new ArrayList<>();
        Map<String, List<ServiceDevice>> positionMapTemp = new HashMap<>();
        // The all-room bucket is the all list itself, so later additions to the all list show up
        // under this tab.
        positionMap.put(context.getString(R.string.text_all_room), allServiceDeviceList);
        //默认为全屋
        currentPosition = context.getString(R.string.text_all_room);
        for (Map.Entry<String, List<ServiceDevice>> item : positionMap.entrySet()) {
            positionMapTemp.put(item.getKey(), item.getValue());
        }
        positionLast.add(context.getString(R.string.text_all_room));
        positionLast.add(context.getString(R.string.text_living_room));
        positionLast.add(context.getString(R.string.text_sleeping_room));
        positionLast.add(context.getString(R.string.text_kitchen));
        positionLast.add(context.getString(R.string.text_bathroom));
        //先按预设顺序添加有设备的位置，其余位置追加在后面
        for (String item : positionLast) {
            List<ServiceDevice> temp = positionMapTemp.get(item);
            if (temp != null && !temp.isEmpty()) {
                positionMapTemp.remove(item);
                positionList.add(item);
            }
        }
        // Remaining non-empty buckets follow in HashMap iteration order, which is unspecified.
        // positionList is not cleared here; handleDevice runs only after resetDeviceListInfo has
        // cleared it, which keeps tabs from repeating.
        if (positionMapTemp.size() > 0) {
            for (Map.Entry<String, List<ServiceDevice>> item : positionMapTemp.entrySet()) {
                if (item.getValue() != null && !item.getValue().isEmpty()) {
                    positionList.add(item.getKey());
                }
            }

        }
        positionAdapter.notifyDataSetChanged();
    }

    /**
     * 根据参数设置View的状态，为true时显示添加设备入口并隐藏位置栏
     *
     * @param gone
     */
    private void setViewStatus(boolean gone) {
        // True shows the virtual-device entry and its title and hides the location bar; false does
        // the reverse.
        if (gone) {
            btnVirtual.setVisibility(View.VISIBLE);
            tvHomeVirtual.setVisibility(View.VISIBLE);
            recyclerPositionView.setVisibility(View.GONE);
        } else {
            btnVirtual.setVisibility(View.GONE);
            tvHomeVirtual.setVisibility(View.GONE);
            recyclerPositionView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshDeviceCard() {
        // Zero to two items give a vertical list, three or more a two-column grid. Example: two
        // devices get a LinearLayoutManager, three get the grid.
        if (serviceDeviceList.size() <= 2) {
            initLayoutManager(CustomItemDecoration.Type_Divider.VERTICAL.ordinal());
        } else {
            initLayoutManager(CustomItemDecoration.Type_Divider.GRID.ordinal());
        }
        deviceAdapter.notifyDataSetChanged();
    }

    //判断设备是否存在于位置分类中
    private boolean isExistPositionDevice(ServiceDevice device) {
        // Checks every bucket, including the all-room one; the inner break only leaves the current
        // bucket, but once found the result stays true.
        boolean isExistDevice = false;
        for (Map.Entry<String, List<ServiceDevice>> item : positionMap.entrySet()) {
            //判断设备是否存在
            List<ServiceDevice> mapTemp = item.getValue();
            for (int i = 0; i < mapTemp.size(); i++) {
                if (device.getDeviceMac().equals(mapTemp.get(i).getDeviceMac())) {
                    isExistDevice = true;
                    break;
                }
            }
        }
        return isExistDevice;
    }

    /**
     * 设置全部设备按钮及分割线的可见性
     */
    public void setViewVisible(boolean isVisible) {
        // Shows or hides the all-devices button and its divider line together.
        if (isVisible) {
            btnAllDevice.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            btnAllDevice.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
    }
}
