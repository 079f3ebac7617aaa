/*
 * Presents one dishwasher as list-card state: a power button, a start/pause button, the current
 * wash program, the temperature, the remaining time and the alarm and lock flags. init sets the
 * model flag from the device type id, then builds the fixed button beans and the program list for
 * that model. On each refresh, syncDeviceData resets every bean to an offline default. If the
 * device is online and of the DishWashHW9B176U1 class, it then copies power, alarm, start,
 * program, temperature, remaining time, button styling and lock state from it, in a fixed order.
 * The exec methods send toggle or program commands to that same device object, and the getters
 * expose the synced beans and strings to the view.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.dishwashing.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.dishwashing.DishWashHW9B176U1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DishWashHW9B176U1VM extends AbsDeviceVM {

    private static final String TAG = DishWashHW9B176U1VM.class.getSimpleName();
    /**
     * Last temperature read from the device; getTemp shows it only while online and powered, so a
     * stale value stays hidden otherwise.
     */
    private int temp;
    /**
     * Updated only by sysncLockStatus, which runs only for the HW9B176U1 model, so for any other
     * model it stays false.
     */
    private boolean isLock;

    /**
     * After a successful sync the power button is enabled and only its icon follows the power
     * state; reset leaves it disabled when offline or when the device is missing.
     */
    private ItemButtonBean powerVM;
    /**
     * Templates whose text and icon are copied into currentStateBean; getState never returns them
     * directly.
     */
    private ItemButtonBean startStateBean;
    private ItemButtonBean pauseStateBean;

    /**
     * One bean per wash program; sysncProgMode marks the bean matching the device's mode as
     * selected and copies its text and icon into currentProgBean.
     */
    private ItemButtonBean duoCanProgBean;
    private ItemButtonBean strongProgBean;
    private ItemButtonBean disinProgBean;
    private ItemButtonBean autoProgBean;
    private ItemButtonBean glassProgBean;
    private ItemButtonBean saveProgBean;
    private ItemButtonBean hunHeProgBean;
    private ItemButtonBean fruitsProgBean;
    private ItemButtonBean fastProgBean;
    private ItemButtonBean chinaProgBean;
    private ItemButtonBean babyProgBean;
    private ItemButtonBean flushProgBean;
    /**
     * A separate instance from startStateBean and pauseStateBean, so copying their text and icon
     * into it leaves the templates unchanged.
     */
    private ItemButtonBean currentStateBean;
    /**
     * Program button shown on the card; it starts with the strong-program text and icon and is
     * restyled in place on every sync.
     */
    private ItemButtonBean currentProgBean;

    /**
     * Holds the HH:MM string from formatTimeShow, or "-/-" before the first online sync and
     * whenever the device is off.
     */
    private String remainTime = "-/-";
    private boolean isPower;
    private boolean isStart;
    private boolean isAlarmStatus;
    private boolean isCW4B171U1;  //中式洗碗机
    private boolean isHW9B176U1;  //西式洗碗机
    /**
     * Set true by the mode sync when the device reports a program that one of the two switches
     * handles.
     */
    private boolean isChooseProc;

    public List<ItemButtonBean> getProgSelectionBeanList() {
        return progSelectionBeanList;
    }

    /**
     * Filled by init with nine beans for HW9B176U1 and seven for CW4B171U1, and left empty if the
     * type id matches neither; resetDeviceData clears isSelect only on beans in this list.
     */
    private List<ItemButtonBean> progSelectionBeanList;
    private List<ItemButtonBean> workStateBeanList;

    public DishWashHW9B176U1VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    /**
     * Compares the type id with two fixed strings, so at most one flag becomes true and both stay
     * false for any other id; a null deviceType throws because equals is called on it.
     */
    private void initDeviceType(String deviceType) {
        setCW4B171U1(deviceType.equals("201c10c7141202100a0201218000960000000000000000000000000000000040"));
        setHW9B176U1(deviceType.equals("201c10c7141202100a0201218000814200000000000000000000000000000040"));
    }

    @Override
    protected void init() {
        // Must run before the program list is built below, because the list contents depend on the
        // two model flags.
        initDeviceType(getDevice().getTypeId());
        setDeviceIcon(R.drawable.dish_washing_icon);
        powerVM = new ItemButtonBean(R.string.device_open, R.drawable.icon_device_list_power_on, R.drawable.icon_device_list_power_off);
        // Starts with the start text and icon; sysncStartStatus later swaps in the pause text and
        // icon while the device is started.
        currentStateBean = new ItemButtonBean(R.string.sweeping_robot_start, R.color.light_blue, R.drawable.dish_start, R.drawable.icon_bg_gray);
        startStateBean = new ItemButtonBean(R.string.sweeping_robot_start, R.color.light_blue, R.drawable.dish_start, R.drawable.icon_bg_gray);
        pauseStateBean = new ItemButtonBean(R.string.sweeping_robot_pause, R.color.light_blue, R.drawable.dish_pause, R.drawable.icon_bg_gray);
        workStateBeanList = new ArrayList<>();
        workStateBeanList.add(startStateBean);
        workStateBeanList.add(pauseStateBean);

        currentProgBean = new ItemButtonBean(R.string.prog_strong, R.drawable.clean_strong, R.drawable.device_main_ctl_ic_bg);
        progSelectionBeanList = new ArrayList<>();
        duoCanProgBean = new ItemButtonBean(R.string.prog_duocan, R.drawable.clean_tableware, R.drawable.device_main_ctl_ic_bg);
        strongProgBean = new ItemButtonBean(R.string.prog_strong, R.drawable.clean_strong, R.drawable.device_main_ctl_ic_bg);
        disinProgBean = new ItemButtonBean(R.string.prog_disin, R.drawable.clean_dish, R.drawable.device_main_ctl_ic_bg);
        autoProgBean = new ItemButtonBean(R.string.prog_auto, R.drawable.clean_auto, R.drawable.device_main_ctl_ic_bg);
        glassProgBean = new ItemButtonBean(R.string.prog_glass, R.drawable.clean_glass, R.drawable.device_main_ctl_ic_bg);
        saveProgBean = new ItemButtonBean(R.string.prog_save, R.drawable.clean_save, R.drawable.device_main_ctl_ic_bg);
        hunHeProgBean = new ItemButtonBean(R.string.prog_hunhe, R.drawable.clean_hunhe, R.drawable.device_main_ctl_ic_bg);
        fruitsProgBean = new ItemButtonBean(R.string.prog_fruits, R.drawable.clean_fruit, R.drawable.device_main_ctl_ic_bg);
        fastProgBean = new ItemButtonBean(R.string.prog_fast, R.drawable.clean_fast, R.drawable.device_main_ctl_ic_bg);
        flushProgBean = new ItemButtonBean(R.string.prog_flush, R.drawable.pro_flush, R.drawable.device_main_ctl_ic_bg);
        babyProgBean = new ItemButtonBean(R.string.prog_baby, R.drawable.pro_baby, R.drawable.device_main_ctl_ic_bg);
        chinaProgBean = new ItemButtonBean(R.string.prog_china, R.drawable.pro_china, R.drawable.device_main_ctl_ic_bg);

        // The strong, disinfect, fruits and fast beans are shared by both lists, so selecting one
        // of them shows up in either model's list.
        if (isHW9B176U1) {
            progSelectionBeanList.clear();
            progSelectionBeanList.add(duoCanProgBean);
            progSelectionBeanList.add(strongProgBean);
            progSelectionBeanList.add(disinProgBean);
            progSelectionBeanList.add(autoProgBean);
            progSelectionBeanList.add(glassProgBean);
            progSelectionBeanList.add(saveProgBean);
            progSelectionBeanList.add(hunHeProgBean);
            progSelectionBeanList.add(fruitsProgBean);
            progSelectionBeanList.add(fastProgBean);
        } else if (isCW4B171U1) {
            progSelectionBeanList.clear();
            progSelectionBeanList.add(chinaProgBean);
            progSelectionBeanList.add(strongProgBean);
            progSelectionBeanList.add(disinProgBean);
            progSelectionBeanList.add(babyProgBean);
            progSelectionBeanList.add(flushProgBean);
            progSelectionBeanList.add(fruitsProgBean);
            progSelectionBeanList.add(fastProgBean);
        }
    }

    @Override
    protected void syncDeviceData() {
        // Reset runs before the online and null checks, so an offline or wrong-class device leaves
        // every bean in its grey, disabled default.
        resetDeviceData();

        DishWashHW9B176U1 dishWashDevice = getDishWashDevice();
        if (!this.isOnline()) return;
        if (null == dishWashDevice) return;

        // The helpers below call getDishWashDevice again without a null check; they rely on the
        // guard above.
        sysncPowerStatus();

        sysncAlarmStatus();

        sysncStartStatus();

        sysncProgMode();

        setTemp(dishWashDevice.getTemp());

        // formatTimeShow checks online and power again; the guard above has already ensured only
        // that the device is online.
        setRemainTime(formatTimeShow());

        // Styling is applied after the start and program sync because it only sets enable,
        // selection, background and text colour, not the text and icon chosen earlier.
        sysncButtonBgc();
        // Lock sync must come last, because it overrides the enabled blue styling from
        // sysncButtonBgc with grey, disabled buttons while the device is locked.
        if (isHW9B176U1) {
            sysncLockStatus();
        }
    }

    private void sysncLockStatus() {
        DishWashHW9B176U1 dishWashDevice = getDishWashDevice();
        isLock = dishWashDevice.isLock();
        // When the device is unlocked nothing changes here, so the styling from sysncButtonBgc
        // stays.
        if (isLock) {
            /**
             * U+无法控制
             */
            currentStateBean.isEnable = false;
            currentStateBean.isSelect = false;
            currentProgBean.isSelect = false;
            currentProgBean.isEnable = false;
            currentStateBean.background = R.drawable.icon_bg_gray;
            currentStateBean.textColor = R.color.device_font_gray;
            currentProgBean.background = R.drawable.icon_bg_gray;
            currentProgBean.textColor = R.color.device_font_gray;
        }
    }


    private void sysncAlarmStatus() {
        DishWashHW9B176U1 dishWashDevice = getDishWashDevice();
        // Mirrors the device on each online sync; resetDeviceData does not clear this flag, so
        // when offline it keeps the last synced value.
        if (dishWashDevice.isAlarm()) {
            setAlarmStatus(true);
        } else {
            setAlarmStatus(false);
        }
    }

    private void sysncPowerStatus() {
        DishWashHW9B176U1 dishWashDevice = getDishWashDevice();
        isPower = dishWashDevice.isPower();
        // Both branches enable the button so power can be toggled either way; only the icon
        // differs.
        if (isPower) {
            powerVM.isEnable = true;
            powerVM.icon = R.drawable.icon_device_list_power_on;
        } else {
            powerVM.isEnable = true;
            powerVM.icon = R.drawable.icon_device_list_power_off;
        }
    }


    private void sysncStartStatus() {
        DishWashHW9B176U1 dishWashDevice = getDishWashDevice();
        // The button shows the next action: pause while the device is started, start while it is
        // stopped. For example, isStart true gives the pause text and icon.
        if (dishWashDevice.isStart()) {
            setStart(true);
            currentStateBean.text = pauseStateBean.text;
            currentStateBean.icon = pauseStateBean.icon;
        } else {
            setStart(false);
            currentStateBean.text = startStateBean.text;
            currentStateBean.icon = startStateBean.icon;
        }
    }

    /**
     * 同步程序模式
     */
    private void sysncProgMode() {
        DishWashHW9B176U1 dishWashDevice = getDishWashDevice();
        DishWashHW9B176U1.ProgSelection mode = dishWashDevice.getProgSelection();
        // Cases are split across two switches, and modes not handled here fall through to
        // sysncMode. For a mode neither switch handles, no bean is selected and isChooseProc is
        // left as it was. currentProgBean then keeps the clean_strong icon from reset and its text
        // from the previous sync.
        switch (mode) {
            case DUOCAN:  //多餐洗碗模式
                setChooseProc(true);
                duoCanProgBean.isSelect = true;
                currentProgBean.text = duoCanProgBean.text;
                currentProgBean.icon = duoCanProgBean.icon;
                break;
            case STRONG:  //强力洗碗模式
                setChooseProc(true);
                strongProgBean.isSelect = true;
                currentProgBean.text = strongProgBean.text;
                currentProgBean.icon = strongProgBean.icon;
                break;
            case DISIN:  //消毒洗碗模式
                setChooseProc(true);
                disinProgBean.isSelect = true;
                currentProgBean.text = disinProgBean.text;
                currentProgBean.icon = disinProgBean.icon;
                break;
            case AUTO:  //自动洗碗模式
                setChooseProc(true);
                autoProgBean.isSelect = true;
                currentProgBean.text = autoProgBean.text;
                currentProgBean.icon = autoProgBean.icon;
                break;
            case GLASS:  //玻璃洗碗模式
                setChooseProc(true);
                glassProgBean.isSelect = true;
                currentProgBean.text = glassProgBean.text;
                currentProgBean.icon = glassProgBean.icon;
                break;
            case CHINA:  //中式洗碗模式
                setChooseProc(true);
                chinaProgBean.isSelect = true;
                currentProgBean.text = chinaProgBean.text;
                currentProgBean.icon = chinaProgBean.icon;
                break;
            case BABY:  //婴儿清洗模式
                setChooseProc(true);
                babyProgBean.isSelect = true;
                currentProgBean.text = babyProgBean.text;
                currentProgBean.icon = babyProgBean.icon;
                break;
            case FLUSH: //冲洗模式
                setChooseProc(true);
                flushProgBean.isSelect = true;
                currentProgBean.text = flushProgBean.text;
                currentProgBean.icon = flushProgBean.icon;
                break;
            default:
                sysncMode(mode);
                break;
        }
    }

    /**
     * Handles SAVE, HUNHE, FRUITS and FAST; any other mode changes nothing.
     */
    private void sysncMode(DishWashHW9B176U1.ProgSelection mode) {
        switch (mode) {
            case SAVE:  //节能洗碗模式
                setChooseProc(true);
                saveProgBean.isSelect = true;
                currentProgBean.text = saveProgBean.text;
                currentProgBean.icon = saveProgBean.icon;
                break;
            case HUNHE:  //混合洗碗模式
                setChooseProc(true);
                hunHeProgBean.isSelect = true;
                currentProgBean.text = hunHeProgBean.text;
                currentProgBean.icon = hunHeProgBean.icon;
                break;
            case FRUITS:  //果蔬清洗模式
                setChooseProc(true);
                fruitsProgBean.isSelect = true;
                currentProgBean.text = fruitsProgBean.text;
                currentProgBean.icon = fruitsProgBean.icon;
                break;
            case FAST: //快洗模式
                setChooseProc(true);
                fastProgBean.isSelect = true;
                currentProgBean.text = fastProgBean.text;
                currentProgBean.icon = fastProgBean.icon;
                break;
            default:
                break;
        }
    }

    /**
     * Reads power straight from the device. When powered on, the start/pause button is enabled in
     * blue. The program button is enabled and selected only while the device is not running; while
     * it runs, that button is greyed and disabled.
     */
    private void sysncButtonBgc() {
        DishWashHW9B176U1 dishWashDevice = getDishWashDevice();
        if (dishWashDevice.isPower()) {//开机

            currentStateBean.isEnable = true;
            currentStateBean.background = R.drawable.icon_bg_blue;
            currentStateBean.textColor = R.color.blue;
            if (!dishWashDevice.isRunning()) {
                currentProgBean.isEnable = true;
                currentProgBean.isSelect = true;
                currentProgBean.background = R.drawable.icon_bg_blue_more;
                currentProgBean.textColor = R.color.blue;
            } else {
                currentProgBean.isEnable = false;
                currentProgBean.isSelect = false;
                currentProgBean.background = R.drawable.icon_bg_gray;
                currentProgBean.textColor = R.color.light_gray;
            }
        } else {//关机
            // When powered off, both buttons are grey and disabled, and currentProgBean.isSelect
            // keeps the false value set by reset.
            currentStateBean.isEnable = false;
            currentStateBean.background = R.drawable.icon_bg_gray;
            currentStateBean.textColor = R.color.light_gray;
            currentProgBean.isEnable = false;
            currentProgBean.background = R.drawable.icon_bg_gray;
            currentProgBean.textColor = R.color.light_gray;
        }
    }

    /**
     * For example, a remaining time of 1 hour 5 minutes gives format(1) + ":" + format(5) =
     * "01:05"; offline or powered off gives "-/-".
     */
    private String formatTimeShow() {
        DishWashHW9B176U1 dishWashDevice = getDishWashDevice();
        String retStr = "-/-";
        if (isOnline() && isPower()) {
            String timeHH = format(dishWashDevice.getRemainTimeHH());
            String timeMM = format(dishWashDevice.getRemainTimeMM());
            retStr = timeHH + ":" + timeMM;
        }
        return retStr;
    }

    /**
     * Pads values below 10 with one leading zero: 7 becomes "07", while 12 stays "12".
     */
    public String format(int number) {
        String tmpStr = String.valueOf(number);
        if (number < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

    /**
     * Puts the program and state beans back to their grey, disabled look. setProg and setState
     * store the same instances they already hold. Here currentStateBean gets the wash_start icon,
     * not the dish_start icon used in init.
     */
    public void resetDeviceData() {
        // Only beans in progSelectionBeanList are deselected.
        for (ItemButtonBean dishWashingBean : progSelectionBeanList) {
            dishWashingBean.isSelect = false;
        }
        powerVM.isEnable = false;
        powerVM.icon = R.drawable.icon_device_list_power_off;

        currentProgBean.isEnable = false;
        currentProgBean.isSelect = false;
        currentProgBean.icon = R.drawable.clean_strong;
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
     * Reads the live device value, not the isPower field; the result of getDishWashDevice is used
     * without a null check, so the device must be a DishWashHW9B176U1.
     */
    public boolean isPower() {
        DishWashHW9B176U1 dishWashDevice = getDishWashDevice();
        return dishWashDevice.isPower();
    }

    /**
     * Same precondition as isPower; reads the device, not the isLock field.
     */
    public boolean isLock() {
        DishWashHW9B176U1 dishWashDevice = getDishWashDevice();
        return dishWashDevice.isLock();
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
     * For example, temp 55 while online and powered gives "55°C"; otherwise the result is "-/-".
     */
    public String getTemp() {
        String retStr = "-/-";
        if (isOnline() && isPower()) {
            retStr = temp + "°C";
        }

        return retStr;
    }

    private void setTemp(int temp) {
        this.temp = temp;
    }

    private void setRemainTime(String time) {
        this.remainTime = time;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public ItemButtonBean getProg() {
        if (!isOnline()) {
            return currentProgBean;
        }
        return currentProgBean;

    }

    public boolean isAlarmStatus() {
        return isAlarmStatus;
    }

    public void setAlarmStatus(boolean alarmStatus) {
        isAlarmStatus = alarmStatus;
    }

    private void setProg(ItemButtonBean prog) {
        this.currentProgBean = prog;
    }

    public ItemButtonBean getState() {
        return currentStateBean;
    }

    private void setState(ItemButtonBean startStateButton) {
        this.currentStateBean = startStateButton;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public boolean isHW9B176U1() {
        return isHW9B176U1;
    }

    public void setHW9B176U1(boolean HW9B176U1) {
        isHW9B176U1 = HW9B176U1;
    }

    public boolean isCW4B171U1() {
        return isCW4B171U1;
    }

    public void setCW4B171U1(boolean CW4B171U1) {
        isCW4B171U1 = CW4B171U1;
    }

    /**
     * Sends the opposite of the device's current power state; does nothing if the device is
     * missing or of another class.
     */
    public void execPower() {
        DishWashHW9B176U1 dishWashDevice = getDishWashDevice();
        if (null != dishWashDevice) {
            dishWashDevice.execPower(!dishWashDevice.isPower());
        }
    }

    /**
     * Sends the opposite of the device's current isStart value, so one button both starts and
     * pauses.
     */
    public void execWorkState() {
        DishWashHW9B176U1 dishWashDevice = getDishWashDevice();
        if (null != dishWashDevice) {
            dishWashDevice.execWorkState(!dishWashDevice.isStart());
        }
    }

    /**
     * textId is matched against the program string resource ids that the beans use as their text.
     */
    public void execProgSelection(int textId) {
        DishWashHW9B176U1 dishWashDevice = getDishWashDevice();
        if (null != dishWashDevice) {
            execProg(textId, dishWashDevice);
        }
    }

    private void execProg(int textId, DishWashHW9B176U1 dishWashDevice) {
        // Maps each program string id to its device mode; the map is rebuilt on every call.
        HashMap modeMap = new HashMap<Integer, DishWashHW9B176U1.ProgSelection>();
        modeMap.put(R.string.prog_duocan, DishWashHW9B176U1.ProgSelection.DUOCAN);
        modeMap.put(R.string.prog_strong, DishWashHW9B176U1.ProgSelection.STRONG);
        modeMap.put(R.string.prog_disin, DishWashHW9B176U1.ProgSelection.DISIN);
        modeMap.put(R.string.prog_auto, DishWashHW9B176U1.ProgSelection.AUTO);
        modeMap.put(R.string.prog_glass, DishWashHW9B176U1.ProgSelection.GLASS);
        modeMap.put(R.string.prog_save, DishWashHW9B176U1.ProgSelection.SAVE);
        modeMap.put(R.string.prog_hunhe, DishWashHW9B176U1.ProgSelection.HUNHE);
        modeMap.put(R.string.prog_fruits, DishWashHW9B176U1.ProgSelection.FRUITS);
        modeMap.put(R.string.prog_fast, DishWashHW9B176U1.ProgSelection.FAST);
        modeMap.put(R.string.prog_baby, DishWashHW9B176U1.ProgSelection.BABY);
        modeMap.put(R.string.prog_flush, DishWashHW9B176U1.ProgSelection.FLUSH);
        modeMap.put(R.string.prog_china, DishWashHW9B176U1.ProgSelection.CHINA);
        Set modeSet = modeMap.entrySet();
        // Scans every entry and calls execProg for the entry whose key equals textId, so an
        // unknown textId sends nothing. HashMap keys are unique, so at most one command goes out.
        for (Iterator iter = modeSet.iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            int key = (int) entry.getKey();
            DishWashHW9B176U1.ProgSelection progSelection = (DishWashHW9B176U1.ProgSelection) entry.getValue();
            if (textId == key) {
                dishWashDevice.execProg(progSelection);
            }
        }
    }

    /**
     * Returns null when there is no device or it is not a DishWashHW9B176U1; syncDeviceData and
     * the exec methods check for that before use.
     */
    public DishWashHW9B176U1 getDishWashDevice() {
        DishWashHW9B176U1 retDevice = null;
        UpLegacyDevice device = getDevice();
        if (device != null) {
            if (device instanceof DishWashHW9B176U1) {
                retDevice = (DishWashHW9B176U1) device;
            }
        }
        return retDevice;
    }
}
