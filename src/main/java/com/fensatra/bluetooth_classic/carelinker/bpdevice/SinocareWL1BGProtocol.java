/*
 * Decodes packets that a blood-glucose meter sends over a Bluetooth classic link and passes each
 * recognized event to the rest of the app through LocalBroadcastManager. Raw bytes enter
 * parseData, which turns them into a hex string and joins them to the hex left over from earlier
 * calls in the static mResidualDataCache. Each complete packet found there goes to parsePackage,
 * which reads its command code and, for some commands, sends an ACTION_RESPONSE intent whose
 * ACTION_TYPE extra names the event. sendTestOnline writes a fixed connection-test packet through
 * the shared Bluetooth service. Because the cache is static, building a new instance clears data
 * buffered by any other instance.
 */
package com.fensatra.bluetooth_classic.carelinker.bpdevice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.Locale;
import java.util.Timer;

class SinocareWL1BGProtocol {

    private static final String TAG = "SinocareWL1BGProtocol";
    /**
     * Debug switch; when false, every call guarded by if(D) skips its logging.
     */
    private static final boolean D = true;

    /**
     * Supplied by the caller and used only in parsePackage to send each event intent.
     */
    private final LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Action set on every intent this class broadcasts; the kind of event travels in the
     * ACTION_TYPE extra, whose value is one of the ACTION_* strings below.
     */
    public static final String ACTION_RESPONSE = "ACTION_RESPONSE_SINOCAREWL1";
    public static final String ACTION_TYPE = "ACTION_TYPE";
    public static final String ACTION_ONLINE = "ACTION_ONLINE";
    public static final String ACTION_DROP_BLOOD = "ACTION_DROP_BLOOD";
    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_RESULT = "ACTION_RESULT";
    public static final String ACTION_ERROR = "ACTION_ERROR";
    public static final String ACTION_POWER_OFF = "ACTION_POWER_OFF";
    public static final String ACTION_TIME_COUNT = "ACTION_TIME_COUNT";

    /**
     * Bundle key for the text message that goes with ACTION_ERROR.
     */
    public static final String ERROR_STATE = "ERROR_STATE";
    public static final String TIME_COUNT_VALUE = "TIME_COUNT_VALUE";
    /**
     * Bundle key for the int reading that goes with ACTION_RESULT.
     */
    public static final String BLOOD_GLUCOSE_VALUE = "BLOOD_GLUCOSE_VALUE";

    //一个命令包如下：起始标志(2byte)+ [数据长度(1byte)+数据(nbyte)]

    //"起始标志" "534E"
    private static final String PACKAGE_HEAD_HEXSTRING = "534E".toLowerCase(Locale.ENGLISH);
    private static final int PACKAGE_HEAD_LEN_IN_BYTE = 2;
    /**
     * Each byte becomes two hex digits, so the head takes 4 characters of the hex string.
     */
    private static final int PACKAGE_HEAD_LEN_IN_HEXSTRING = PACKAGE_HEAD_LEN_IN_BYTE*2;

    //数据长度(1byte)
    private static final int DATA_LEN_IN_BYTE = 1;
    private static final int DATA_LEN_IN_HEXSTRING = DATA_LEN_IN_BYTE*2;

    //在初始化的时候清空缓存
    private static StringBuilder mResidualDataCache = new StringBuilder("");

    //错误状态
    private static final String ERROR_STATE_E1 = "0001".toLowerCase(Locale.ENGLISH);//-Er1-电力不足
    private static final String ERROR_STATE_E2 = "0002".toLowerCase(Locale.ENGLISH);//-Er2-环境温度超限
    private static final String ERROR_STATE_E3 = "0003".toLowerCase(Locale.ENGLISH);//-Er3-试条异常
    /**
     * These codes are compared with the four hex characters after the command in an error packet.
     */
    private static final String ERROR_STATE_HI = "0101".toLowerCase(Locale.ENGLISH);//-HI-测试结果过高
    private static final String ERROR_STATE_LO = "0102".toLowerCase(Locale.ENGLISH);//-Lo-测试结果过低



    //命令 1byte
    private static final int COMMAND_LEN_IN_BYTE = 1;
    private static final int COMMAND_LEN_IN_HEXSTRING = COMMAND_LEN_IN_BYTE * 2;

