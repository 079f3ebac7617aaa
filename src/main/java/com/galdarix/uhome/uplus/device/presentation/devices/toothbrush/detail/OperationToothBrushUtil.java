/*
 * Wraps FastBle calls for one toothbrush BleDevice and stores the brushing records it reports.
 * setBrushTime starts a chain: writing the time triggers getBrushPower, which enables battery
 * notifications. That triggers openBrushIndicate, which enables indications on the brush
 * characteristic and then writes a command through getBrushHistory. Battery notifications go to
 * whichever detail or list callback is set. Indicated records with a nonzero score are parsed into
 * preferences and the database. Mode and duration writes report their outcome through a
 * SetCmdCallback.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.GattAtrr;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.database.HistoryDataBean;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.database.ToothBrushDataBsaeUtils;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.list.ListCallBack;
import com.galdarix.uhome.uplus.device.widget.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * API 18 is the level where Android's BLE GATT client APIs appear. GattAtrr is implemented only so
 * its UUID constants can be used without qualification.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class OperationToothBrushUtil implements GattAtrr {

    private BleDevice bleDevice;
    private Context context;
    /**
     * Either callback may be null, and a null callback is skipped when battery data arrives.
     */
    private DetailCallBack detailCallBack;
    private ListCallBack listCallBack;

    public OperationToothBrushUtil(Context context, BleDevice bleDevice) {
        this.context = context;
        this.bleDevice = bleDevice;
        // saveHistoryData calls SPUtils.getInstance(), so initialisation has to happen here first.
        SPUtils.init(context);
        // Drops characteristic callbacks already registered on this device with BleManager, so
        // data reaches only the callbacks this instance registers.
        BleManager.getInstance().clearCharacterCallback(bleDevice);
    }

    /**
     * @描述 设置时间
     */
    public void setBrushTime() {

        // Write failure is silently ignored, which means the battery and history steps never
        // start.
        BleManager.getInstance().write(
                bleDevice,
                timeServiceUuid,
                timeCharacterUuid,
                getCurrentTime(),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        getBrushPower();
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                    }
                });
    }

    /**
     * @描述 获取当前的系统时间
     */
    public byte[] getCurrentTime() {
        // Returns 9 bytes: two fixed header bytes, then year, month, day, hour, minute, second and
        // weekday. The values come from the default-zone Calendar.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Subtraction binds tighter than &, so this is (year - 2000) & 0xFF. The byte turns
        // negative when read signed once the offset exceeds 127.
        byte y = (byte) (year - 2000 & 0xFF);
        byte m = (byte) (calendar.get(Calendar.MONTH) & 0xFF);//月从0开始的
        byte d = (byte) (calendar.get(Calendar.DAY_OF_MONTH) & 0xFF);
        byte hor = (byte) (calendar.get(Calendar.HOUR_OF_DAY) & 0xFF);
        byte min = (byte) (calendar.get(Calendar.MINUTE) & 0xFF);
        byte sec = (byte) (calendar.get(Calendar.SECOND) & 0xFF);
        // Calendar numbers Sunday as 1 and Saturday as 7.
        byte week = (byte) (calendar.get(Calendar.DAY_OF_WEEK) & 0xFF); //星期天开始
        byte[] bytes = new byte[]{0x03, 0x07, y, m, d, hor, min, sec, week};
        return bytes;
    }

    /**
     * @描述 获取电池电量
     */
    public void getBrushPower() {
        // Enables notifications on the battery level characteristic. Each value the device later
        // notifies arrives in onCharacteristicChanged.
        BleManager.getInstance().notify(
                bleDevice,
                powerServiceUuid,
                powerCharacterUuid,
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        // These bytes are only carried through openBrushIndicate and written by
                        // getBrushHistory once indications are on.
                        byte[] commond = new byte[]{(byte) 0x01, (byte)0x00};
                        openBrushIndicate(commond);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Both callbacks receive the same array when both are set.
                        if (detailCallBack != null) {
                            detailCallBack.powerChange(data);
                        }
                        if (listCallBack != null) {
                            listCallBack.powerChange(data);
                        }
                    }
                });
    }

    /**
     * @描述 读取刷牙历史记录
     */
    public void getBrushHistory(byte[] historys) {
        // Writes the given command to the setting characteristic. The outcome is only logged.
        BleManager.getInstance().write(
                bleDevice,
                brushServiceUuid,
                setCharacterUuid,
                historys,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.logger().info("current: {}, total: {}, justWrite: {}", current, total, justWrite);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.logger().info("failure: {}.", exception.toString());
                    }
                });
    }


    /**
     * @param mode     模式
     * @param callback 回调，获取状态
     * @描述 设置模式
     */
    public void setBrushMode(byte[] mode, final SetCmdCallback callback) {
        // callback is dereferenced without a null check, so it must be non-null.
        BleManager.getInstance().write(
                bleDevice,
                brushServiceUuid,
                setCharacterUuid,
                mode,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.logger().info("current = {}, total = {}, justWrite = {}", current, total, justWrite);
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.logger().info("writeFailure: exception = " + exception);
                        // Failure text here is exception.toString(), while setBrushTimeLong passes
                        // getDescription().
                        callback.onFail(exception.toString());
                    }
                });
    }

    /**
     * @描述 设置刷牙时长
     */
    public void setBrushTimeLong(byte[] toothTimeLong, final SetCmdCallback callback) {
        BleManager.getInstance().write(
                bleDevice,
                brushServiceUuid,
                setCharacterUuid,
                toothTimeLong,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        callback.onSuccess(true);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        callback.onFail(exception.getDescription());
                    }
                });
    }

    /**
     * @描述 获取刷牙历史
     */
    public void openBrushIndicate(final byte[] commond) {
        // The command is written only after indications succeed, so records the device indicates
        // in reply reach onCharacteristicChanged.
        BleManager.getInstance().indicate(
                bleDevice,
                brushServiceUuid,
                brushCharacterUuid,
                new BleIndicateCallback() {

                    @Override
                    public void onIndicateSuccess() {
                        getBrushHistory(commond);
                    }

                    @Override
                    public void onIndicateFailure(BleException exception) {
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Byte.toString then parseInt yields the signed byte value. Records
                        // scoring 0 are dropped, and data shorter than 10 bytes throws
                        // ArrayIndexOutOfBoundsException.
                        int score = Integer.parseInt(Byte.toString(data[9]));
                        if (score != 0) {
                            saveHistoryData(data);
                        }
                    }
                });
    }

    /**
     * Expects at least 13 bytes: 3–8 hold the date, 9 the score, 10 the mode, and 11–12 the
     * duration.
     */
    private void saveHistoryData(byte[] data) {
        int score = Integer.parseInt(Byte.toString(data[9]));
        int mode = Integer.parseInt(Byte.toString(data[10]));
        byte[] dataTime = new byte[]{data[11], data[12]};
        // getToothSec reads the two duration bytes as a big-endian value.
        int time = getToothSec(dataTime);
        byte[] date = new byte[]{data[3], data[4], data[5], data[6], data[7], data[8]};
        Date brushDate = getBrushDate(date);
        // The saved date text has the form yyyy-MM-dd HH:mm:ss in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = format.format(brushDate);
        // 保存到SharePreference
        SPUtils.getInstance().saveData("bt_tooth_brush_date", strDate);
        SPUtils.getInstance().saveData("bt_tooth_brush_scroe", score);
        SPUtils.getInstance().saveData("bt_tooth_brush_mode", mode);
        SPUtils.getInstance().saveData("bt_tooth_brush_time_long", time);
        // 保存到数据库
        HistoryDataBean historyDataBean = new HistoryDataBean(strDate, score, time);
        ToothBrushDataBsaeUtils.getHelper().save(historyDataBean);
    }

    /**
     * @描述 获取数据库所有数据
     */
    public List<HistoryDataBean> getHistoryData() {
        // Reads every stored record through the helper, passing the toothDate field name.
        List<HistoryDataBean> historyDataBeans = ToothBrushDataBsaeUtils.getHelper().queryAll(HistoryDataBean.class, "toothDate");
        return historyDataBeans;
    }

    /**
     * @描述 获取周数据
     */
    public List<HistoryDataBean> getHistoryWeekData(String strMonday, String strSunday) {
        // The bounds go to the helper unchanged. Stored dates are strings in yyyy-MM-dd HH:mm:ss
        // form.
        List<HistoryDataBean> historyDataBeans = ToothBrushDataBsaeUtils.getHelper().queryWeekData(HistoryDataBean.class, "toothDate", strMonday, strSunday);
        return historyDataBeans;
    }

    /**
     * @描述 获取刷牙的日期
     */
    private Date getBrushDate(byte[] brushDate) {
        // The deprecated Date constructor takes the year minus 1900, so a year byte of 25 becomes
        // 125, read as 1900 + 125.
        int year = Integer.parseInt(String.valueOf(brushDate[0])) + 2000 - 1900;
        // Date months are zero-based, matching the zero-based month that getCurrentTime sends.
        int month = Integer.parseInt(String.valueOf(brushDate[1]));
        int day = Integer.parseInt(String.valueOf(brushDate[2]));
        int hour = Integer.parseInt(String.valueOf(brushDate[3]));
        int min = Integer.parseInt(String.valueOf(brushDate[4]));
        int sec = Integer.parseInt(String.valueOf(brushDate[5]));
        // Out-of-range fields roll over instead of failing, and the result uses the default time
        // zone.
        Date toothTime = new Date(year, month, day, hour, min, sec);
        return toothTime;
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setDetailCallBack(DetailCallBack detailCallBack) {
        this.detailCallBack = detailCallBack;
    }

    public void setListCallBack(ListCallBack listCallBack) {
        this.listCallBack = listCallBack;
    }

    /**
     * Combines the two bytes as an unsigned big-endian 16-bit value, then divides by 100 with
     * truncation. For example, 0x2E, 0xE0 gives 12000, and 12000 * 10 / 1000 = 120. The largest
     * possible result is 655.
     */
    public int getToothSec(byte[] data) {
        byte[] timeBytes = new byte[]{data[0], data[1]};
        int toothTime = (timeBytes[1] & 0xFF) | ((timeBytes[0] & 0xFF) << 8);
        int toothSec = toothTime * 10 / 1000;
        return toothSec;
    }


    @NonNull
    public String getModeString(int mode) {
        // Codes not listed, such as 0x0A, fall back to the same text as 0x05.
        String modeText = "柔和清洁";
        switch (mode) {
            case 0x05:
                modeText = "柔和清洁";
                break;
            case 0x06:
                modeText = "牙龈保健";
                break;
            case 0x07:
                modeText = "洁白抛光";
                break;
            case 0x08:
                modeText = "舌苔按摩";
                break;
            case 0x09:
                modeText = "敏感护理";
                break;
            case 0x0B:
                modeText = "渐进美白";
                break;
        }
        return modeText;
    }
}
