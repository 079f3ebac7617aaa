/*
 * Keeps the list-row state for a DE12A dehumidifier and sends its user commands. init builds every
 * button bean once. syncDeviceData resets those beans and, when the device is online, repaints
 * them from the device's power, child lock, mode, wind speed and humidity values. The getters hand
 * those beans and values to the view. The action methods send commands using the last synced
 * powerState and targetHumidity, and the shown beans, so a sync should come before them. Every
 * bean is created in init, so init must run before syncDeviceData or any getter is used.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.dehumidifier.list;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.dehumidifier.DehumidifierDE12A;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * DE12A相关逻辑实现
 */

public class DehumidifierDE12AVM extends AbsDeviceVM {

    /**
     * Only passes the info to the base class; every bean field stays null until init runs.
     */
    public DehumidifierDE12AVM(DeviceInfo info) {
        super(info);
    }

    //模型定义
    private DehumidifierDE12A.Mode mode;

    //实时状态
    private boolean powerState;                         //开关机状态
    private boolean isChildLock;                        //童锁状态
    /**
     * Set both by syncDeviceData and by changeTargetHumidity, which stores the new value before
     * the device confirms it.
     */
    private int targetHumidity;                         //目标湿度
    private int indoorHumidity;                         //室内湿度

    //显示控件
    private ItemButtonBean powerItemBean;                       //开关按钮
    private ItemButtonBean setupItemBean;                         //设置
    /**
     * Summary button; syncDeviceData copies the text and icon of the selected mode bean into it.
     */
    private ItemButtonBean modeItemBean;                        //模式
    /**
     * Summary button; syncDeviceData copies the text and icon of the selected speed bean into it.
     */
    private ItemButtonBean speedItemBean;                       //风速
    private ItemButtonBean modeItemBeanDehumidification;        //模式-除湿(默认)
    private ItemButtonBean modeItemBeanDrying;                  //模式-干衣
    private ItemButtonBean modeItemBeanWind;                    //模式-吹风
    private ItemButtonBean modeItemBeanAuto;                    //模式-自动
    private ItemButtonBean modeItemBeanEnergySaving;            //模式-节能
    private ItemButtonBean speedItemBeanHigh;                   //风速-高(默认)
    private ItemButtonBean speedItemBeanLow;                    //风速-低

    /**
     * Order is dehumidification, wind, drying, auto, energy saving; the select flags are changed
     * in place by syncDeviceData.
     */
    private List<ItemButtonBean> modeList;
    private List<ItemButtonBean> speedList;

    /**
     * Returns null when there is no device or it is not a DE12A; every caller checks for null
     * before sending a command.
     */
    private DehumidifierDE12A getDehumidifierDE12A() {
        return (getDevice() != null && getDevice() instanceof DehumidifierDE12A) ? ((DehumidifierDE12A) getDevice()) : null;
    }

    /**
     * The power bean gets only an icon (-1 for text, color and background), and every bean starts
     * gray.
     */
    @Override
    protected void init() {
        //初始化 设置界面
        setDeviceIcon(R.drawable.ic_devicelist_dehumidifier_online);

        //开关
        powerItemBean = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
        //设置
        setupItemBean = new ItemButtonBean(R.string.dehumidifier_humidity_setup, R.color.light_gray, -1, -1);
        //模式 初始化
        modeItemBean = new ItemButtonBean(R.string.dehumidifier_mode, R.color.light_gray, R.drawable.dehumidifier_mode, R.drawable.icon_bg_gray);
        modeItemBeanAuto = new ItemButtonBean(R.string.dehumidifier_mode_auto, R.color.light_gray, R.drawable.dehumidifier_mode_auto, R.drawable.icon_bg_gray);
        modeItemBeanWind = new ItemButtonBean(R.string.dehumidifier_mode_wind, R.color.light_gray, R.drawable.dehumidifier_mode_wind, R.drawable.icon_bg_gray);
        modeItemBeanDehumidification = new ItemButtonBean(R.string.dehumidifier_mode_dehumidification, R.color.light_gray, R.drawable.dehumidifier_mode_dehumidification, R.drawable.icon_bg_gray);
        modeItemBeanDrying = new ItemButtonBean(R.string.dehumidifier_mode_drying, R.color.light_gray, R.drawable.dehumidifier_mode_drying, R.drawable.icon_bg_gray);
        modeItemBeanEnergySaving = new ItemButtonBean(R.string.dehumidifier_mode_energy_saving, R.color.light_gray, R.drawable.dehumidifier_mode_energy_saving, R.drawable.icon_bg_gray);
        modeList = new ArrayList<>();
        modeList.add(modeItemBeanDehumidification);
        modeList.add(modeItemBeanWind);
        modeList.add(modeItemBeanDrying);
        modeList.add(modeItemBeanAuto);
        modeList.add(modeItemBeanEnergySaving);
        //风速 初始化
        speedItemBean = new ItemButtonBean(R.string.dehumidifier_speed, R.color.light_gray, R.drawable.dehumidifier_speed, R.drawable.icon_bg_gray);
        speedItemBeanHigh = new ItemButtonBean(R.string.dehumidifier_speed_high, R.color.light_gray, R.drawable.dehumidifier_speed_high, R.drawable.icon_bg_gray);
        speedItemBeanLow = new ItemButtonBean(R.string.dehumidifier_speed_low, R.color.light_gray, R.drawable.dehumidifier_speed_low, R.drawable.icon_bg_gray);
        speedList = new ArrayList<>();
        speedList.add(speedItemBeanHigh);
        speedList.add(speedItemBeanLow);
    }