    //机器编码 2byte
    private static final int MACHINE_CODE_LEN_IN_BYTE = 2;
    /**
     * The offsets in parsePackage place the machine code first, at hex positions 0 to 3 of the
     * part after the length byte.
     */
    private static final int MACHINE_CODE_LEN_IN_HEXSTRING = MACHINE_CODE_LEN_IN_BYTE * 2;

    //错误状态 2byte
    private static final int ERROR_STATE_IN_BYTE = 2;
    private static final int ERROR_STATE_IN_HEXSTRING = ERROR_STATE_IN_BYTE*2;

    //包命令（如果下位机主动反馈命令，就为我们请求的命令 程序中发送的命令）
    private static String COMMAND_CONNECTION_TEST = "01".toLowerCase(Locale.ENGLISH);//0x01 连接测试
    /**
     * Command codes are compared with the two hex characters after the machine code. They are kept
     * lowercase, so matching needs the hex from ProtocolUtils.bytesToHexString to be lowercase
     * too.
     */
    private static String COMMAND_ERROR_STATE = "02".toLowerCase(Locale.ENGLISH);//0x02 错误状态 (下位机主动发起)
    private static String COMMAND_DROP_BLOOD = "03".toLowerCase(Locale.ENGLISH);//0x03 检测到滴样
    private static String COMMAND_CURRENT_RESULT = "04".toLowerCase(Locale.ENGLISH);//0x04 发送当前测试结果
    private static String COMMAND_READ_HISTORY_RECORD = "05".toLowerCase(Locale.ENGLISH);//0x05 读取历史记录｜
    private static String COMMAND_SET_TIME = "06".toLowerCase(Locale.ENGLISH);//0x06 设置下位机时间
    private static String COMMAND_READ_ID = "07".toLowerCase(Locale.ENGLISH);//0x07 读取仪器型号和 ID
    private static String COMMAND_CLEAR_RECORD = "08".toLowerCase(Locale.ENGLISH)    ;//0x08 清除历史记录
    private static String COMMAND_MODIFY_CC = "09".toLowerCase(Locale.ENGLISH);//0x09 修改 CC 码
    private static String COMMAND_START_TEST = "0A".toLowerCase(Locale.ENGLISH);//0x0A 开始检测(下位机主动发起)
    private static String COMMAND_POWEROFF = "0B".toLowerCase(Locale.ENGLISH);//0x0B 五分钟未检测到试样，自动关机


    //连接测试: 发送包 与 应答包
    private static final String HEXSTRING_TEST_ONLINE = "534e0800040153494e4f46".toLowerCase(Locale.ENGLISH);
    private static final String HEXSTRING_TEST_ONLINE_RESPONSE = "534e080004014341524528".toLowerCase(Locale.ENGLISH);

    private Timer mTimer;

    /**
     * Clears the static leftover buffer, so bytes cached before this instance was made are
     * dropped.
     */
    public SinocareWL1BGProtocol(LocalBroadcastManager localBroadcastManager) {
        mResidualDataCache = new StringBuilder("");
        mLocalBroadcastManager = localBroadcastManager;
    }


    /**
     * Call with each chunk read from the link; packets may arrive split across chunks or several
     * to a chunk, and each complete one is parsed in order of arrival.
     */
    public void parseData(byte[] dataBytes) {

        // Starts from the previous call's unparsed tail, so a packet split across reads can be
        // completed.
        StringBuilder dataCache = new StringBuilder("");
        dataCache.append(mResidualDataCache);
        dataCache.append(ProtocolUtils.bytesToHexString(dataBytes));

        while (true) {
            // Searches the whole cache, so bytes before the head are passed over and later removed
            // with the packet after them.
            int idx = dataCache.indexOf(PACKAGE_HEAD_HEXSTRING);
            //缓存中不存在起始标志 或者 起始标志+数据长度不完整
            if (idx <= -1 || (idx+PACKAGE_HEAD_LEN_IN_HEXSTRING+DATA_LEN_IN_HEXSTRING) > dataCache.length()) {
                break;
            }

            // The length byte counts the bytes after itself: machine code, command and data.
            // Example: a head at 0 with length 05 gives 4 + 2 + 10 = 16 hex characters for the
            // whole packet.
            int data_len = Integer.parseInt(
                    dataCache.substring(idx + PACKAGE_HEAD_LEN_IN_HEXSTRING,idx+PACKAGE_HEAD_LEN_IN_HEXSTRING+DATA_LEN_IN_HEXSTRING), 16);
            int package_len_in_hexstring = PACKAGE_HEAD_LEN_IN_HEXSTRING + DATA_LEN_IN_HEXSTRING + data_len*2;
            //包不完整故跳出
            if (idx + package_len_in_hexstring > dataCache.length()) {
                // Leaves the loop with the partial packet still in the cache, to be completed by
                // the next call.
                break;
            }
            String package_str = dataCache.substring(idx, idx + package_len_in_hexstring);
            parsePackage(package_str);
            // Deletes from index 0 rather than from idx, so bytes before the head go with the
            // packet and the next search starts on unread data.
            dataCache.delete(0, idx + package_len_in_hexstring);
        }

        //缓存中剩余没被解析的无用的数据, 如果不丢弃已读取的数据，将会导致缓存区过大，影响数据读取或者解析的处理速度
        mResidualDataCache.delete(0, mResidualDataCache.length());
        // Whatever remains becomes the cache for the next call: nothing, a partial packet, or
        // bytes with no head yet.
        mResidualDataCache.append(dataCache);
    }

