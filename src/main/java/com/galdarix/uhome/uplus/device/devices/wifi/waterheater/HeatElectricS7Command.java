/*
 * Declares the attribute names and group command names used with an S7 water heater, along with
 * the four control commands an implementation must provide. Each command reports its outcome
 * through an UpOperationCallback carrying an UpStringResult.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterheater;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;

public interface HeatElectricS7Command {
    public final static String KEY_CIRCLE_SET = "20600D";//预约模式（设为某个值的为每天，或者每周等）
    public final static String KEY_MAINTANCE = "20600G";//维护模式
    public final static String KEY_APP_ACT = "60600w";//app执行动作
    public final static String KEY_COMPEL_DELETE = "6060ZV";//强制删除联网
    public final static String KEY_TEMP_SET = "206002";//设置的温度
    public final static String KEY_STATUS_1 = "306001";//就是app端显示的加热中
    public final static String KEY_STATUS_2 = "306002";//就是app端显示的保温中
    public final static String KEY_CLOCK_SET = "206003";//定时模式
    public final static String KEY_HEAT_MODE = "206004";//加热模式
    public final static String KEY_POWER = "206001";//开关机
    public final static String KEY_ALARM_QUERY = "2000ZY";//查询报警
    public final static String KEY_CUR_TEMP = "606001";//当前的温度
    public final static String KEY_BOOK1_STATUS = "60600c";//定时1的状态
    public final static String KEY_BOOK2_STATUS = "60600f";//定时2的状态
    public final static String KEY_BOOK1_RES = "60600b";//定时1维持状态
    public final static String KEY_BOOK2_RES = "60600e";//定时2维持状态
    public final static String KEY_KEEP_STATUS = "60600t";//保温状态
    public final static String KEY_BOOK_MODE = "206005";//预约模式
    public final static String KEY_3D_STATUS = "60600u";//3D状态
    public final static String KEY_STATUS_0 = "306000";//就是app端显示的预热中
    public final static String KEY_VOLUME = "606004";//供水量
    //定时1和定时2对应的命令属性名
    public final static String[] KEY_GROUP_CMD_LIST1={"20600r","20600r","20600s","60600d","60600c"};
    public final static String[] KEY_GROUP_CMD_LIST2={"20600t","20600t","20600u","60600g","60600f"};
    //定时1和定时2的组命令名
    public final static String GROUP_CMD_NAME1 = "0x0001";
    public final static String GROUP_CMD_NAME2 = "0x0002";
    //查询所有属性
    public final static String KEY_QUERY_ALL_ATTRIBUTE = "2000ZZ";
    public final static String KEY_ALARM_STOP = "2000ZX";//停止报警
    public final static String KEY_BOOK1_CIRCLE_STATUS = "60600d";//预约周期
    public final static String KEY_BOOK2_CIRCLE_STATUS = "60600g";//预约周期
    //设置给设备的预约值
    public final static String KEY_BOOK1_TIME_SET = "20600r";
    public final static String KEY_BOOK2_TIME_SET = "20600t";
    public final static String KEY_BOOK1_TEMP_SET = "20600s";
    public final static String KEY_BOOK2_TEMP_SET = "20600u";

    //3d场景化开关
    public final static String KEY_MANUAL_3D_SWITCH = "20600g";
    //灭菌开关
    public final static String KEY_DISINFECT_SWITCH = "20600j";
    //预约，由于机器返回预约开关的值都是b，需要保存，但是又要区分1，2切换
    public final static String KEY_BOOK_SWITCH = "20600b";

    // what the S7 page sends (HeatElectricMachineS7 carries them out)
    void execpPower(boolean isOpen, UpOperationCallback<UpStringResult> callBack);

    /**
     * The temperature is passed as a string called status and gets no type or range check at this
     * level.
     */
    void execTemperature(String status, UpOperationCallback<UpStringResult> callBack);

    /**
     * Unlike execpPower, the disinfect and 3D commands take no target state, only the callback.
     */
    void execDisinfectOnOff(UpOperationCallback<UpStringResult> callBack);

    void execManual3DOnOff(UpOperationCallback<UpStringResult> callBack);
}