    /**
     * 同步数据
     */
    @Override
    protected void syncDeviceData() {
        // 重置数据(离线默认不勾选)
        resetViewModel();

        //监测数据
        DehumidifierDE12A dehumidifierDE12A = getDehumidifierDE12A();
        // When offline or the device type differs, only the reset state remains; mode and the
        // humidity fields keep their previous values.
        if (isOnline() && dehumidifierDE12A != null) {
            //基础设置
            setDeviceIcon(R.drawable.ic_devicelist_dehumidifier_online);
            isChildLock = dehumidifierDE12A.isChildLock();
            powerState = dehumidifierDE12A.isPower();

            // 监测上边按钮(可点击和可选择)
            powerItemBean.isEnable = true; //常亮
            // Only switches the icon to "on"; the "off" icon comes from resetViewModel.
            refreshPowerStatus();
            // Mode, speed and setup are enabled only while powered on and unlocked; syncConstraint
            // later narrows setup and speed by mode.
            if (powerState && !isChildLock) {
                modeItemBean.isEnable = true;
                modeItemBean.background = R.drawable.icon_bg_blue_more;
                modeItemBean.textColor = R.color.device_font_blue;
                //风速
                speedItemBean.isEnable = true;
                speedItemBean.background = R.drawable.icon_bg_blue_more;
                speedItemBean.textColor = R.color.device_font_blue;
                //设置
                setupItemBean.isEnable = true;
                setupItemBean.textColor = R.color.device_font_blue;
            }


            // 模式
            mode = dehumidifierDE12A.getMode();
            // Example: DRYING selects the drying bean, and the mode button shows its text and
            // icon; AUTO and any value not listed fall to the default branch.
            switch (mode) {
                case WIND:
                    modeItemBeanWind.isSelect = true;
                    modeItemBean.text = modeItemBeanWind.text;
                    modeItemBean.icon = modeItemBeanWind.icon;
                    break;
                case DRYING:
                    modeItemBeanDrying.isSelect = true;
                    modeItemBean.text = modeItemBeanDrying.text;
                    modeItemBean.icon = modeItemBeanDrying.icon;
                    break;
                case ENERGY_SAVING:
                    modeItemBeanEnergySaving.isSelect = true;
                    modeItemBean.text = modeItemBeanEnergySaving.text;
                    modeItemBean.icon = modeItemBeanEnergySaving.icon;
                    break;
                case DEHUMIDIFICATION:
                    modeItemBeanDehumidification.isSelect = true;
                    modeItemBean.text = modeItemBeanDehumidification.text;
                    modeItemBean.icon = modeItemBeanDehumidification.icon;
                    break;
                default:
                    modeItemBeanAuto.isSelect = true;
                    modeItemBean.text = modeItemBeanAuto.text;
                    modeItemBean.icon = modeItemBeanAuto.icon;
                    break;
            }
            // 风速
            DehumidifierDE12A.WindSpeed windSpeed = dehumidifierDE12A.getWindSpeed();
            // Only LOW is mapped explicitly; HIGH or any other value selects the high bean.
            switch (windSpeed) {
                case LOW:
                    speedItemBeanLow.isSelect = true;
                    speedItemBean.text = speedItemBeanLow.text;
                    speedItemBean.icon = speedItemBeanLow.icon;
                    break;
                default:
                    speedItemBeanHigh.isSelect = true;
                    speedItemBean.text = speedItemBeanHigh.text;
                    speedItemBean.icon = speedItemBeanHigh.icon;
                    break;
            }
            //目标湿度 范围[35-85] 间隔5
            targetHumidity = dehumidifierDE12A.getTargetHumidity();
            //室内湿度
            indoorHumidity = dehumidifierDE12A.getIndoorHumidity();

            //依据模式刷新设置按钮可用状态、风速可用状态
            syncConstraint();
        }
    }

