/*
 * Drives the wine cabinet detail screen: it inflates its panels into the host activity's layouts,
 * fills a popup list of wine types from three string arrays, and redraws widgets from
 * WineCabinetVM on create and on every VM change. Button taps send light and temperature commands
 * through the VM, and temperature steps are debounced by a handler. Picking a wine type sends that
 * type's temperature and uploads the choice to an app server, which is also queried for the saved
 * choice when the device is online. The paths share temp (the device offset, shown as offset plus
 * 5), position (the selected list index) and the isSelect flags in dataList.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.winecabinet.detail;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.winecabinet.ItemPopupWindowListAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.winecabinet.ItemWineBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class WineCabinetController extends AbsDeviceController implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "WineCabinetController";

    private Activity activity;
    private WineCabinetVM wineCabinetVM = null;

    private TextView titleView;
    private ViewGroup layoutTop;
    private ViewGroup layoutMain;                                 //主布局
    private LinearLayout layoutRight;                             //温度值布局
    private TextView rightKey;
    private TextView rightValue;

    private View deviceBg;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;

    private ImageView btnReduce;
    private ImageView btnAdd;
    private ControlButton btnMode;
    private TextView tvTempture;
    private TextView tvSsd;

    private ControlButton btnSpeed;
    private ItemPopupWindow itemPop;
    private NoScrollGridView itemPopGrid;
    private ListView itemPopList;
    private List<ItemWineBean> dataList;
    private ItemPopupWindowListAdapter itemPopupWindowListAdapter;
    private WineCabinetApi wineCabinetApi;

    /**
     * Maps each button id to the analytics event id sent by onClick; an id missing from the map
     * yields null.
     */
    private static final HashMap<Integer, String> CWCEVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.btn_add, "1004124002");
            put(R.id.btn_reduce, "1004124003");
            put(R.id.btn_mode, "1004124004");
            put(R.id.btn_speed, "1004124005");
        }
    };
    /**
     * Index into dataList of the selected wine type; index 0 keeps the mode-type label instead of
     * a wine name.
     */
    private int position = 0;
    /**
     * setTemp keeps this offset within 0 to 13, while refreshTitlePanel overwrites it from the
     * device value without that bound.
     */
    private int temp = 0;
    /**
     * Bound to the looper of the thread that creates the controller; handleMessage ignores
     * msg.what, so any delivered message triggers a send.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // temp is read when the message is delivered, not when it was posted, so the device
            // receives the last value set before the delay ran out.
            wineCabinetVM.execTemperature(String.valueOf(temp), setUICallback(0, false));
            wineCabinetVM.execTemperature(String.valueOf(temp), setUICallback(0, false));
        }
    };

    public WineCabinetController(Activity activity, DeviceInfo dev) {
        this.activity = activity;
        wineCabinetVM = new WineCabinetVM(dev);
        // Retrofit service for the stored wine choice, built once per controller from the UpCloud
        // instance.
        wineCabinetApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class,
                WineCabinetApi.BASE_URL, WineCabinetApi.class);
    }

    @Override
    public void onCreate() {
        wineCabinetVM = (WineCabinetVM) getDeviceVM();
        // Order matters: refreshStatus reads the views found in initViews and the dataList built
        // in initPop, so it runs last.
        initViews();
        initPop();
        addListeners();
        refreshStatus();
    }

    /*
     * 返回设备VM
     */
    @Override
    public AbsDeviceVM getDeviceVM() {
        return wineCabinetVM;
    }

    /*
     * 返回设备所在界面的Activity
     */
    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        // No single view is returned; initViews inserts this controller's content into the host's
        // top and main containers instead.
        return null;
    }

    @Override
    protected void onVMChanged() {
        // Each VM change redraws both panels from the current VM state.
        refreshStatus();
    }

    /**
     * @return void
     * @Description 初始化界面视图
     */
    public void initViews() {
        // DeviceDetailViewAgent supplies the activity's title, top and main containers that this
        // controller fills.
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);

        // The content is inflated and added first because the findViewById calls below search
        // these subtrees.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_air_condition, null));

        layoutRight = (LinearLayout) layoutTop.findViewById(R.id.top_right_area);
        // The right-hand key/value pair is added inside top_right_area before its text views are
        // looked up.
        layoutRight.addView(LayoutInflater.from(activity).inflate(R.layout.device_controll_right, null));
        rightKey = (TextView) layoutRight.findViewById(R.id.device_right_key);
        rightValue = (TextView) layoutRight.findViewById(R.id.device_right_value);

        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        btnReduce = (ImageView) layoutMain.findViewById(R.id.btn_reduce);
        btnAdd = (ImageView) layoutMain.findViewById(R.id.btn_add);
        btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);
        tvTempture = (TextView) layoutMain.findViewById(R.id.tv_temperature);
        tvSsd = (TextView) layoutMain.findViewById(R.id.tv_ssd);

        btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);
    }

    public void initPop() {
        dataList = new ArrayList<>();
        itemPop = new ItemPopupWindow(activity, 2);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);
        // The popup's grid is hidden and its list shown, so wine types appear as list rows.
        itemPopGrid.setVisibility(View.GONE);
        itemPopList = (ListView) itemPop.getContentView().findViewById(R.id.list);
        itemPopList.setVisibility(View.VISIBLE);
        String[] names = activity.getResources().getStringArray(R.array.device_wine_name);
        String[] betweens = activity.getResources().getStringArray(R.array.device_wine_between);
        String[] normals = activity.getResources().getStringArray(R.array.device_wine_normal);
        // The loop runs over names only, so the between and normal arrays need at least as many
        // entries or an index exception follows. With three names, beans 0 to 2 are built from the
        // first three items of each array.
        for (int i = 0; i < names.length; i++) {
            ItemWineBean itemWineBean = new ItemWineBean(names[i], betweens[i], normals[i]);
            dataList.add(itemWineBean);
        }

        itemPopupWindowListAdapter = new ItemPopupWindowListAdapter(activity, dataList);
        itemPopList.setAdapter(itemPopupWindowListAdapter);
        itemPopList.setOnItemClickListener(this);
        // The saved wine type is fetched only when the device is online; otherwise position stays
        // 0 and no entry is flagged.
        if (wineCabinetVM.isOnline()) {
            getWineCabinetInfo(wineCabinetVM.getMac());
        }
    }

    /**
     * @return void
     * @Description 刷新顶部状态及按钮状态
     */
    private void refreshTitlePanel() {
        if (wineCabinetVM.isOnline()) {
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
        } else {
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
        }

        // Online enables all four control buttons and offline disables them, so no command can be
        // sent while offline.
        if (wineCabinetVM.isOnline()) {
            deviceIcon.setImageResource(R.drawable.wine_cabinet_icon_select);
            btnMode.setTextColor(R.color.device_font_blue);
            btnSpeed.setTextColor(R.color.device_font_blue);
            btnMode.setBackgroud(wineCabinetVM.getFwVm().background);
            btnSpeed.setBackgroud(wineCabinetVM.getTypeVm().background);
            // The real temperature is shown as reported, with no offset added, unlike the target
            // temperature below.
            rightValue.setText(wineCabinetVM.getCurRealTemperature() + "°C");

            tvTempture.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvSsd.setVisibility(View.VISIBLE);
            tvSsd.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            btnReduce.setEnabled(true);
            btnAdd.setEnabled(true);
            btnSpeed.setEnabled(true);
            btnMode.setEnabled(true);
        } else {
            deviceIcon.setImageResource(R.drawable.wine_cabinet_icon_normal);
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnSpeed.setTextColor(R.color.msg_center_content_color);
            btnMode.setBackgroud(wineCabinetVM.getFwVm().icon);
            btnSpeed.setBackgroud(R.drawable.icon_bg_gray);
            rightValue.setText("-/-");

            tvTempture.setTextColor(activity.getResources().getColor(R.color.light_gray));
            tvSsd.setVisibility(View.GONE);
            tvSsd.setTextColor(activity.getResources().getColor(R.color.light_gray));
            btnReduce.setEnabled(false);
            btnAdd.setEnabled(false);
            btnSpeed.setEnabled(false);
            btnMode.setEnabled(false);
        }
        // These labels and the status icon are set in both online and offline states.
        deviceStatusIcon.setImageResource(wineCabinetVM.getDeviceStatusIcon());
        btnMode.setName(wineCabinetVM.getFwVm().text);
        btnSpeed.setName(wineCabinetVM.getTypeVm().text);
        btnSpeed.setIcon(wineCabinetVM.getTypeVm().icon);
        if (wineCabinetVM.isOnline()) {
            // 设备温度值为偏移量，显示温度 = 偏移量 + 5
            int targetTemp = Integer.parseInt(wineCabinetVM.getTargetTemperature());
            // temp takes the offset after the 255 wrap, so setTemp steps from it.
            // Example: a raw value of 256 becomes 1 and is shown as 6. A result outside 5 to 29
            // leaves the old text.
            if (targetTemp >= 255) {
                targetTemp = targetTemp - 255;
            }
            temp = targetTemp;
            targetTemp = targetTemp + 5;
            if (targetTemp < 30 && targetTemp >= 5) {
                tvTempture.setText(String.valueOf(targetTemp));
            }
            tvSsd.setVisibility(View.VISIBLE);
        } else {
            // Offline shows 0 and hides the unit label without changing temp.
            tvTempture.setText("0");
            tvSsd.setVisibility(View.GONE);
        }
        titleView.setText(wineCabinetVM.getName());
        rightKey.setText(activity.getString(R.string.device_temp_wine));
    }

    private void refreshMainPanel() {
        // Light state picks the mode button's colour and background, so this overrides what
        // refreshTitlePanel set for that button.
        if (wineCabinetVM.isLightOn()) {
            btnMode.setTextColor(R.color.device_font_blue);
            btnMode.setIcon(wineCabinetVM.getFwVm().icon);
            btnMode.setBackgroud(wineCabinetVM.getFwVm().background);

        } else {
            btnMode.setTextColor(R.color.msg_center_content_color);
            btnMode.setIcon(wineCabinetVM.getFwVm().icon);
            btnMode.setBackgroud(R.drawable.icon_bg_gray);

        }

        // Only a flagged entry renames the speed button, and if none is flagged the name from
        // refreshTitlePanel stays. At position 0 the VM's type text is used instead of the list
        // name.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isSelect) {
                if (position == 0) {
                    btnSpeed.setName(wineCabinetVM.getTypeVm().text);
                } else {
                    btnSpeed.setName(dataList.get(i).itemName);
                }
            }
        }
    }

    public void refreshStatus() {
        // The title panel runs first so the main panel's settings win where both touch btnMode or
        // btnSpeed.
        refreshTitlePanel();
        refreshMainPanel();
    }

    /**
     * All the buttons share onClick, which dispatches on the view id.
     */
    public void addListeners() {
        btnMode.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);
    }

    /*
     * 按钮点击事件回调函数
     */
    @Override
    public void onClick(View v) {
        // The analytics event is sent before dispatch, for every click routed here.
        Analytics.onEvent(activity, CWCEVENT_MAP.get(v.getId()));
        Integer.parseInt(wineCabinetVM.getTargetTemperature());
        int id = v.getId();
        if (id == R.id.btn_reduce) {
            setTemp(1);
        } else if (id == R.id.btn_add) {
            setTemp(2);
        } else if (id == R.id.btn_mode) {// 灯光开关
            wineCabinetVM.execLights(setUICallback(R.id.title_right, true));
        } else if (id == R.id.btn_speed) {// 酒类列表
            showPop(1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WineCabinetInfo wineCabinetInfo = new WineCabinetInfo();
        wineCabinetInfo.setMac(wineCabinetVM.getMac());
        wineCabinetInfo.setWineType(position);
        if (position != 0) {
            // itemTempNormal must be a decimal integer string in degrees or parseInt throws.
            // Subtracting 5 turns it into the device offset, so "14" sends 9.
            wineCabinetVM.execTemperature(String.valueOf((Integer.parseInt(dataList.get(position).itemTempNormal) - 5)), setUICallback(view.getId(), true));
            wineCabinetInfo.setTemperature(Integer.parseInt(dataList.get(position).itemTempNormal) - 5);
        } else {
            // Row 0 sends no command. The stored temperature is the current real reading minus 5,
            // so a reading of 12 stores 7.
            btnSpeed.setName(R.string.device_mode_type);
            wineCabinetInfo.setTemperature(Integer.valueOf(wineCabinetVM.getCurRealTemperature()) - 5);
        }
        // The upload runs asynchronously and ignores its outcome, so the local selection below
        // changes even if the upload fails.
        saveWineCabinetInfo(wineCabinetInfo);
        itemPop.dismiss();
        // The old flag is cleared before the new one is set, so tapping the already selected row
        // leaves it selected.
        dataList.get(this.position).isSelect = false;
        dataList.get(position).isSelect = true;
        // The parameter shadows the field, so this.position is needed to store the index.
        this.position = position;
    }

    /**
     * @return void
     * @Description 展示菜单
     */
    public void showPop(int modeType) {
        // Toggles the popup, so a second tap on the speed button while it is open closes it.
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(layoutMain, modeType);
        }
    }

    private void setTemp(int type) {
        // type 1 为降温，其余为升温；temp 范围 0 到 13，延迟 1 秒下发
        if (1 == type) {
            if (temp > 0) temp--;
            // Cancelling the pending message before posting again restarts the one-second wait, so
            // a burst of taps sends one command with the final offset. Three quick taps up from 4
            // leave temp at 7 and send it once.
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            mHandler.sendEmptyMessageDelayed(1, 1 * 1000);
        } else {
            // At 13 the tap leaves temp unchanged but still restarts the timer, and the same
            // offset is sent again.
            if (temp < 13) temp++;
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            mHandler.sendEmptyMessageDelayed(1, 1 * 1000);
        }

        // The display updates at once, ahead of the delayed send; offset 13 shows 18.
        tvTempture.setText(temp + 5 + "");
    }

    private void saveWineCabinetInfo(WineCabinetInfo wineCabinetInfo) {
        Observable<CommonResponse> observable = wineCabinetApi.uploadWineCabinetInfo(wineCabinetInfo);
        // The request runs on an io thread with the result delivered on the main thread, and both
        // handlers are empty.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
        }, throwable -> {
        });
    }

    /**
     * The returned wineType is used as an index into dataList; a value outside the list is ignored.
     * The name set here is later replaced by refreshMainPanel on the next refresh.
     */
    private void getWineCabinetInfo(String mac) {
        Observable<GetWineCabinetResponse> observable = wineCabinetApi.getWineCabinetInfo(mac);
        // Results arrive on the main thread, so the callback can change btnSpeed and dataList
        // directly.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response != null && response.getData() != null && response.getData().getMicroWineBox() != null) {
                int wineType = response.getData().getMicroWineBox().getWineType();
                if (wineType < 0 || wineType >= dataList.size()) {
                    return;
                }
                position = wineType;
                // Only the new entry's flag is set here; flags already set on other entries are
                // left as they are.
                dataList.get(position).isSelect = true;
                double temperature = response.getData().getMicroWineBox().getTemperature();
                if (position != 0) {
                    // Mirrors onItemClick's labelling: a wine name for rows other than 0, and the
                    // mode-type string for row 0.
                    btnSpeed.setName(dataList.get(position).itemName);
                } else {
                    btnSpeed.setName(R.string.device_mode_type);
                }
            }
        }, throwable -> {
        });
    }

    /**
     * The POST sends the info as the request body, and the GET puts the MAC into the path.
     */
    public interface WineCabinetApi {
        String BASE_URL = "https://appserver.example:7503/api/";

        @POST("device/saveMicroWineBoxInfo")
        Observable<CommonResponse> uploadWineCabinetInfo(@Body WineCabinetInfo wineCabinetInfo);

        @GET("device/getMicroWineBoxInfo/{mac}")
        Observable<GetWineCabinetResponse> getWineCabinetInfo(@Path("mac") String mac);
    }

    /**
     * Body of the save call: temperature holds the device offset (degrees minus 5) and wineType
     * holds the dataList index, as filled in onItemClick.
     */
    public class WineCabinetInfo {
        private String mac;
        private double temperature;
        private int wineType;

        public int getWineType() {
            return wineType;
        }

        public void setWineType(int wineType) {
            this.wineType = wineType;
        }

        public double getTemperature() {
            return temperature;
        }

        public void setTemperature(double temperature) {
            this.temperature = temperature;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }
    }

    /**
     * Response of the fetch call. data and microWineBox are checked for null before use.
     */
    public class GetWineCabinetResponse extends CommonResponse {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public class DataBean {

            private MicroWineBoxBean microWineBox;

            public MicroWineBoxBean getMicroWineBox() {
                return microWineBox;
            }

            public void setMicroWineBox(MicroWineBoxBean microWineBox) {
                this.microWineBox = microWineBox;
            }

            /**
             * Saved choice returned by the server; wineType is read as a dataList index.
             */
            public class MicroWineBoxBean {
                private int temperature;
                private int wineType;

                public int getTemperature() {
                    return temperature;
                }

                public void setTemperature(int temperature) {
                    this.temperature = temperature;
                }

                public int getWineType() {
                    return wineType;
                }

                public void setWineType(int wineType) {
                    this.wineType = wineType;
                }
            }
        }
    }
}