    /**
     * Decodes one complete packet given as hex and broadcasts an event for the commands that need
     * one. Returns true when the command, and for error packets the error code, is recognized; any
     * other command or code returns false with no broadcast.
     */
    private boolean parsePackage(String hexStringRaw) {

        // A fresh intent and bundle for each packet, so extras from one event never carry into the
        // next.
        Intent intent = new Intent();
        intent.setAction(SinocareWL1BGProtocol.ACTION_RESPONSE);
        Bundle bundle = new Bundle();

        //答复包格式：534E + [数据长度(1byte)] + [机器编码(2byte)] + [命令(1byte)] + [数据]

        String str_without_head = hexStringRaw.substring(PACKAGE_HEAD_LEN_IN_HEXSTRING + DATA_LEN_IN_HEXSTRING);

        str_without_head.substring(0,MACHINE_CODE_LEN_IN_HEXSTRING);        //machine code

        String command_str = str_without_head.substring(MACHINE_CODE_LEN_IN_HEXSTRING,MACHINE_CODE_LEN_IN_HEXSTRING+COMMAND_LEN_IN_HEXSTRING);      //command

        if(D) Log.e(TAG, "package received:" + hexStringRaw);
        if(D) Log.e(TAG, "machine code:" + command_str);

        boolean isParseSuccessful = false;
        // A connection-test reply is only logged; no intent is sent for it.
        if (command_str.equals(COMMAND_CONNECTION_TEST)) {//连接测试

            if(D) Log.e(TAG, "Device onLine");

            isParseSuccessful = true;

        } else if (command_str.equals(COMMAND_ERROR_STATE)) {//错误状态

            // The error code is the 4 hex characters right after the command, at positions 6 to 9.
            String error_state = str_without_head.substring(
                    MACHINE_CODE_LEN_IN_HEXSTRING+COMMAND_LEN_IN_HEXSTRING,MACHINE_CODE_LEN_IN_HEXSTRING+COMMAND_LEN_IN_HEXSTRING+ERROR_STATE_IN_HEXSTRING);

            if(D) Log.e(TAG, "str_without_head:" + str_without_head);

            if(D) Log.e(TAG, "error state:" + error_state);

            // Each known code sends ACTION_ERROR with a text message; any other code leaves
            // isParseSuccessful false and nothing is broadcast.
            if (ERROR_STATE_E1.equals(error_state)) {
                isParseSuccessful = true;
                bundle.putString(ACTION_TYPE, ACTION_ERROR);
                bundle.putString(ERROR_STATE, "电力不足");
                intent.putExtras(bundle);
                mLocalBroadcastManager.sendBroadcast(intent);
            }else if (ERROR_STATE_E2.equals(error_state)) {
                isParseSuccessful = true;
                bundle.putString(ACTION_TYPE, ACTION_ERROR);
                bundle.putString(ERROR_STATE, "环境温度超限");
                intent.putExtras(bundle);
                mLocalBroadcastManager.sendBroadcast(intent);
            }else if (ERROR_STATE_E3.equals(error_state)) {
                isParseSuccessful = true;
                bundle.putString(ACTION_TYPE, ACTION_ERROR);
                bundle.putString(ERROR_STATE, "试条不合格");
                intent.putExtras(bundle);
                mLocalBroadcastManager.sendBroadcast(intent);
            }else if (ERROR_STATE_HI.equals(error_state)) {
                isParseSuccessful = true;
                bundle.putString(ACTION_TYPE, ACTION_ERROR);
                bundle.putString(ERROR_STATE, "测试结果过高");
                intent.putExtras(bundle);
                mLocalBroadcastManager.sendBroadcast(intent);
            }else if (ERROR_STATE_LO.equals(error_state)) {
                isParseSuccessful = true;
                bundle.putString(ACTION_TYPE, ACTION_ERROR);
                bundle.putString(ERROR_STATE, "测试结果过低");
                intent.putExtras(bundle);
                mLocalBroadcastManager.sendBroadcast(intent);
            }

        } else if (command_str.equals(COMMAND_DROP_BLOOD)) {//滴样

            isParseSuccessful = true;
            bundle.putString(ACTION_TYPE, ACTION_DROP_BLOOD);
            intent.putExtras(bundle);
            mLocalBroadcastManager.sendBroadcast(intent);
        } else if (command_str.equals(COMMAND_CURRENT_RESULT)) {//当前测试结果

            // Offset 2 + 4 + 4 + 4 + 2 = 16 passes the machine code and the command, then 10 more
            // characters of the result packet before the glucose field.
            int idx_start = COMMAND_LEN_IN_HEXSTRING+MACHINE_CODE_LEN_IN_HEXSTRING+ERROR_STATE_IN_HEXSTRING+4+2;
            //血糖(X10) 4位十六进制字符
            String bg_s = str_without_head.substring(idx_start,
                    idx_start+4);

            Log.e(TAG, "Blood sugar value:" + bg_s);
            // Example: 00c8 parses to 200, and that raw int is broadcast without dividing by ten.
            int bgX10 = Integer.parseInt(bg_s,16);
            isParseSuccessful = true;
            bundle.putString(ACTION_TYPE, ACTION_RESULT);
            bundle.putInt(BLOOD_GLUCOSE_VALUE, bgX10);
            intent.putExtras(bundle);
            mLocalBroadcastManager.sendBroadcast(intent);



        } else if (command_str.equals(COMMAND_READ_HISTORY_RECORD)) {//读取历史记录
            // History, time, ID, clear and CC replies here and below count as parsed but send no
            // broadcast.
            isParseSuccessful = true;

        } else if (command_str.equals(COMMAND_SET_TIME)) {//设置下位机时间

            isParseSuccessful = true;


        } else if (command_str.equals(COMMAND_READ_ID)) {//读取仪器型号和 ID

            isParseSuccessful = true;

        } else if (command_str.equals(COMMAND_CLEAR_RECORD)) {//清除历史记录

            isParseSuccessful = true;

        } else if (command_str.equals(COMMAND_MODIFY_CC)) {//修改 CC 码

            isParseSuccessful = true;

        } else if (command_str.equals(COMMAND_START_TEST)) {//开始检测

            // Start and power-off come from the meter unasked and are forwarded, each with its own
            // ACTION_TYPE.
            isParseSuccessful = true;
            bundle.putString(ACTION_TYPE, ACTION_START);
            intent.putExtras(bundle);
            mLocalBroadcastManager.sendBroadcast(intent);

        } else if (command_str.equals(COMMAND_POWEROFF)) {//五分钟未检测到试样，自动关机

            isParseSuccessful = true;
            bundle.putString(ACTION_TYPE, ACTION_POWER_OFF);
            intent.putExtras(bundle);
            mLocalBroadcastManager.sendBroadcast(intent);

        }



        return isParseSuccessful;
    }


    /**
     * Writes the fixed connection-test packet through the Bluetooth service held by the DataTools
     * singleton, which must already exist. A reply carrying command 01 reaches parsePackage, which
     * only logs it.
     */
    public void sendTestOnline() {
        DataTools.getInstance().mBluetoothService.write(ProtocolUtils.hexStringToBytes(HEXSTRING_TEST_ONLINE));


        if(D) Log.d(TAG, "send test bytes " + HEXSTRING_TEST_ONLINE);
    }


}