    /**
     * Does nothing when powerState is false; the earlier reset already set the off icon.
     */
    private void refreshPowerStatus() {
        if (powerState) {
            powerItemBean.icon = R.drawable.icon_device_list_power_on;
            powerItemBean.isEnable = true;
        }
    }

    /**
     * 依据模式，刷新设置按钮，风速按钮
     */
    private void syncConstraint() {
        // Same guard as in syncDeviceData, so an off or locked device keeps the reset state.
        if (powerState && !isChildLock) {
            // Setup (target humidity) is enabled only in dehumidification mode.
            if (mode == DehumidifierDE12A.Mode.DEHUMIDIFICATION) {
                setupItemBean.isEnable = true;
                setupItemBean.textColor = R.color.device_font_blue;
            } else {
                setupItemBean.isEnable = false;
                setupItemBean.textColor = R.color.light_gray;
            }
            // Example: WIND enables speed but disables setup; DRYING disables both.
            if (mode == DehumidifierDE12A.Mode.DEHUMIDIFICATION || mode == DehumidifierDE12A.Mode.WIND) {
                speedItemBean.isEnable = true;
                speedItemBean.background = R.drawable.icon_bg_blue_more;
                speedItemBean.textColor = R.color.device_font_blue;
            } else {
                // Clears every speed selection, so no option shows selected, though the speed
                // button still shows the synced speed's text and icon.
                for (ItemButtonBean speedItem : speedList) {
                    speedItem.isSelect = false;
                }
                speedItemBean.isEnable = false;
                speedItemBean.background = R.drawable.icon_bg_gray;
                speedItemBean.textColor = R.color.light_gray;
            }
        }
    }

    //重置
    private void resetViewModel() {
        //模式
        for (ItemButtonBean modeItem : modeList) {
            // Runs before every sync, so a stale selection never survives; the mode and speed
            // buttons' text and icon are not reset here.
            modeItem.isSelect = false;
        }
        //风速
        for (ItemButtonBean speedItem : speedList) {
            speedItem.isSelect = false;
        }
        //按钮初始状态
        powerItemBean.isEnable = false;
        setupItemBean.isEnable = false;
        modeItemBean.isEnable = false;
        speedItemBean.isEnable = false;
        //初始状态值
        powerItemBean.icon = R.drawable.icon_device_list_power_off;
        setupItemBean.textColor = R.color.light_gray;
        modeItemBean.background = R.drawable.icon_bg_gray;
        modeItemBean.textColor = R.color.light_gray;
        speedItemBean.background = R.drawable.icon_bg_gray;
        speedItemBean.textColor = R.color.light_gray;
    }


    public int getTargetHumidity() {
        return targetHumidity;
    }

    public int getIndoorHumidity() {
        return indoorHumidity;
    }

    public boolean isChildLock() {
        return isChildLock;
    }

    public ItemButtonBean getPower() {
        return powerItemBean;
    }

    public ItemButtonBean getSetup() {
        return setupItemBean;
    }


    public ItemButtonBean getMode() {
        // Offline, the view gets the dehumidification bean, which the reset left unselected and
        // gray.
        return (!isOnline()) ? modeItemBeanDehumidification : modeItemBean;
    }

    public ItemButtonBean getSpeed() {
        // When offline this returns the high speed bean, whatever speed was last synced.
        return (!isOnline()) ? speedItemBeanHigh : speedItemBean;
    }

    /**
     * Returns the live list, so select flags change under the caller on the next sync.
     */
    public List<ItemButtonBean> getModeList() {
        return modeList;
    }

    public List<ItemButtonBean> getSpeedList() {
        return speedList;
    }


