/*
 * Holds the display state of the dishwasher card and turns card clicks into device commands. init
 * builds the button beans once; on each syncDeviceData, every displayed value is first reset to a
 * disabled grey default and then, only if the device is online and of the expected type, power,
 * alarm, run state, chosen program, temperature and remaining time are copied into those beans and
 * fields. The start/pause and program beans are changed in place and handed out through getState
 * and getProg, so the controller sees fresh values after every sync. The exec methods look up the
 * device, log and do nothing when it is missing, and otherwise send the command.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.dishwashing.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.dishwashing.DishWashHW4B71U1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsLogicVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class DishWashHW4B71U1VM extends AbsLogicVM {
    private static final String TAG = DishWashHW4B71U1VM.class.getSimpleName();

    /**
     * Formatted as two-digit hours, a colon and two-digit minutes after a sync with the device
     * online and on; stays "-/-" otherwise.
     */
    private String remainTime = "-/-";      // 剩余时间:00:00
    /**
     * Stored as a bare number; getTemp adds the unit and hides it when the device is offline or
     * off.
     */
    private int temp;     // 温度

    private ItemButtonBean powerVM;
    /**
     * Bean actually shown on the start/pause button; its text and icon are copied from
     * startStateBean or pauseStateBean on each sync.
     */
    private ItemButtonBean currentStateBean;
    private ItemButtonBean startStateBean;
    private ItemButtonBean pauseStateBean;

    private List<ItemButtonBean> workStateBeanList;

    /**
     * Bean actually shown on the program button; on each sync its text and icon are copied from
     * the bean of the program the device reports.
     */
    private ItemButtonBean currentProgBean;
    private ItemButtonBean noneProgBean;

    private ItemButtonBean strongProgBean;
    private ItemButtonBean chinaProgBean;
    private ItemButtonBean flushProgBean;
    private ItemButtonBean disinProgBean;
    private ItemButtonBean fruitsProgBean;
    private ItemButtonBean fastProgBean;

    /**
     * The order of this list fixes the positions in the program popup's grid, and the controller
     * resolves a tapped position by indexing into it.
     */
    private List<ItemButtonBean> progSelectionBeanList;

    private boolean isStart;
    private boolean isAlarmStatus;
    private boolean isChooseProc;   // 是否选择了模式

    public DishWashHW4B71U1VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.dish_washing_icon);
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.icon_device_list_power_on,
                R.drawable.icon_device_list_power_off);

        // 洗涤启停的itembutton
        currentStateBean = new ItemButtonBean(R.string.sweeping_robot_start, R.color.light_blue,
                R.drawable.wash_start, R.drawable.icon_bg_gray);
        //启动要显示的Bean
        startStateBean = new ItemButtonBean(R.string.sweeping_robot_start, R.color.light_blue,
                R.drawable.wash_start, R.drawable.icon_bg_gray);
        //暂停要显示的Bean
        pauseStateBean = new ItemButtonBean(R.string.sweeping_robot_pause, R.color.light_blue,
                R.drawable.wash_pause, R.drawable.icon_bg_gray);
        workStateBeanList = new ArrayList<>();
        workStateBeanList.add(startStateBean);
        workStateBeanList.add(pauseStateBean);

        // 模式的itembutton
        currentProgBean = new ItemButtonBean(R.string.pro_set, R.drawable.pro_select, R.drawable.device_main_ctl_ic_bg);
        progSelectionBeanList = new ArrayList<>();

        // 模式启停的itembutton未选择模式时显示的布局
        noneProgBean = new ItemButtonBean(R.string.pro_set, R.drawable.pro_select, R.drawable.device_main_ctl_ic_bg);
        //选择模式时显示的布局
        strongProgBean = new ItemButtonBean(R.string.prog_strong, R.drawable.pro_strong, R.drawable.device_main_ctl_ic_bg);
        // Add order sets the grid positions: strong is 0, china 1, flush 2, disin 3, fruits 4 and
        // fast 5, so tapping position 2 sends the flush program.
        progSelectionBeanList.add(strongProgBean);
        chinaProgBean = new ItemButtonBean(R.string.prog_china, R.drawable.pro_china, R.drawable.device_main_ctl_ic_bg);
        progSelectionBeanList.add(chinaProgBean);
        flushProgBean = new ItemButtonBean(R.string.prog_flush, R.drawable.pro_flush, R.drawable.device_main_ctl_ic_bg);
        progSelectionBeanList.add(flushProgBean);
        disinProgBean = new ItemButtonBean(R.string.prog_disin, R.drawable.pro_disin, R.drawable.device_main_ctl_ic_bg);
        progSelectionBeanList.add(disinProgBean);
        fruitsProgBean = new ItemButtonBean(R.string.prog_fruits, R.drawable.pro_fruits, R.drawable.device_main_ctl_ic_bg);
        progSelectionBeanList.add(fruitsProgBean);
        fastProgBean = new ItemButtonBean(R.string.prog_fast, R.drawable.pro_fast, R.drawable.device_main_ctl_ic_bg);
        progSelectionBeanList.add(fastProgBean);
    }

    @Override
    protected void syncDeviceData() {
        // 初始化状态
        resetDeviceData();
        //将设备属性、模式(禁用/可用)等都初始化好

        DishWashHW4B71U1 dishWashDevice = getDishWashDevice();

        // When the device is offline or is not a DishWashHW4B71U1, the method stops here and the
        // card keeps the disabled defaults set by resetDeviceData.
        if (isOnline() && dishWashDevice != null) {
            // The power button is enabled whether the device is on or off; only its icon differs
            // between the two cases.
            if (dishWashDevice.isPower()) {
                // 设备已开机
                powerVM.isEnable = true;
                powerVM.icon = R.drawable.icon_device_list_power_on;
            } else {
                // 设备未开机
                powerVM.isEnable = true;
                powerVM.icon = R.drawable.icon_device_list_power_off;
            }

            //设置报警状态
            if (dishWashDevice.isAlarm()) {
                setAlarmStatus(true);
            } else {
                setAlarmStatus(false);
            }



            // Example: a running device gives the button the pause text and icon, and a tap then
            // sends execWorkState(false), since that call negates the device's isStart.
            if(dishWashDevice.isStart()) {
                //洗碗机开始运行,此时启停控件可显示暂停的字样
                setStart(true);
                pauseStateBean.isSelect = true;
                startStateBean.isSelect = false;
                currentStateBean.text = pauseStateBean.text;
                currentStateBean.icon = pauseStateBean.icon;
            } else {
                //洗碗机停止运行,此时启停控件可显示启动的字样
                setStart(false);
                startStateBean.isSelect = true;
                pauseStateBean.isSelect = false;
                currentStateBean.text = startStateBean.text;
                currentStateBean.icon = startStateBean.icon;
            }

            // The program must be synced before the button colours, because sysncButtonBgc decides
            // whether start/pause is enabled from the isChooseProc flag that this call sets.
            sysncProgMode(dishWashDevice);

            //设置可用模式的控件状态(即设置文字/颜色/背景)
            sysncButtonBgc();

            setTemp(dishWashDevice.getTemp());
            setRemainTime(formatTimeShow());
        }
    }

    //根据设备当前程序设置选中的模式
    private void sysncProgMode(DishWashHW4B71U1 dishWashDevice) {
        DishWashHW4B71U1.ProgSelection progSelection = dishWashDevice.getProgSelection();
        // Each known program sets isChooseProc and marks its own bean; NONE clears the flag. Any
        // other value leaves isChooseProc as it was after the previous sync, because
        // resetDeviceData does not clear it.
        switch (progSelection) {
            case STRONG:
                setChooseProc(true);
                strongProgBean.isSelect = true;
                currentProgBean.text = strongProgBean.text;
                currentProgBean.icon = strongProgBean.icon;
                break;
            case CHINA:
                setChooseProc(true);
                chinaProgBean.isSelect = true;
                currentProgBean.text = chinaProgBean.text;
                currentProgBean.icon = chinaProgBean.icon;
                break;
            case FLUSH:
                setChooseProc(true);
                flushProgBean.isSelect = true;
                currentProgBean.text = flushProgBean.text;
                currentProgBean.icon = flushProgBean.icon;
                break;
            case DISIN:
                setChooseProc(true);
                disinProgBean.isSelect = true;
                currentProgBean.text = disinProgBean.text;
                currentProgBean.icon = disinProgBean.icon;
                break;
            case FRUITS:
                setChooseProc(true);
                fruitsProgBean.isSelect = true;
                currentProgBean.text = fruitsProgBean.text;
                currentProgBean.icon = fruitsProgBean.icon;
                break;
            case FAST:
                setChooseProc(true);
                fastProgBean.isSelect = true;
                currentProgBean.text = fastProgBean.text;
                currentProgBean.icon = fastProgBean.icon;
                break;
            case NONE:
                setChooseProc(false);
                noneProgBean.isSelect = true;
                currentProgBean.text = noneProgBean.text;
                currentProgBean.icon = noneProgBean.icon;
                break;
            default:
                break;
        }
    }

    private void sysncButtonBgc() {
        // Both isPower and the isRunning check call the device directly, so this method depends on
        // syncDeviceData having already confirmed the device is present.
        if (isPower()) {
            // 设备已开机
            if (isChooseProc()) {
                // 选择了模式,则工作状态可用,设置对应背景和文字颜色
                currentStateBean.isEnable = true;
                currentStateBean.background = R.drawable.icon_bg_blue;
                currentStateBean.textColor = R.color.blue;
            } else {
                // 未选择模式,工作状态不可用,设置对应背景和文字颜色
                currentStateBean.isEnable = false;
                currentStateBean.background = R.drawable.icon_bg_gray;
                currentStateBean.textColor = R.color.light_gray;
            }

            // The program can be changed only while the device is powered on and not running; a
            // running device greys the program button out.
            if(!getDishWashDevice().isRunning()) {
                // 未在运行中(即暂停),模式可用
                currentProgBean.isEnable = true;
                currentProgBean.isSelect = true;
                currentProgBean.background = R.drawable.icon_bg_blue_more;
                currentProgBean.textColor = R.color.blue;
            }else{
                // 运行中,模式不可用,设置对应背景和文字颜色
                currentProgBean.isEnable = false;
                currentProgBean.isSelect = false;
                currentProgBean.background = R.drawable.icon_bg_gray;
                currentProgBean.textColor = R.color.light_gray;
            }
        } else {
            // 设备已关机,所有模式都不可用,设置对应背景和文字颜色
            currentStateBean.isEnable = false;   // 暂停启停不可用
            currentStateBean.background = R.drawable.icon_bg_gray;
            currentStateBean.textColor = R.color.light_gray;

            currentProgBean.isEnable = false;    //模式不可用
            currentProgBean.background = R.drawable.icon_bg_gray;
            currentProgBean.textColor = R.color.light_gray;
        }
    }

    /**
     * Example: 1 hour and 5 minutes remaining gives "01:05"; offline or powered off gives "-/-".
     */
    private String formatTimeShow() {
        DishWashHW4B71U1 dishWashDevice = this.getDishWashDevice();
        String timeShow = "-/-";
        if (isOnline() && isPower()) {
            String minHHStr = format(dishWashDevice.getRemainTimeHH());
            String minMMStr = format(dishWashDevice.getRemainTimeMM());
            timeShow = minHHStr + ":" + minMMStr;
        }
        return timeShow;
    }

    //保证剩余时间2位-2位才能正常显示
    public String format(int pMin) {
        String tmpStr = String.valueOf(pMin);
        // Only values below 10 are padded, so 7 becomes "07" while 12 or 120 stay unchanged.
        if (pMin < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

    private void resetDeviceData() {
        // Every program bean is deselected first, so after sysncProgMode at most the one program
        // the device reports is selected.
        for (ItemButtonBean itemButtonBean : progSelectionBeanList) {
            itemButtonBean.isSelect = false;
        }

        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;

        // The program and start/pause beans return to a disabled grey look; these values remain
        // whenever the device is offline or missing.
        currentProgBean.isEnable = false;
        currentProgBean.isSelect = false;
        currentProgBean.icon = R.drawable.pro_select;
        currentProgBean.background = R.drawable.icon_bg_gray;
        currentProgBean.textColor = R.color.light_gray;
        setProg(currentProgBean);

        currentStateBean.isEnable = false;
        currentStateBean.icon = R.drawable.wash_start;
        currentStateBean.background = R.drawable.icon_bg_gray;
        currentStateBean.textColor = R.color.light_gray;
        currentStateBean.text = R.string.sweeping_robot_start;
        setState(currentStateBean);
    }

    /**
     * getDishWashDevice can return null, so callers must already know the device exists; getTemp,
     * getProg and formatTimeShow check isOnline first, and isPower is not evaluated when the
     * device is offline.
     */
    public boolean isPower() {
        return getDishWashDevice().isPower();
    }

    public ItemButtonBean getPowerVM() {
        return powerVM;
    }

    public void setPowerVM(ItemButtonBean powerVM) {
        this.powerVM = powerVM;
    }

    public boolean isChooseProc() {
        return isChooseProc;
    }

    public void setChooseProc(boolean chooseProc) {
        isChooseProc = chooseProc;
    }

    /**
     * Example: a stored temperature of 55 gives "55°C" when online and powered, and "-/-"
     * otherwise.
     */
    public String getTemp() {
        String tempStr = "-/-";
        if (isOnline() && isPower()) {
            tempStr = temp+"°C";
        }
        return tempStr;
    }

    private void setTemp(int temp) {
        this.temp = temp;
    }

    private void setRemainTime(String pRemainTime){
        this.remainTime = pRemainTime;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public List<ItemButtonBean> getProgSelectionBeanList() {
        return progSelectionBeanList;
    }

    /**
     * When offline or powered off the placeholder bean is returned, so the program button shows
     * the program-select text rather than the last chosen program.
     */
    public ItemButtonBean getProg() {
        if (isOnline() && isPower()) {
            return currentProgBean;
        }
        return noneProgBean;
    }

    public boolean isAlarmStatus() {
        return isAlarmStatus;
    }

    public void setAlarmStatus(boolean alarmStatus) {
        isAlarmStatus = alarmStatus;
    }

    private void setProg(ItemButtonBean itemButtonBean) {
        this.currentProgBean = itemButtonBean;
    }

    public ItemButtonBean getState() {
        return currentStateBean;
    }

    private void setState(ItemButtonBean itemButtonBean) {
        this.currentStateBean = itemButtonBean;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public void execPower() {
        DishWashHW4B71U1 deviceRef = getDishWashDevice();
        if (deviceRef == null) {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort execOnff().");
            return;
        }
        // Sends the opposite of the device's current power state, so one button both switches the
        // device on and off.
        deviceRef.execPower(!deviceRef.isPower());
    }

    public void execWorkState() {
        DishWashHW4B71U1 deviceRef = getDishWashDevice();
        if (deviceRef == null) {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort execWorkState().");
            return;
        }
        deviceRef.execWorkState(!deviceRef.isStart());
    }

    public void execProgSelection(int text) {
        DishWashHW4B71U1 deviceRef = getDishWashDevice();
        if (deviceRef == null) {
            Log.logger().error(TAG, "UpLogicDevice is missing. Abort execCleanMode().");
            return;
        }
        // The argument is a bean's text resource id, compared with each program's string id; an id
        // that matches none of them sends no command.
        if (text == R.string.prog_strong) {
            deviceRef.execProg(DishWashHW4B71U1.ProgSelection.STRONG);
        } else if (text == R.string.prog_china) {
            deviceRef.execProg(DishWashHW4B71U1.ProgSelection.CHINA);
        } else if (text == R.string.prog_flush) {
            deviceRef.execProg(DishWashHW4B71U1.ProgSelection.FLUSH);
        } else if (text == R.string.prog_disin) {
            deviceRef.execProg(DishWashHW4B71U1.ProgSelection.DISIN);
        } else if (text == R.string.prog_fruits) {
            deviceRef.execProg(DishWashHW4B71U1.ProgSelection.FRUITS);
        } else if (text == R.string.prog_fast) {
            deviceRef.execProg(DishWashHW4B71U1.ProgSelection.FAST);
        }
    }

    /**
     * Returns null when there is no device or it is a different type; each exec method checks for
     * this, logs and returns without sending anything.
     */
    public DishWashHW4B71U1 getDishWashDevice() {
        DishWashHW4B71U1 ret = null;
        UpLegacyDevice deviceRef = getDevice();
        if (null != deviceRef && deviceRef instanceof DishWashHW4B71U1) {
            ret = (DishWashHW4B71U1) deviceRef;
        }
        return ret;
    }

}
