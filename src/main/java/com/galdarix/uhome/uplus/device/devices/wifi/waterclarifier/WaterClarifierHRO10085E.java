/*
 * Models a water purifier device on the legacy device base. Attribute reports are routed by
 * attribute code through a parser table into fields: inlet and outlet TDS, total output, a standby
 * flag and five filter life values. After each batch, every filter's life is checked, and a dialog
 * push notification is sent for any filter that is low. Alarm reports set a flag that
 * analysisDeviceStatus combines with the connection status. execStandby sends a standby on or off
 * command along with the attribute values expected afterwards.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.waterclarifier;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.util.DeviceInfoFilter;
import com.galdarix.uhome.uplus.device.util.DevicePushUtil;
import com.galdarix.uhome.uplus.message.jpush.entity.Body;
import com.galdarix.uhome.uplus.message.jpush.entity.ExtData;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;
import com.galdarix.uhome.uplus.message.jpush.entity.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WaterClarifierHRO10085E extends UpLegacyDevice implements WaterClarifierHRO10085ECommand {
    public static final int SHOW_TYPE_DIALOG = 2;               //展示形式弹框

    private String tdsWaterInflow;                              //进水TDS值

    private String tdsWaterOut;                                 //出水TDS值

    private String waterAll;                                    //累计出水量

    /**
     * Each life value starts at 100 until a report arrives, which is above the reminder threshold
     * of 10, so no reminder fires before real data.
     */
    private int chulvFilterAge = 100;                           //初滤滤芯寿命

    private int xifuFilterAge = 100;                            //吸附滤芯寿命

    private int jinglvFilterAge = 100;                          //精滤滤芯寿命

    private int fanshentouFilterAge = 100;                      //反渗透滤芯寿命

    private int kouganFilterAge = 100;                          //口感滤芯寿命

    private boolean isAlarm;                                    //是否报警

    /**
     * These zero flags live only in this instance and are not stored. They let a report of 0 fire
     * one reminder per instance even when the stored value is already 0; after a new instance is
     * created, that reminder can fire once more.
     */
    private boolean isChuLvZeroHit;                             //初滤剩余0提醒

    private boolean isXiFuZeroHit;                              //吸附剩余0提醒

    private boolean isJingLvZeroHit;                            //精滤剩余0提醒

    private boolean isFanShenTouZeroHit;                        //反渗透剩余0提醒

    private boolean isKouGanZeroHit;                            //口感剩余0提醒

    private boolean isStandby;                                  //是否待机状态

    public WaterClarifierHRO10085E(UpCloudDevice cloudDevice, UpDeviceToolkit deviceKit) {
        super(cloudDevice, deviceKit);
    }

    /**
     * Keys are attribute codes, and each lambda writes into this instance through a setter. The
     * five filter entries use Integer.parseInt, so a non-numeric value throws and is handled by
     * the catch in analysisAttributeData.
     */
    private Map<String, StateParser> stateParserMap = new HashMap<String, StateParser>() {
        {
            put("622001", attribute -> setTdsWaterInflow(attribute.value()));       //进水TDS值
            put("622002", attribute -> setTdsWaterOut(attribute.value()));          //出水TDS值
            put("622003", attribute -> setWaterAll(attribute.value()));             //累计出水量
            // The flag becomes true only when the value equals the code itself; any other value
            // under this key sets it false.
            put("222001", attribute -> setStandby("222001".equals(attribute.value())));      //设备待机状态
            put("622009", attribute -> setChulvFilterAge(Integer.parseInt(attribute.value())));
            put("62200a", attribute -> setXifuFilterAge(Integer.parseInt(attribute.value())));
            put("62200b", attribute -> setJinglvFilterAge(Integer.parseInt(attribute.value())));
            put("62200c", attribute -> setFanshentouFilterAge(Integer.parseInt(attribute.value())));
            put("62200d", attribute -> setKouganFilterAge(Integer.parseInt(attribute.value())));
        }
    };

    public void setTdsWaterInflow(String tdsWaterInflow) {
        this.tdsWaterInflow = tdsWaterInflow;
    }

    public void setTdsWaterOut(String tdsWaterOut) {
        this.tdsWaterOut = tdsWaterOut;
    }

    public void setWaterAll(String waterAll) {
        this.waterAll = waterAll;
    }

    public String getTdsWaterInflow() {
        return tdsWaterInflow;
    }

    public String getTdsWaterOut() {
        return tdsWaterOut;
    }

    public String getWaterAll() {
        return waterAll;
    }

    public int getChulvFilterAge() {
        return chulvFilterAge;
    }

    public void setChulvFilterAge(int chulvFilterAge) {
        this.chulvFilterAge = chulvFilterAge;
    }

    public int getXifuFilterAge() {
        return xifuFilterAge;
    }

    public void setXifuFilterAge(int xifuFilterAge) {
        this.xifuFilterAge = xifuFilterAge;
    }

    public int getJinglvFilterAge() {
        return jinglvFilterAge;
    }

    public void setJinglvFilterAge(int jinglvFilterAge) {
        this.jinglvFilterAge = jinglvFilterAge;
    }

    public int getFanshentouFilterAge() {
        return fanshentouFilterAge;
    }

    public void setFanshentouFilterAge(int fanshentouFilterAge) {
        this.fanshentouFilterAge = fanshentouFilterAge;
    }

    public int getKouganFilterAge() {
        return kouganFilterAge;
    }

    public void setKouganFilterAge(int kouganFilterAge) {
        this.kouganFilterAge = kouganFilterAge;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public boolean isStandby() {
        return isStandby;
    }

    public void setStandby(boolean standby) {
        isStandby = standby;
    }

    @Override
    protected void analysisAttributeData(List<UpAttribute> attributeList) {
        // A null or empty list returns here, before showFilterHit, so no reminder check runs for
        // it.
        if ((attributeList == null) || (attributeList.size() == 0)) {
            return;
        }
        for (UpAttribute attribute : attributeList) {
            attribute.name();
            StateParser parser = stateParserMap.get(attribute.name());
            if (parser != null) {
                // A failing parser is printed and skipped, so that field keeps its previous value
                // and the remaining attributes in the batch are still applied.
                try {
                    parser.parse(attribute);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This runs after every non-empty batch, even one with no filter attributes, and uses
        // whatever life values the fields currently hold.
        showFilterHit();
    }

    /**
     * Single-method interface, so the table entries above can be lambdas.
     */
    interface StateParser {
        void parse(UpAttribute attribute);
    }

    /**
     * 显示过滤提醒
     */
    private void showFilterHit() {
        // Selects the device info whose device id equals this device's MAC, which is the value
        // getMac returns.
        DeviceInfoFilter filter = new DeviceInfoFilter() {
            @Override
            public boolean accept(DeviceInfo deviceInfo) {
                return deviceInfo.getDeviceId().equals(getMac());
            }
        };
        String name;
        // This blocks on the first list emitted. An empty list makes get(0) throw, and that
        // exception, or any other, returns before any reminder is sent.
        try {
            name = DeviceInjection.provideGetFilteredDeviceList()
                    .executeUseCase(filter)
                    .blockingFirst().get(0).getBasic().getDisplayName();
        } catch (Exception e) {
            return;
        }
        // Each filter is checked separately, so one batch can send up to five notifications.
        showChuLvHit(chulvFilterAge, name);
        showXiFuHit(xifuFilterAge, name);
        showJingLvHit(jinglvFilterAge, name);
        showFanShenTouHit(fanshentouFilterAge, name);
        showKouGanHit(kouganFilterAge, name);
    }

    @Override
    protected void analysisDeviceStatus() {
        // Connection state comes first: a device that is not READY is OFFLINE even if the alarm
        // flag is set. Otherwise the alarm flag decides between ALARM and STANDBY; the standby
        // field is not consulted here.
        if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
            setDeviceStatus(UpDeviceStatus.OFFLINE);
        } else if (isAlarm()) {
            setDeviceStatus(UpDeviceStatus.ALARM);
        }
        else setDeviceStatus(UpDeviceStatus.STANDBY);
    }

    @Override
    public void queryDeviceAttributes() {

    }

    @Override
    public void queryDeviceAlarms() {

    }

    @Override
    public void disarmCurrentAlarm() {

    }

    @Override
    protected void analysisAlarmData(List<UpAlarm> alarmList) {
        // Only the first alarm in the list is examined because of the break. Code "522000" clears
        // the flag and any other code sets it. A null or empty list leaves the flag unchanged.
        if (alarmList != null) {
            for (UpAlarm upAlarm : alarmList) {
                if (upAlarm.name().equals("522000")) {
                    setAlarm(false);
                } else {
                    setAlarm(true);
                }
                break;
            }
        }
    }

    /**
     * When value is true, the command sends 222001 and expects 222001 to be set and 222002 to be
     * cleared (null); when false, the roles are reversed. LinkedHashMap keeps the command entries
     * in insertion order.
     */
    public void execStandby(boolean value, UpOperationCallback<UpStringResult> callback) {
        LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
        Map<String, String> expectAttributeMap = new HashMap<>();
        if (value) {
            cmdMap.put("222001", "222001");
            expectAttributeMap.put("222001", "222001");
            expectAttributeMap.put("222002", null);
        } else {
            cmdMap.put("222002", "222002");
            expectAttributeMap.put("222001", null);
            expectAttributeMap.put("222002", "222002");
        }
        execDeviceOperation(null, cmdMap, expectAttributeMap, callback);
    }

    /**
     * 初滤提醒
     */
    private void showChuLvHit(int chulvFilterAge, String name) {
        // Example: the stored value is 100 and the report is 10, so the difference is 90; a
        // reminder is sent and 10 is stored. Another report of 10 gives a difference of 0 and
        // stays silent. A report of 9 fires again. A report of 0 with 0 already stored fires only
        // if the zero flag is still false.
        if (chulvFilterAge <= 10) {
            UpPreference.Editor edit = UpPreference.getInstance("device");
            String saveKey = getMac() + "chulv";
            // The preference key is the MAC followed by the filter name, so each device and filter
            // pair keeps its own last-reported value.
            int beforeChuLv = edit.getInt(saveKey, 100);    //如果首次进来则为100
            if (Math.abs(beforeChuLv - chulvFilterAge) >= 1 || (chulvFilterAge == 0 && !isChuLvZeroHit)) {
                String content = name + "初滤滤芯耗损较高，建议更换";
                // The value is stored before sending, so a repeated report of the same value will
                // not trigger the reminder again.
                edit.putInt(saveKey, chulvFilterAge);
                if (chulvFilterAge == 0) {
                    isChuLvZeroHit = true;
                }
                sendNotify(content);
            }
        }
    }

    /**
     * 吸附提醒
     */
    private void showXiFuHit(int xifuFilterAge, String name) {
        // Same rule as the first filter check, stored under the key suffix "xifu" and guarded by
        // its own zero flag.
        if (xifuFilterAge <= 10) {
            UpPreference.Editor edit = UpPreference.getInstance("device");
            String saveKey = getMac() + "xifu";
            int beforeXiFu = edit.getInt(saveKey, 100);    //如果首次进来则为100
            if (Math.abs(beforeXiFu - xifuFilterAge) >= 1 || (xifuFilterAge == 0 && !isXiFuZeroHit)) {
                String content = name + "吸附滤芯耗损较高，建议更换";
                edit.putInt(saveKey, xifuFilterAge);
                if (xifuFilterAge == 0) {
                    isXiFuZeroHit = true;
                }
                sendNotify(content);
            }
        }
    }

    /**
     * 精滤提醒
     */
    private void showJingLvHit(int jinglvFilterAge, String name) {
        // Same rule as the first filter check, stored under the key suffix "jinglv".
        if (jinglvFilterAge <= 10) {
            UpPreference.Editor edit = UpPreference.getInstance("device");
            String saveKey = getMac() + "jinglv";
            int beforeJinglv = edit.getInt(saveKey, 100);    //如果首次进来则为100
            if (Math.abs(beforeJinglv - jinglvFilterAge) >= 1 || (jinglvFilterAge == 0 && !isJingLvZeroHit)) {
                String content = name + "精滤滤芯耗损较高，建议更换";
                edit.putInt(saveKey, jinglvFilterAge);
                if (jinglvFilterAge == 0) {
                    isJingLvZeroHit = true;
                }
                sendNotify(content);
            }
        }
    }

    /**
     * 反渗透滤芯提醒
     */
    private void showFanShenTouHit(int fanshentouFilterAge, String name) {
        // Same rule as the first filter check, stored under the key suffix "fanshentou".
        if (fanshentouFilterAge <= 10) {
            UpPreference.Editor edit = UpPreference.getInstance("device");
            String saveKey = getMac() + "fanshentou";
            int beforeFanShenTou = edit.getInt(saveKey, 100);    //如果首次进来则为100
            if (Math.abs(beforeFanShenTou - fanshentouFilterAge) >= 1
                    || (fanshentouFilterAge == 0 && !isFanShenTouZeroHit)) {
                String content = name + "反渗透滤芯耗损较高，建议更换";
                edit.putInt(saveKey, fanshentouFilterAge);
                if (fanshentouFilterAge == 0) {
                    isFanShenTouZeroHit = true;
                }
                sendNotify(content);
            }
        }
    }

    /**
     * 口感滤芯提醒
     */
    private void showKouGanHit(int kouganFilterAge, String name) {
        // Same rule as the first filter check, stored under the key suffix "kougan".
        if (kouganFilterAge <= 10) {
            UpPreference.Editor edit = UpPreference.getInstance("device");
            String saveKey = getMac() + "kougan";
            int beforeKouGan = edit.getInt(saveKey, 100);    //如果首次进来则为100
            if (Math.abs(beforeKouGan - kouganFilterAge) >= 1 || (kouganFilterAge == 0 && !isKouGanZeroHit)) {
                String content = name + "口感滤芯耗损较高，建议更换";
                edit.putInt(saveKey, kouganFilterAge);
                if (kouganFilterAge == 0) {
                    isKouGanZeroHit = true;
                }
                sendNotify(content);
            }
        }
    }

    private void sendNotify(String content) {
        // The current time in milliseconds, as a string, serves as both the message id and its
        // timestamp.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Message msg = new Message();
        msg.setMsgId(timeStamp);
        msg.setMsgName("");
        msg.setTimestamp(timeStamp);
        Body body = new Body();
        View view = new View();
        // The view carries the dialog display type, a fixed title, and the per-filter text that
        // was built by the caller.
        view.setShowType(SHOW_TYPE_DIALOG);     //弹框展示
        view.setTitle("滤芯过期提醒");
        view.setContent(content);
        ExtData extData = new ExtData();
        extData.setIsMsgCenter(1);
        body.setExtData(extData);
        body.setView(view);
        msg.setBody(body);
        // Delivery of the assembled message is left to DevicePushUtil.
        DevicePushUtil.sendNotify(msg);
    }
}