    /*****************设备操作*****************/

    //开关机
    public void switchPower() {
        // Sends the inverse of the last synced powerState; nothing local changes, so the button
        // updates only on the next sync.
        DehumidifierDE12A dehumidifierDE12A = getDehumidifierDE12A();
        if (dehumidifierDE12A != null) {
            dehumidifierDE12A.changePower(!powerState,
                    (result) -> Log.logger().debug("switchPower: {}", result));
        }
    }

    //模式切换
    public void changeMode(int modeDesc) {
        // Compares string resource ids; if the requested mode is already shown, no command is
        // sent.
        if (modeItemBean.text != modeDesc) {
            DehumidifierDE12A dehumidifierDE12A = getDehumidifierDE12A();
            if (dehumidifierDE12A != null) {
                DehumidifierDE12A.Mode changeMode;
                // Example: auto's id maps to AUTO; any id not matched here falls through to
                // DEHUMIDIFICATION.
                if (modeDesc == R.string.dehumidifier_mode_wind) {
                    changeMode = DehumidifierDE12A.Mode.WIND;
                } else if (modeDesc == R.string.dehumidifier_mode_drying) {
                    changeMode = DehumidifierDE12A.Mode.DRYING;
                } else if (modeDesc == R.string.dehumidifier_mode_auto) {
                    changeMode = DehumidifierDE12A.Mode.AUTO;
                } else if (modeDesc == R.string.dehumidifier_mode_energy_saving) {
                    changeMode = DehumidifierDE12A.Mode.ENERGY_SAVING;
                } else {
                    changeMode = DehumidifierDE12A.Mode.DEHUMIDIFICATION;
                }
                // The mode field is not updated here; the callback only logs the result.
                dehumidifierDE12A.changeMode(changeMode,
                        result -> Log.logger().debug("changeMode: {}", result));
            }
        }
    }

    //风速切换
    public void changeSpeed(int speedDesc) {
        // Skips the command when the requested speed text id equals the one shown.
        if (speedItemBean.text != speedDesc) {
            DehumidifierDE12A dehumidifierDE12A = getDehumidifierDE12A();
            if (dehumidifierDE12A != null) {
                DehumidifierDE12A.WindSpeed changeSpeed;
                // Only the high id maps to HIGH; any other id sends LOW.
                if (speedDesc == R.string.dehumidifier_speed_high) {
                    changeSpeed = DehumidifierDE12A.WindSpeed.HIGH;
                } else {
                    changeSpeed = DehumidifierDE12A.WindSpeed.LOW;
                }
                dehumidifierDE12A.changeWindSpeed(changeSpeed,
                        result -> Log.logger().debug("changeSpeed: {}", result));
            }
        }
    }

    //------------湿度编辑---------------------


    //湿度增加 按钮触发(间隔5)
    public int increaseTargetHumidity() {
        // Example: 80 gives 85; at 85, 90 clamps back to 85 and no command is sent.
        return changeTargetHumidity(targetHumidity + 5);
    }

    //湿度降低 按钮触发(间隔5)
    public int decreaseTargetHumidity() {
        // Example: 35 minus 5 is 30, clamped up to 35, so nothing changes.
        return changeTargetHumidity(targetHumidity - 5);
    }

    /**
     * 触发changeTargetHumidity
     *
     * @param humidity 目标湿度
     * @return 最后湿度结果
     */
    private int changeTargetHumidity(int humidity) {
        DehumidifierDE12A dehumidifierDE12A = getDehumidifierDE12A();
        // Without a device the value is returned unchanged and no command is sent.
        if (dehumidifierDE12A == null) {
            return this.targetHumidity;
        }
        // Clamps to 35..85 but does not round to the step of 5: a synced 62 becomes 67 after an
        // increase.
        humidity = Math.max(35, humidity);
        humidity = Math.min(85, humidity);
        // The new value is stored before the device confirms it, so repeated presses step from it;
        // the next sync overwrites it with the device's value.
        if (humidity != this.targetHumidity) {
            this.targetHumidity = humidity;
            //设置目标湿度
            dehumidifierDE12A.changeTargetHumidity(this.targetHumidity,
                    result -> Log.logger().debug("changeTargetHumidity: {}", result));
        }
        // Returns the stored target, whether or not a command was sent, so the caller can show it.
        return this.targetHumidity;
    }


}
